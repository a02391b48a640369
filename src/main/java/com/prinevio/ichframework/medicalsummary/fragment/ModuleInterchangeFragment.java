/*
 * Shows the medical summary's module tabs for the selected patient and opens a module view when a
 * tab is picked. Two requests run in a chain: tabsLookupCallback stores the tab lookup list and
 * then calls getTabsList. tabsCallback keeps the lookup entries whose keys the patient has, minus
 * three excluded keys, and shows them in a horizontal RecyclerView. Taps reach callTabsDetails
 * through TabsInterface, and selectDeafaultTab puts the matching fragment in
 * module_child_fragment_view. A broadcast receiver, registered in onCreate and removed in
 * onDestroyView, can make the adapter reselect its default tab.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.document.fragment.GetDocumentFragment;
import com.prinevio.ichframework.graph.ui.GraphListFragment;
import com.prinevio.ichframework.graph.ui.tablet.GraphContainerTabletFragment;
import com.prinevio.ichframework.healthtracker.tablet.HtTabletContainerFragment;
import com.prinevio.ichframework.inbox.InboxModuleContainer;
import com.prinevio.ichframework.medicalsummary.adapter.TabsAdapter;
import com.prinevio.ichframework.medicalsummary.lab.fragments.LabsFragment;
import com.prinevio.ichframework.medicalsummary.model.TabsModel;
import com.prinevio.ichframework.medicalsummary.model.WebRoutesModel;
import com.prinevio.ichframework.medicalsummary.msinterface.TabsInterface;
import com.prinevio.ichframework.model.MsNotificationModel;
import com.prinevio.ichframework.model.MsNotificationResponse;
import com.prinevio.ichframework.model.PatientTabsModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.notes.DoctorNotesFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ModuleInterchangeFragment extends Fragment implements TabsInterface, MsSettingsFragment.NotificationClickListener {

	/**
	 * Set in getUiControls and read by callGraph to pick the tablet or phone graph screen.
	 */
	private boolean isTablet = false;

	private List<WebRoutesModel> list;

	/**
	 * Filled by tabsLookupCallback; tabsCallback iterates it, so it must be set before the second
	 * request answers, which the chained calls ensure.
	 */
	private List<PatientTabsModel> tabsLookupList = null;

	private RecyclerView recyclerView;

	private TabsAdapter adapter = null;

	private Context context;

	public static final String UPDATE_ALL_TABS = "update_tabs";

	/**
	 * Registering here, before any view exists, lets the receiver listen for the fragment's whole
	 * view lifetime; onDestroyView undoes it.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerBroadcastListener();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unRegisterBroadcastListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ms_module_exchange_fragment_view, container, false);
		getUiControls(view);
		return view;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getTabsLookupList();
	}

	/**
	 * First step of the chain, with the route read from a string resource. The web service
	 * singleton is destroyed and fetched again before each request, as getTabsList does too.
	 */
	private void getTabsLookupList() {
		MyProfileWebService.destroy();
		MyProfileWebService.getInstance(getActivity()).getData(true, tabsLookupCallback,
				UserPreference.getUserData(getActivity()).getSessionToken(), getActivity(),
				getResources().getString(R.string.ms_tabs_lookup_route));
	}

	/**
	 * The route gets the doctor's current patient from shared preferences, so "tabs" with patient
	 * "42" becomes "tabs?patientId=42". It reads the context field, which getUiControls sets in
	 * onCreateView.
	 */
	private void getTabsList() {
		String route = null;
		route = getActivity().getResources().getString(R.string.ms_tabs_route) + "?patientId=" + AppSharedPref.getDoctorPatient(context);
		MyProfileWebService.destroy();
		MyProfileWebService.getInstance(getActivity()).getData(true, tabsCallback, UserPreference.getUserData(getActivity()).getSessionToken(),
				getActivity(), route);
	}

	/**
	 * Only success == 1 with a non-null message array moves on. If getTabsList throws, the
	 * exception is printed and swallowed, so no tabs are shown.
	 */
	private final WebServiceV2.WebServiceCallback tabsLookupCallback = new WebServiceV2.WebServiceCallback() {
		@Override
		public void onResponseRecieved(JSONObject response) {
			if (response != null) {
				int success = response.optInt(Constants.SUCCESS_KEY);
				if (success == 1) {
					final Gson gson = new Gson();
					final Type type = new TypeToken<List<PatientTabsModel>>() {
					}.getType();
					if (response.optJSONArray(Constants.MESSAGE_KEY) != null) {
						tabsLookupList = gson.fromJson(response.optJSONArray(Constants.MESSAGE_KEY).toString(), type);
						if (tabsLookupList != null) {
							try {
								getTabsList();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	};

	private final WebServiceV2.WebServiceCallback tabsCallback = new WebServiceV2.WebServiceCallback() {
		@Override
		public void onResponseRecieved(JSONObject response) {
			if (response != null) {
				int success = response.optInt(Constants.SUCCESS_KEY);
				if (success == 1) {
					final Gson gson = new Gson();
					final Type type = new TypeToken<List<TabsModel>>() {
					}.getType();
					if (response.optJSONArray(Constants.MESSAGE_KEY) != null) {
						List<TabsModel> list = gson.fromJson(response.optJSONArray(Constants.MESSAGE_KEY).toString(), type);
						if (list != null) {

							// keep the lookup tabs enabled for this patient, except the excluded ones
							List<PatientTabsModel> actualList = new ArrayList<PatientTabsModel>();
							// Output order follows the patient's list. Each lookup entry with an
							// equal key (case-sensitive) is added once per matching patient key.
							// For example, patient keys [labs, voicepro] against lookup keys
							// [notes, labs, voicepro] give only the labs lookup entry.
							for (int i = 0; i < list.size(); i++) {
								for (int j = 0; j < tabsLookupList.size(); j++) {
									if (list.get(i).getKey().equals(tabsLookupList.get(j).getKey())) {
										if (!list.get(i).getKey().equalsIgnoreCase("voicepro") && !list.get(i).getKey().equalsIgnoreCase("guidedsession")&& !list.get(i).getKey().equalsIgnoreCase("healthrecord"))
											actualList.add(tabsLookupList.get(j));
									}
								}
							}
							// With no matches, no adapter is attached and the strip stays empty.
							if (actualList.size() > 0)
								addTabs(actualList);
						}
					}
				}
			}
		}
	};

	/**
	 * Caches the activity as context for later use in getTabsList and when unregistering the
	 * receiver.
	 */
	private void getUiControls(View view) {
		context = getActivity();
		isTablet = Utils.isTablet(getActivity());
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
	}

	/**
	 * The tab adapter calls this with the tapped tab's key.
	 */
	@Override
	public void callTabsDetails(String key) {
		selectDeafaultTab(key);
	}

	public void callAlerts() {

	}

	public void callCalendar() {

	}

	private void callHealthRecord() {
		HealthRecordFragment fragment = new HealthRecordFragment();
		FragmentUtils.replaceFragmentWithoutStack(getActivity(), fragment, R.id.module_child_fragment_view);
	}

	public void callPatientSummary() {
		PatientSummaryFragment fragment = new PatientSummaryFragment();
		FragmentUtils.replaceFragmentWithoutStack2(getActivity(), fragment, R.id.module_child_fragment_view);
	}

	public void callTimeTrackingActivity() {
	}

	private void callCallDetails() {
		CallDetailsFragment fragment = new CallDetailsFragment();
		FragmentUtils.replaceFragmentWithoutStack(getActivity(), fragment, R.id.module_child_fragment_view);
	}

	private void callLabs() {
		LabsFragment fragment = new LabsFragment();
		FragmentUtils.replaceFragmentWithoutStack(getActivity(), fragment, R.id.module_child_fragment_view);
	}

	private void callMedication() {
		MedicationFragment fragment = new MedicationFragment();
		FragmentUtils.replaceFragmentWithoutStack(getActivity(), fragment, R.id.module_child_fragment_view);
	}

	private void callDocument() {
		GetDocumentFragment fragment = new GetDocumentFragment();
		FragmentUtils.replaceFragmentWithoutStack(getActivity(), fragment, R.id.module_child_fragment_view);
	}

	protected void callCarePlan() {
	}

	/**
	 * Both variants request the "allgraph" type; the tablet one also turns on a graph header.
	 */
	private void callGraph() {
		if (isTablet) {
			addHealthTrackerGraphFragment();
		} else
			addGraphModule();
	}

	private void callHealthTracker() {
		HtTabletContainerFragment fragment = new HtTabletContainerFragment();
		FragmentUtils.replaceFragmentWithoutStack(getActivity(), fragment, R.id.module_child_fragment_view);
	}

	public void callNotes() {
		DoctorNotesFragment fragment = new DoctorNotesFragment();
		FragmentUtils.replaceFragmentWithoutStack(getActivity(), fragment, R.id.module_child_fragment_view);
	}

	public void setList(final List<WebRoutesModel> list) {
		this.list = list;
	}

	private void addHealthTrackerGraphFragment() {
		sendBroadcast(getActivity(), null, "allgraph");
	}

	/**
	 * Despite its name, this sends no broadcast. It builds a GraphContainerTabletFragment with the
	 * given tag as "graphtype" and "graphheader" set to true, then swaps it into the module
	 * container.
	 */
	private void sendBroadcast(final Context context, final String title, final String tag) {
		GraphContainerTabletFragment fragment = new GraphContainerTabletFragment();
		Bundle bundle = new Bundle();
		bundle.putString("graphtype", tag);
		bundle.putBoolean("graphheader", true);
		fragment.setArguments(bundle);

		FragmentUtils.replaceFragmentWithoutStack(getActivity(), fragment, R.id.module_child_fragment_view);
	}

	private void addGraphModule() {
		GraphListFragment fragment = new GraphListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("graphtype", "allgraph");
		fragment.setArguments(bundle);

		FragmentUtils.replaceFragmentWithoutStack(getActivity(), fragment, R.id.module_child_fragment_view);
	}

	/**
	 * The flag marks the inbox as opened from the patient summary.
	 */
	private void callMessages() {
		InboxModuleContainer fragment = new InboxModuleContainer();
		fragment.setFromPatientSummary(true);
		FragmentUtils.replaceFragmentWithoutStack(getActivity(), fragment, R.id.module_child_fragment_view);
	}

	/**
	 * Registers this fragment as the listener, so a notification tapped in settings comes back to
	 * onNotificationClick.
	 */
	private void callSettings() {
		MsSettingsFragment fragment = new MsSettingsFragment();
		fragment.setOnNotificationClickListener(this);
		FragmentUtils.replaceFragmentWithoutStack(getActivity(), fragment, R.id.module_child_fragment_view);
	}

	/**
	 * Keys are matched ignoring case, and a key matching no branch leaves the current view
	 * unchanged.
	 */
	private void selectDeafaultTab(final String key) {
		if (key.equalsIgnoreCase("patientsummary")) {
			callPatientSummary();
		} else if (key.equalsIgnoreCase("progressgraphs")) {
			callGraph();
		} else if (key.equalsIgnoreCase("medication")) {
			callMedication();
		} else if (key.equalsIgnoreCase("alerts")) {
			callAlerts();
		} else if (key.equalsIgnoreCase("careplan")) {
			callCarePlan();
		} else if (key.equalsIgnoreCase("timetracking")) {
			callTimeTrackingActivity();
		} else if (key.equalsIgnoreCase("cdr")) {
			callCallDetails();
		} else if (key.equalsIgnoreCase("healthrecord")) {
			callHealthRecord();
		} else if (key.equalsIgnoreCase("labs")) {
			callLabs();
		} else if (key.equalsIgnoreCase("calendar")) {
			callCalendar();
		} else if (key.equalsIgnoreCase("notes")) {
			callNotes();
		} else if (key.equalsIgnoreCase("messages")) {
			callMessages();
		} else if (key.equalsIgnoreCase("healthtracker")) {
			callHealthTracker();
		} else if (key.equalsIgnoreCase("documents")) {
			callDocument();
		} else if (key.equalsIgnoreCase("settings")) {
			callSettings();
		}
	}

	/**
	 * Each call creates a new adapter and stores it, so the broadcast receiver reaches the one
	 * currently shown.
	 */
	private void addTabs(final List<PatientTabsModel> list) {
		adapter = new TabsAdapter(list, getActivity(), this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Passes both notification models as Serializable extras along with the medical-summary flag.
	 * It uses FragmentUtils.addFragment, while every tab action uses a replace helper.
	 */
	@Override
	public void onNotificationClick(MsNotificationModel childModal, MsNotificationResponse data) {

		MsSettingsDetailsFragment fragment = new MsSettingsDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_all", data);
		bundle.putSerializable("key_notification", childModal);
		bundle.putBoolean("key_medical_summary", true);
		fragment.setArguments(bundle);
		FragmentUtils.addFragment(getActivity(), fragment, R.id.module_child_fragment_view);
	}


	/*
	 * Method is used to register broadcast listener.
	 */
	private void registerBroadcastListener() {
		Utility.registerBroadcastMSSelectTab(getActivity(), tabSelectionBroadcastListener);
	}

	/*
	 * Method is used to unregister broadcast listener
	 */
	private void unRegisterBroadcastListener() {
		Utility.unregisterBroadcast(context, tabSelectionBroadcastListener);
	}

	/**
	 * Acts only when the extra is true, and does nothing while adapter is still null before tabs
	 * have loaded.
	 */
	private final BroadcastReceiver tabSelectionBroadcastListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			boolean shouldForceChange = intent.getBooleanExtra("BROADCAST_MS_SELECT_TAB_KEY", false);
			if (shouldForceChange) {
				if (adapter != null) {
					adapter.selectMsDefault();
				}
			}
		}
	};

}
