/*
 * Lets the user view and change one tobacco-use status chosen from a list supplied by the server.
 * Loading runs as a chain. onCreateView wires the views, and a lookup request then fills
 * tobaccoList. setTobaccoList puts those values into the spinner and only then requests the saved
 * status, whose callback selects it and hides the progress bar. The save button sends the selected
 * value with a PUT to the same route the status is read from. onResume sets the screen title, and
 * on tablets the parent fragment's title too, while onDestroyView sets the header back to the
 * social history title.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TobaccoUseFragment extends ProfileBaseFragment {

    private Spinner smokingStatusSpinner;
    /**
     * Holds the lookup values in response order. It is null until the first lookup response
     * arrives and is rebuilt on each one.
     */
    private List<String> tobaccoList;
    /**
     * Assigned in getUiControls and then used by the lookup, the adapter and the save code.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        View root = inflater.inflate(R.layout.mp_tobacco_use_fragment_new, parent, false);
        // getUiControls must run first because it assigns context, which getTobaccoLookup reads
        // for the session token and the service.
        getUiControls(root);
        getTobaccoLookup();
        return root;
    }

    private void getTobaccoLookup() {
        // This progress bar is hidden by the status callback at the end of the load chain, not by
        // the lookup callback.
        showProgressBar();
        String lookupRoute = getString(com.prinevio.ichframework.R.string.mp_tobacco_lookup);
        String sessionToken = UserPreference.getUserData(context).getSessionToken();
        // Resets the shared service before getting an instance for the lookup request.
        MyProfileWebService.destroy();
        MyProfileWebService svc = MyProfileWebService.getInstance(context);
        svc.getData(false, tobaccoCallback, sessionToken, context, lookupRoute);
    }

    private final WebServiceV2.WebServiceCallback tobaccoCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            // Each entry of the message array becomes one string, in order. A missing array gives
            // an empty list, while a null response keeps whatever tobaccoList held before.
            if (jsonObject != null) {
                JSONArray messageJsonArray = jsonObject.optJSONArray("message");
                tobaccoList = new ArrayList<>();
                for (int i = 0; messageJsonArray != null && i < messageJsonArray.length(); i++) {
                    String value = messageJsonArray.optString(i);
                    tobaccoList.add(value);
                }
            }

            // The spinner is filled, and the saved status requested, only while the fragment is
            // still attached.
            if (isAdded()) {
                setTobaccoList();
            }
        }
    };

    /**
     * Reads the saved status and is called only from setTobaccoList, so the spinner already has
     * its values. Unlike the other requests here, it reuses the current service instance without
     * calling destroy first.
     */
    private void getTobaccoUseData() {
        String route = getString(R.string.mp_tobaccouse_v2_get_webservice);
        MyProfileWebService svc = MyProfileWebService.getInstance(Objects.requireNonNull(getActivity()));
        svc.getData(false, callback, UserPreference.getUserData(getActivity()).getSessionToken(), getActivity(), route);
    }

    /**
     * Passes message.status and tobaccoList to the inherited setSpinner. A null response or a
     * missing message object only hides the progress bar.
     */
    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (isAdded()) {
                hideProgressBar();
                if (jsonObject != null) {
                    JSONObject messageJsonObject = jsonObject.optJSONObject("message");
                    if (messageJsonObject != null) {
                        String status = messageJsonObject.optString("status");
                        setSpinner(smokingStatusSpinner, tobaccoList, status);
                    }
                }
            }
        }
    };

    private void getUiControls(View view) {
        context = getActivity();
        setBackButton(view);
        Button saveChangesButton = view.findViewById(R.id.saveChanges);
        saveChangesButton.setOnClickListener(saveChangesClickListener);
        smokingStatusSpinner = view.findViewById(R.id.smoking_status_spinner);
        setProgressBarLayout(view);
    }

    private void setTobaccoList() {
        // A null tobaccoList becomes an empty list, so the spinner still gets an adapter, just one
        // with no items.
        List<String> list = tobaccoList != null ? tobaccoList : new ArrayList<String>();
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter(context, R.layout.spinner_select_one_item, list);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        // The plain ArrayAdapter, with its separate drop-down layout, is wrapped in
        // CustomSpinnerAdapter using the select-one layout before being set on the spinner.
        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(spinnerAdapter, R.layout.spinner_select_one_item, context);
        smokingStatusSpinner.setAdapter(customSpinnerAdapter);

        smokingStatusSpinner.setPrompt(Objects.requireNonNull(getActivity()).getResources().getString(R.string.select_one));
        // The current status is loaded only once the lookup values are in the spinner
        getTobaccoUseData();
    }

    /**
     * Sends a map holding the single key status with the selected item's text. With no selection,
     * a toast asks the user to choose a status and no request is made.
     */
    private final View.OnClickListener saveChangesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HashMap<String, Object> map = new HashMap<>();
            if (smokingStatusSpinner.getSelectedItem() != null) {
                map.put("status", smokingStatusSpinner.getSelectedItem().toString());
                UserModel userPreference = UserPreference.getUserData(context);
                String sessionToken = userPreference.getSessionToken();
                // The save uses the same route string as the status read, sent with putData
                // instead of getData.
                String saveRoute = getResources().getString(R.string.mp_tobaccouse_v2_get_webservice);
                MyProfileWebService.destroy();
                showProgressBar();
                MyProfileWebService svc = MyProfileWebService.getInstance(getActivity());
                svc.putData(false, saveCallback, sessionToken, getActivity(), saveRoute, map);
            } else {
                Utils.showCustomToast(getActivity(), "", context.getString(R.string.choose_smoking_status));
            }
        }
    };

    /**
     * success is read with getInt, so a response without that key throws a JSONException, which is
     * printed and shows no toast. A null response counts as 0, and only 1 shows the record-saved
     * toast.
     */
    private final WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (isAdded()) {
                hideProgressBar();
                try {
                    int success = jsonObject != null ? jsonObject.getInt("success") : 0;
                    if (success == 1) {
                        Utils.showCustomToast(Objects.requireNonNull(getActivity()), Objects.requireNonNull(getActivity()).getResources().getString(R.string.mp_dialog_title), getActivity().getResources().getString(R.string.record_saved));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Sets the header name and, on tablets, the parent title on every resume, undoing the header
     * change made in onDestroyView.
     */
    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.tobacco_use), getActivity());
        changeTitle(getString(R.string.tobacco_use));
    }

    /**
     * On tablets the parent fragment is cast to MedicalHistoryChildViewFragment, and
     * requireNonNull throws if this fragment has no parent.
     */
    private void changeTitle(String title) {
        if (Utils.isTablet(getActivity())) {
            MedicalHistoryChildViewFragment medicalHistoryChildViewFragment = (MedicalHistoryChildViewFragment) getParentFragment();
            Objects.requireNonNull(medicalHistoryChildViewFragment).changeTitle(title);
        }
    }

    /**
     * Puts the social history header back when this view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setHeaderName(getString(R.string.social_history), getActivity());
    }
}
