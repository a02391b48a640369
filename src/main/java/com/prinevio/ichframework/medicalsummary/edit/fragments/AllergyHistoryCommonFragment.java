/*
 * Fetches and lists the allergy history of either the selected patient (doctor app) or the
 * signed-in user. The request carries the user's session token, and the response's "message" array
 * is turned into AllergiesModel rows. Each row holds the allergy's name, its symptoms joined into
 * one string, a date and an action. A new adapter is built from these rows for every response.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.adapter.AllergyHistoryAdapter;
import com.prinevio.ichframework.medicalsummary.model.AllergiesModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllergyHistoryCommonFragment extends ProfileBaseFragment {

    ListView allergiesHistoryListView;
    AllergyHistoryAdapter allergyHistoryAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.mp_allergy_history_fragment_view, container, false);
        getUiControls(view);
        // getUiControls runs first, so the list view and progress layout exist before the request
        // starts.
        getAllergyHistoryUseFromWebService();
        return view;
    }

    private void getAllergyHistoryUseFromWebService() {
        String route= "";
        // requireNonNull throws if the fragment has no activity at this point. The doctor app
        // formats the route with the selected patient, while the other app uses a fixed route.
        if (AppSharedPref.isDoctorApp(Objects.requireNonNull(getActivity())))
            route = String.format(getString(R.string.ms_allergies_history_v2_get_route), AppSharedPref.getDoctorPatient(getActivity()));
        else
             route = getString(R.string.mp_allergies_history_v2_get_route);
        String sessionToken = UserPreference.getUserData(getActivity()).getSessionToken();
        // Shown before the request and hidden only in the callback, and only while the fragment is
        // still attached.
        showProgressBar();
        MyProfileWebService.getInstance(getActivity()).getData(false ,callback, sessionToken, getActivity(), route);
    }

    /**
     * Created as a field initializer, so it exists before onCreateView issues the request.
     */
    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject results) {
            // A response that arrives after the fragment is detached is dropped without touching
            // any views.
            if (isAdded()) {
                hideProgressBar();
                // A null response leaves the progress bar hidden and the list empty. A response
                // without "message" gives an empty list; an entry without "symptom" would make
                // length() throw.
                if (results != null) {
                    ArrayList<AllergiesModel> allergyHistoryList = new ArrayList<>();
                    JSONArray jsonArray = results.optJSONArray("message");
                    for(int i = 0; jsonArray != null && i < jsonArray.length(); i++)
                    {
                        AllergiesModel model = new AllergiesModel();
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        model.allergyName = jsonObject.optString("name");
                        JSONArray symptomArray = jsonObject.optJSONArray("symptom");
                        StringBuilder symptoms = new StringBuilder();
                        for (int j = 0; j < symptomArray.length(); j++)
                        {
                            // The first symptom starts the string and each later one is prefixed
                            // with ", ". For example, ["rash","itching"] gives "rash, itching",
                            // and an empty array gives "".
                            if (j==0)
                                symptoms = new StringBuilder(symptomArray.optString(j));
                            else
                                symptoms.append(", ").append(symptomArray.optString(j));
                        }
                        model.allergySymptomList = String.valueOf(symptoms);
                        model.allergyHistoryDate = jsonObject.optString("date");
                        model.allergyHistoryAction = jsonObject.optString("action");
                        allergyHistoryList.add(model);
                    }
                    allergyHistoryAdapter = new AllergyHistoryAdapter(getActivity(), allergyHistoryList);
                    allergiesHistoryListView.setAdapter(allergyHistoryAdapter);
                }
            }
        }
    };

    private void getUiControls(View view) {
        setBackButton(view);
        allergiesHistoryListView = view.findViewById(R.id.allergieshistoryList);
        setProgressBarLayout(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
