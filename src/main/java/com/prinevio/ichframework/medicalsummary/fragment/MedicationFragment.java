/*
 * Loads the list of medication sections for the current user and shows one child fragment for each
 * recognized section. onActivityCreated starts the request, servicesCallback passes the route
 * array to setWebRoutes, and addFragmentsInView maps each route name to a fragment in
 * ms_child_fragment_container. A "providerMedications" route instead starts a second request, and
 * incomingDetailCallback adds its fragment only when that response has entries. The loop and that
 * later callback share the fragment and providerBundle fields.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.model.WebRoutesModel;
import com.prinevio.ichframework.medication.IncomingMedResponse;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MedicationFragment extends MedicalSummaryBaseFragment {

	private FragmentTransaction ft;

	private Bundle bundle;

	private Bundle providerBundle;

	/**
	 * Responses that arrive after the fragment is detached are dropped by the isAdded check. The
	 * progress bar is hidden on any attached response, but only success == 1 passes the message
	 * array on.
	 */
	private final WebServiceV2.WebServiceCallback servicesCallback = new WebServiceV2.WebServiceCallback() {

		@Override
		public void onResponseRecieved(JSONObject response) {
			if (isAdded()) {
				hideProgressBar();
				if (response != null) {
					int success = response.optInt(Constants.SUCCESS_KEY);
					if (success == 1) {
						setWebRoutes(response.optJSONArray(Constants.MESSAGE_KEY));
					}
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.ms_patient_summary_fragment_view, container, false);
		setProgressBarLayout(view);

		return view;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getWebservicesList();
	}

	/**
	 * The doctor app sends the selected patient's ID along with the session token, while the
	 * patient app sends only the token. The progress bar shown here is hidden by whichever
	 * callback answers.
	 */
	private void getWebservicesList() {
		showProgressBar();
		if (AppSharedPref.isDoctorApp(getActivity())) {
			MedicalSummaryWebServices.getInstance(getActivity()).getDoctorMedicationWebServiceInfo(false, servicesCallback,
					UserPreference.getUserData(getActivity()).getSessionToken(),getPatientID(getActivity()));
		} else
			MedicalSummaryWebServices.getInstance(getActivity()).getMedicationWebServiceInfo(false, servicesCallback,
					UserPreference.getUserData(getActivity()).getSessionToken());
	}

	/**
	 * Gson turns the JSON array into WebRoutesModel objects, and a null result adds no fragments.
	 */
	private void setWebRoutes(final JSONArray jsonArray) {
		final Gson gson = new Gson();
		final Type type = new TypeToken<List<WebRoutesModel>>() {
		}.getType();
		final List<WebRoutesModel> list = gson.fromJson(jsonArray.toString(), type);
		if (list != null)
			addFragmentsInView(list);
	}

	private Fragment fragment = null;

	/**
	 * Each route gets its own transaction, and ft.add appends to the container, so sections appear
	 * in the order the server lists them. Names are compared ignoring case, and an unrecognized
	 * name adds nothing. In the doctor app a service "/meds" with patient ID 7 becomes
	 * "/meds?id=7" in the "service" argument.
	 */
	private void addFragmentsInView(final List<WebRoutesModel> list) {

		for (int i = 0; i < list.size(); i++) {
			ft = getChildFragmentManager().beginTransaction();
			bundle = new Bundle();

			if (AppSharedPref.isDoctorApp(getActivity())) {
				bundle.putString("service", list.get(i).getService() + "?id=" + getPatientID(getActivity()));
			} else {
				bundle.putString("service", list.get(i).getService());
			}
			bundle.putString("title", list.get(i).getTitle());
			if (list.get(i).getName().equalsIgnoreCase("activeMedications")) {
				fragment = new ActiveMedicationFragment();
				fragment.setArguments(bundle);
				ft.add(R.id.ms_child_fragment_container, fragment);
			} else if (list.get(i).getName().equalsIgnoreCase("inactiveMedications")) {
				fragment = new InActiveMedicationFragment();
				fragment.setArguments(bundle);
				ft.add(R.id.ms_child_fragment_container, fragment);
			} else if (list.get(i).getName().equalsIgnoreCase("chemoRegimen")) {
				fragment = new ChemoRegimenFragment();
				fragment.setArguments(bundle);
				ft.add(R.id.ms_child_fragment_container, fragment);
			} else if (list.get(i).getName().equalsIgnoreCase("heartfailure")) {
				fragment = new HeartFailureFragment();
				fragment.setArguments(bundle);
				ft.add(R.id.ms_child_fragment_container, fragment);
			}

			else if (list.get(i).getName().equalsIgnoreCase("providerMedications")) {
				// The callback runs later, so the bundle is kept in a field; if several provider
				// routes came back, the last one's bundle is used.
				providerBundle = bundle;
				String route = null;
				if (AppSharedPref.isDoctorApp(getActivity())) {
					route = list.get(i).getService() + "?id=" + getPatientID(getActivity());
				} else {
					route = list.get(i).getService();
				}

				// drop the leading character of the route
				route = route.substring(1, route.length());
				MedicalSummaryWebServices.getInstance(getActivity()).getIncomingMedDetial(false, UserPreference.getUserData(getActivity())
						.getSessionToken(), incomingDetailCallback, route);
			}
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * The success flag is read with optString, which also yields "1" for a numeric 1. Because this
	 * fragment is added after the loop's transactions, it ends up after the other sections in the
	 * container.
	 */
	private final WebServiceV2.WebServiceCallback incomingDetailCallback = new WebServiceV2.WebServiceCallback() {

		@Override
		public void onResponseRecieved(JSONObject response) {
			if (isAdded()) {
				hideProgressBar();
				if (response != null && response.optString("success").equals("1")) {

					IncomingMedResponse incomingMedResponse = new Gson().fromJson(response.toString(), IncomingMedResponse.class);
					// An empty message list means no incoming medications, so no section is added.
					if (incomingMedResponse.getMessage().size() > 0) {
						fragment = new IncomingProviderMedicationFragment();
						// Receives the bundle built for the provider medication route.
						fragment.setArguments(providerBundle);
						FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
						transaction.add(R.id.ms_child_fragment_container, fragment);
						transaction.commitAllowingStateLoss();
					}

				}
			}
		}
	};
}
