/*
 * Shows the user's immunizations as a collapsible list inside the profile screen, building on the
 * ImmunizationFragment base. Tapping the header row opens or shuts the child layout. The add icon
 * opens AddImmunizationActivity, and a successful result from it reloads the data through the
 * inherited getImmunizationData. setData rebuilds one row per Immunization. Each row's delete icon
 * opens a confirmation dialog that leads to a delete request, and a successful response to that
 * request reloads the list. The id waiting to be deleted is kept in a field between the dialog and
 * the request.
 */
package com.selbevan.MyProfile.profile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.activities.AddImmunizationActivity;
import com.prinevio.ichframework.medicalsummary.fragment.ImmunizationFragment;
import com.prinevio.ichframework.medicalsummary.model.Immunization;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.patientapp.R;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class ProfileImmunizationFragment extends ImmunizationFragment {

    private LinearLayout immunizationChildLayout;
    private ImageView arrowIv;
    private String immunizationId;

    /**
     * Flips the child layout between visible and gone, with the arrow pointing down when shut and
     * up when open. getUiControls starts the layout gone, so the first tap opens it.
     */
    private final View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (immunizationChildLayout.getVisibility() == View.VISIBLE) {
                immunizationChildLayout.setVisibility(View.GONE);
                arrowIv.setImageResource(R.drawable.ic_keyboard_arrow_down_grey_24dp);
            } else {
                immunizationChildLayout.setVisibility(View.VISIBLE);
                arrowIv.setImageResource(R.drawable.ic_keyboard_arrow_up_gray_24dp);
            }
        }
    };

    /**
     * IMMUNIZATION_RESULT_CODE ties the activity's result back to onActivityResult below.
     * requireNonNull makes a detached fragment fail here rather than inside the Intent.
     */
    private final View.OnClickListener immunizationClickListener = view -> {
        Intent intent = new Intent();
        intent.setClass(Objects.requireNonNull(getActivity()), AddImmunizationActivity.class);
        startActivityForResult(intent, IMMUNIZATION_RESULT_CODE);
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        View root = inflater.inflate(R.layout.mp_immunization_fragment_view, parent, false);
        mContext = getActivity();
        getUiControls(root);

        return root;
    }

    @Override
    public void getUiControls(View v) {
        super.getUiControls(v);
        setProgressBarLayout(v);
        setHeaderText(v, getString(R.string.mp_immunization));
        ImageView addIv = v.findViewById(R.id.iv_immunization_edit);
        addIv.setOnClickListener(immunizationClickListener);
        RelativeLayout headerLayout = v.findViewById(R.id.headerLayout);
        headerLayout.setOnClickListener(headerClickListener);
        // Any exception while finding or hiding the child layout is printed, and setup goes on to
        // the arrow lookup.
        try {
            immunizationChildLayout = v.findViewById(R.id.immunizationChildLayout);
            immunizationChildLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        arrowIv = v.findViewById(R.id.arrow);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return for this request code reloads the list, so a cancelled add
        // leaves the rows as drawn.
        if (requestCode == IMMUNIZATION_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            getImmunizationData();
        }
    }

    /**
     * Replaces the rows in the inherited immunizationContainer with one inflated row per item, in
     * list order. For example, three items give three rows, and an empty list leaves the container
     * empty.
     */
    @Override
    public void setData(List<Immunization> list) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Clearing first keeps a reload from stacking new rows under the old ones.
        if (immunizationContainer.getChildCount() > 0) {
            immunizationContainer.removeAllViews();
        }
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                View childView = inflater.inflate(com.prinevio.ichframework.R.layout.ms_immunization_child_view, null);
                TextView nameTv = childView.findViewById(R.id.nameTv);
                TextView dateTv = childView.findViewById(R.id.dateTv);
                ImageView deleteIv = childView.findViewById(R.id.delete);
                // A null name leaves the text view with its layout default. The same holds for a
                // null date, which otherwise goes through DateUtils in medium format without a
                // time zone.
                if (list.get(i).getName() != null) {
                    nameTv.setText(list.get(i).getName());
                }
                // The loop index is copied into a final local so each row's delete listener looks
                // up its own item when tapped.
                final int pos = i;
                deleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDeleteImmunizationConfirmationDialog(list.get(pos).getId());
                    }
                });
                if (list.get(i).getDate() != null) {
                    String s = list.get(i).getDate();
                    dateTv.setText(DateUtils.getMediumFormatWithoutTimeZone(s));
                }

                immunizationContainer.addView(childView);
            }
        }

    }

    /**
     * A null id shows no dialog. The id is stored in immunizationId and read back on confirmation,
     * so the delete uses the value set by the most recent dialog.
     */
    private void showDeleteImmunizationConfirmationDialog(String id) {
        if (id != null) {
            immunizationId = id;
            new CustomizeAlertDialog(getActivity(), new CustomizeAlertDialog.OnDialogClickListener() {
                @Override
                public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                    dialog.dismiss();
                }

                // The negative button is labelled "yes" and confirms the deletion
                @Override
                public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                    dialog.dismiss();
                    deleteImmunization(immunizationId);
                }
            })
                    .setTitle(getString(R.string.delete))
                    .setSubTitle(Objects.requireNonNull(getActivity()).getResources().getString(R.string.are_you_sure_you_want_to_remove) + " ?")
                    .setPositiveButton(getString(R.string.no))
                    .setNegativeButton(getString(R.string.yes))
                    .showDialog();
        }
    }

    /**
     * Responses that arrive after the fragment is detached are ignored. Only a success value of 1
     * reloads the list, and any other value leaves the rows unchanged.
     */
    private final WebServiceV2.WebServiceCallback deleteCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (isAdded()) {
                if (jsonObject.optInt("success") == 1) {
                    getImmunizationData();
                }

            }

        }
    };

    private void deleteImmunization(String id) {

        // The id fills the format specifier in the delete route string.
        String route = String.format(getString(R.string.mp_immunization_delete_route), id);
        // The shared service is destroyed before getInstance, so this request runs on the instance
        // obtained after the reset, with the session token read from UserPreference.
        MyProfileWebService.destroy();
        MyProfileWebService svc = MyProfileWebService.getInstance(getActivity());
        svc.deleteData(true, deleteCallback, UserPreference.getSessionToken(getActivity()),
                getActivity(), route);
    }
}
