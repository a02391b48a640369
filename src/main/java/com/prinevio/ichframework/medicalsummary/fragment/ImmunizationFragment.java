/*
 * Shows a card of immunization entries, each with a name and a formatted date, and loads them from
 * the server once the activity is created. In the doctor app, an add icon opens
 * AddImmunizationActivity. Each row's delete icon asks for confirmation, sends a delete request,
 * and reloads the whole list when the delete succeeds. The list field is shared state: a fetched
 * JSON array replaces it, a single record returned by the add screen is appended to it, and
 * setData redraws every row from it. The views bound in onCreateView must exist before any
 * callback reaches setData.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.activities.AddImmunizationActivity;
import com.prinevio.ichframework.medicalsummary.model.Immunization;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImmunizationFragment extends MedicalSummaryBaseFragment {
    public Context mContext;
    public LinearLayout immunizationContainer;
    /**
     * Holds the id of the row whose delete dialog was opened most recently; the dialog's positive
     * button reads this field rather than the method argument.
     */
    private String immunizationId;
    private TextView noDataAvailable;
    public static final int IMMUNIZATION_RESULT_CODE = 55835;
    /**
     * Stays null until the first fetch or add; an array response replaces it whole, and an added
     * record is appended to it.
     */
    private List<Immunization> list = null;
    private final View.OnClickListener addImmunizationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent immunizationActivity = new Intent();
            immunizationActivity.setClass(Objects.requireNonNull(getActivity()), AddImmunizationActivity.class);
            // Request code 1 is the value onActivityResult checks before it reads the new record
            // from the returned intent.
            startActivityForResult(immunizationActivity, 1);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_immunization_card_view, container, false);
        mContext = getActivity();
        getUiControls(view);
        return view;
    }

    public void getUiControls(View view) {
        setProgressBarLayout(view);
        setCardViewBackground(getActivity(), view);
        setHeaderText(view, getArguments());

        // Only the doctor app wires and shows the add icon; in other apps the icon keeps the
        // visibility set in the layout.
        if (AppSharedPref.isDoctorApp(mContext)) {
            ImageView addImmunization = view.findViewById(R.id.iv_add_immunization);
            addImmunization.setOnClickListener(addImmunizationClickListener);
            addImmunization.setVisibility(View.VISIBLE);
        }

        immunizationContainer = view.findViewById(R.id.immunizationChildLayout);
        noDataAvailable = view.findViewById(R.id.noDataAvailable);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so immunizationContainer and noDataAvailable are already bound
        // when the response callback calls setData.
        getImmunizationData();
    }


    public void getImmunizationData() {
        if (AppSharedPref.isDoctorApp(Objects.requireNonNull(getActivity()))) {
            // In the doctor app the route comes from the "service" argument; without it no request
            // is made and no progress bar is shown.
            if (Objects.requireNonNull(getArguments()).getSerializable("service") != null) {
                showProgressBar();
                String route;
                String service = getArguments().getString("service");
                // Drops the first character of the service string, so "/immunizations?id=7"
                // becomes "immunizations?id=7".
                route = Objects.requireNonNull(service).substring(1, service.length());
                MedicalSummaryWebServices
                        .getInstance(getActivity())
                        .getImmunizationInfo(getActivity(), false, immunizationCallback, route);
            }

        } else {
            showProgressBar();
            // The patient app always uses the fixed route resource and needs no arguments.
            String route = getString(R.string.mp_immunization_route);
            MedicalSummaryWebServices
                    .getInstance(getActivity())
                    .getImmunizationInfo(getActivity(), false, immunizationCallback, route);
        }
    }


    /*************************************************
     web methods
     *************************************************/

    private void setImmunizationData(JSONArray response) {
        // Gson turns the array text into a typed list through the TypeToken. String.valueOf(null)
        // yields "null", which Gson parses to null, so the list becomes null, setData is skipped,
        // and the rows already drawn stay on screen.
        Gson gson = new Gson();
        Type listType = new TypeToken<List<Immunization>>() {
        }.getType();
        List<Immunization> data = gson.fromJson(String.valueOf(response), listType);
        // Replaces any records appended from the add screen, so a full fetch is always the source
        // of truth.
        list = data;
        if (list != null)
            setData(list);
    }

    /*************************************************
     web service callback method
     *************************************************/
    private final WebServiceV2.WebServiceCallback immunizationCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            // The response can arrive after the fragment is detached, when getActivity would be
            // null. On failure the progress bar is hidden, but the rows and the empty text are
            // left as they were.
            if (isAdded()) {
                hideProgressBar();
                if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                    setImmunizationData(response.optJSONArray(Constants.MESSAGE_KEY));
                }
            }
        }
    };

    /*************************************************
     set data to the views
     *************************************************/
    public void setData(final List<Immunization> list) {
        // Clears the old rows so that repeated calls, after a reload or an add, redraw the list
        // instead of stacking duplicate rows.
        if (immunizationContainer.getChildCount() > 0) {
            immunizationContainer.removeAllViews();
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        if (list.size() > 0) {
            noDataAvailable.setVisibility(View.GONE);
            for (int i = 0; i < list.size(); i++) {
                View childView = inflater.inflate(R.layout.ms_immunization_child_view, null);
                TextView nameTv = (TextView) childView.findViewById(R.id.nameTv);
                TextView dateTv = (TextView) childView.findViewById(R.id.dateTv);
                // A final copy of the index lets the click listener read the entry at this row's
                // position in the list passed to this call.
                final int pos = i;
                childView.findViewById(R.id.iv_immunization_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id may be null; the dialog method then does nothing, so the row
                        // cannot be deleted.
                        showDeleteImmunizationConfirmationDialog(list.get(pos).getId());
                    }
                });
                // A null name or date leaves that text view at its layout default instead of
                // failing.
                if (list.get(i).getName() != null) {
                    nameTv.setText(list.get(i).getName());
                }
                if (list.get(i).getDate() != null) {
                    dateTv.setText(DateUtils.getMediumFormatWithoutTimeZone(list.get(i).getDate()));
                }
                immunizationContainer.addView(childView);
            }
        } else {
            // The container is already empty at this point, so only the placeholder text shows.
            noDataAvailable.setVisibility(View.VISIBLE);
        }
    }

    private void showDeleteImmunizationConfirmationDialog(String immunizationId) {
        if (immunizationId != null) {
            this.immunizationId = immunizationId;
            new CustomizeAlertDialog(getActivity(), new CustomizeAlertDialog.OnDialogClickListener() {
                @Override
                public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                    deleteImmunization(ImmunizationFragment.this.immunizationId);
                    customizeAlertDialog.dismiss();
                }

                @Override
                public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                    customizeAlertDialog.dismiss();
                }
            }).setTitle(getString(R.string.delete))
                    .setSubTitle(Objects.requireNonNull(getActivity()).getResources().getString(R.string.ms_delete_immunization))
                    .setPositiveButton()
                    .setNegativeButton()
                    .showDialog();
        }
    }

    private void deleteImmunization(String immunizationId) {
        // The format fills the route with the immunization id first, then the patient value stored
        // for the doctor app; the order must match the placeholders in the string resource.
        String route = String.format(getString(R.string.mp_immunization_delete_frome_doctor_route), immunizationId,
                AppSharedPref.getDoctorPatient(mContext));
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity())
                .deleteData(true, deleteCallback, UserPreference.getSessionToken(getActivity()), getActivity(), route);
    }

    private final WebServiceV2.WebServiceCallback deleteCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // Only a success code triggers a full reload from the server; a failed delete leaves
            // the rows unchanged and shows nothing.
            if (isAdded() && response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                getImmunizationData();
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the request code used by the add icon; a cancelled add or any other request code
        // is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                JSONObject jsonObject = new JSONObject(data.getStringExtra("result"));
                if (jsonObject.optInt(Constants.SUCCESS_KEY) == 1) {
                    // The message here is one record, so the JSONObject overload appends it
                    // locally instead of refetching the whole list.
                    setImmunizationData(jsonObject.optJSONObject(Constants.MESSAGE_KEY));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setImmunizationData(JSONObject response) {
        Gson gson = new Gson();
        Immunization immunization = gson.fromJson(response.toString(), Immunization.class);

        if (immunization != null) {
            // A null or empty list is replaced by a new ArrayList; either way the record goes at
            // the end, so 2 fetched entries plus 1 added gives 3 rows.
            if (list != null && list.size() > 0) {
                list.add(immunization);
            } else {
                list = new ArrayList<>();
                list.add(immunization);
            }
            setData(list);
        }
    }
}
