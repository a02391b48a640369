/*
 * Lets the user choose the patient's primary provider from a spinner and saves the choice. Once
 * the activity is created, it fetches the provider list and keeps only entries whose user type is
 * "Doctor", ignoring case. It shows their names in the spinner and preselects the provider passed
 * in the arguments. Saving maps the spinner position back to sortedList and sends the chosen id
 * with a PUT. On success it returns the response JSON as the activity result and finishes.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.model.ProviderListModel;
import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryBaseFragment;
import com.prinevio.ichframework.medicalsummary.model.ProviderModel;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProviderEditFragment extends MedicalSummaryBaseFragment {

    private Spinner providerSpinner;

    /**
     * Holds the providers in the same order as the names given to the spinner adapter, so index i
     * here is the provider for name i. It stays null until a provider list has loaded.
     */
    private List <ProviderListModel> sortedList = null;

    private Button saveButton;

    private View.OnClickListener saveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            HashMap <String, Object> params = new HashMap <>();
            // The spinner position is one ahead of the list index. Position 0 gives -1 and nothing
            // is saved; position 3 picks sortedList.get(2).
            int selectedPos = providerSpinner.getSelectedItemPosition() - 1;
            // no provider chosen
            if (selectedPos < 0) {
                return;
            }
            params.put("primaryProviderId", sortedList.get(selectedPos).getId());

            // The route template is filled with the patient value stored in AppSharedPref.
            String URL_SAVE_PROVIDER = String.format( getResources().getString(R.string.ms_edit_provider_route),  AppSharedPref.getDoctorPatient(getActivity()));

            String authToken = UserPreference.getUserData(getActivity()).getSessionToken();

            MyProfileWebService.destroy();
            showProgressBar();
            MyProfileWebService.getInstance(getActivity()).putData(false, saveCallback, authToken, getActivity(), URL_SAVE_PROVIDER, params);

        }
    };

    /**
     * Hides the progress bar before checking isAdded, so it is hidden even if the response arrives
     * after detaching. Only success == 1 counts, and optInt gives 0 when the key is missing. Any
     * other outcome leaves the screen open with no message.
     */
    WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            hideProgressBar();
            if (isAdded() && jsonObject != null) {
                int success = jsonObject.optInt("success");

                if (success == 1) {
                    Intent i = new Intent();
                    // The caller receives the whole response as a JSON string under the "result"
                    // extra.
                    i.putExtra("result", jsonObject.toString());
                    getActivity().setResult(Activity.RESULT_OK, i);

                    Utils.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.mp_dialog_title), getActivity().getResources().getString(R.string.record_saved));
                    getActivity().finish();
                }
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_provider_edit_view, container, false);
        getUiControls(view);
        return view;
    }

    private void getUiControls(View view) {
        setProgressBarLayout(view);
        providerSpinner = (Spinner) view.findViewById(R.id.providerSpinner);

        saveButton = (Button) view.findViewById(R.id.saveChanges);
        saveButton.setOnClickListener(saveClickListener);
    }


    /**
     * The model is stored under "provider"; providerCallback reads it back to preselect the
     * current provider. A null model is allowed and simply skips the preselection.
     */
    public static ProviderEditFragment newInstance(ProviderModel modelObj) {
        ProviderEditFragment providerEditFragment = new ProviderEditFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("provider", modelObj);
        providerEditFragment.setArguments(bundle);
        return providerEditFragment;
    }


    /**
     * The list is requested only after onCreateView has set up providerSpinner, which the callback
     * fills.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getProviderList();

    }


    private void getProviderList() {
        showProgressBar();

        MedicalSummaryWebServices.destroy();

        String URL_GET_PROVIDER = getString(R.string.ms_providers_list_route, AppSharedPref.getDoctorPatient(getActivity()));


        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity()).getData(false, providerCallback, UserPreference.getUserData(getActivity()).getSessionToken(), getActivity(), URL_GET_PROVIDER);
    }


    WebServiceV2.WebServiceCallback providerCallback = new WebServiceV2.WebServiceCallback() {
        public void onResponseRecieved(JSONObject jsonObject) {

            hideProgressBar();
            List <String> mList = null;
            // Builds the spinner only when the fragment is added and "message" is an array.
            // Otherwise the spinner and sortedList keep whatever they had, and sortedList is still
            // null on the first load.
            if (isAdded() && jsonObject != null && jsonObject.optJSONArray("message") != null) {
                Gson gson = new Gson();
                Type type = new TypeToken <List <ProviderListModel>>() {
                }.getType();

                JSONArray providers = jsonObject.optJSONArray("message");

                // The check above ensures "message" is an array, so providers is not null here.
                List <ProviderListModel> loser = gson.fromJson(providers.toString(), type);

                sortedList = new ArrayList <>();
                mList = new ArrayList <>(loser.size());
                for (int i = 0; i < loser.size(); i++) {
                    // Filters providers by user type. For user types Doctor, Nurse and doctor, the
                    // spinner gets two names, and sortedList holds the first and third models in
                    // that order.
                    if (loser.get(i).getUserType().equalsIgnoreCase("Doctor")) {
                        mList.add(loser.get(i).getFullName());
                        sortedList.add(loser.get(i));
                    }
                }

                ArrayAdapter <String> adapter = new ArrayAdapter <String>(getActivity(), R.layout.spinner_select_one_item, mList);
                adapter.setDropDownViewResource(R.layout.spinner_item_layout);

                // The spinner shows the CustomSpinnerAdapter wrapper, so the positions the save
                // handler reads are counted in this wrapper.
                providerSpinner.setAdapter(new CustomSpinnerAdapter(adapter, R.layout.spinner_select_one_item, getActivity()));
                providerSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));


                // Passes the current provider's name and the shown names to setSpinner to select
                // the matching entry.
                if (getArguments().getSerializable("provider") != null) {
                    ProviderModel modelObj = (ProviderModel) getArguments().getSerializable("provider");
                    setSpinner(providerSpinner, mList, modelObj.getAssociatedProvider().getName());
                }
            }

        }
    };


}
