/*
 * Builds the patient summary screen from a list of sections that the server returns, one child
 * fragment per section. After the view is created, onActivityCreated asks for the route list: in
 * the doctor app the request is made for one patient, and otherwise for the signed-in user. The
 * callback turns the JSON array into route models with Gson. addFragmentsInView then adds the
 * child fragment that matches each route's name into the shared container, in the order the server
 * gives. Each child gets a Bundle holding its "service" path and its "title". The invite button is
 * set up only once a response has arrived.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.Utills.firebase.FireBaseConstants;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.activities.InviteActivity;
import com.prinevio.ichframework.medicalsummary.model.InvitePatientData;
import com.prinevio.ichframework.medicalsummary.model.WebRoutesModel;
import com.prinevio.ichframework.medicalsummary.utils.Constants;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * This class create the dynamic layout of
 * Patient Profile, Vitals, Diagnosis, Allergies,
 * Family History, Social History, Hospitalization,
 * Physician, and HF Baseline
 */
public class PatientSummaryFragment extends MedicalSummaryBaseFragment implements Constants {

    /**
     * Shared between addFragmentsInView and callVitalFragment: the loop puts the current route's
     * arguments and open transaction here so that callVitalFragment can read them.
     */
    public Bundle bundle;
    public FragmentTransaction ft;
    /**
     * Each of these holds only the most recently created instance of its section, since the loop
     * overwrites the field every time that route name appears.
     */
    private PatientProfileFragment patientProfileFragment = null;
    private ContactInformationFragment contactInformationFragment = null;
    private MSVitalFragment msVitalFragment = null;
    private DiagnosisFragment diagnosisFragment = null;
    private AllergiesFragment allergiesFragment = null;
    private MSFamilyHistoryFragment msFamilyHistoryFragment = null;
    private MSSocialHistoryFragment msSocialHistoryFragment = null;
    private MsHospitalizationFragment msHospitalizationFragment = null;
    private MsPhysicianFragment msPhysicianFragment = null;
    private HeartFailureBaselineFragment msHeartFailureBaselineFragment = null;
    private SpecialNotesFragment mSeSpecialNotesFragment = null;
    private ImmunizationFragment immunizationFragment = null;
    private ProgramsFragment programsFragment = null;
    /**
     * Container that every child fragment is added to; its id is the one passed to each ft.add
     * call.
     */
    private LinearLayout mainLayout;
    private FloatingActionButton invitePatientButton;


    /**
     * Only inflates and binds views and logs the screen view; the route request waits for
     * onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater
                .inflate(R.layout.ms_patient_summary_fragment_view, container, false);
        setProgressBarLayout(v);
        invitePatientButton = v.findViewById(R.id.floatingButton);
        mainLayout = v.findViewById(R.id.ms_child_fragment_container);
        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_PATIENT_SUMMARY);
        return v;
    }

    /**
     * In the doctor app the button is hidden when the InvitePatientData flag isShowPatientInvite
     * is true; in every other case it keeps the visibility the layout gave it. The click listener
     * is attached either way and opens InviteActivity.
     */
    private void showInviteButton() {
        if (AppSharedPref.isDoctorApp(getActivity())) {
            if (InvitePatientData.getInstance().isShowPatientInvite()) {
                invitePatientButton.hide();
            }
        }
        invitePatientButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), InviteActivity.class));
            }
        });
    }

    /**
     * Starting the fetch here means the progress bar, button and container bound in onCreateView
     * already exist when the callback uses them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getWebservicesList();
    }

    /*
     * This method return list of web urls to create layout
     */
    private void getWebservicesList() {
        showProgressBar();
        // The doctor app sends the session token with the current patient ID; any other build
        // sends only the token and gets the user's own routes.
        if (AppSharedPref.isDoctorApp(getActivity())) {
            MedicalSummaryWebServices.getInstance(getActivity()).getDoctorWebServiceInfo(false, servicesCallback, UserPreference.getUserData(getActivity()).getSessionToken(), getPatientID(getActivity()));
        } else {
            MedicalSummaryWebServices.getInstance(getActivity()).getWebServiceInfo(false, servicesCallback, UserPreference.getUserData(getActivity()).getSessionToken());
        }
    }

    /**
     * The response can arrive after the fragment has been detached, so nothing runs unless
     * isAdded() is true; getActivity() and the child fragment manager would not be usable
     * otherwise.
     */
    private final WebServiceV2.WebServiceCallback servicesCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                hideProgressBar();
                // Runs before the success check, so the invite button is configured even when the
                // request returns null or fails.
                showInviteButton();
                if (response != null) {
                    // The key constants are written with their full names because this class
                    // implements the medicalsummary Constants, a different type with the same
                    // simple name. The layout is built only when "success" is 1; otherwise the
                    // screen stays empty with the progress bar already hidden.
                    if (response.optInt(com.prinevio.ichframework.Utills.Constants.SUCCESS_KEY) == 1) {
                        JSONArray msg = response.optJSONArray(com.prinevio.ichframework.Utills.Constants.MESSAGE_KEY);
                        setWebRoutes(msg);
                    }
                }
            }
        }
    };

    private void setWebRoutes(JSONArray msg) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<WebRoutesModel> type, which
        // erasure would otherwise lose, so Gson builds WebRoutesModel elements.
        Type instancesList = new TypeToken<List<WebRoutesModel>>() {
        }.getType();
                List<WebRoutesModel> webRoutesList = gson.fromJson(msg.toString(), instancesList);
        if (webRoutesList != null) {
            addFragmentsInView(webRoutesList);
        }
    }

    /*
     * This method add fragments in layout dynamically according to url list
     */
    private void addFragmentsInView(List<WebRoutesModel> webRoutesList) {
        // Checked again because this runs from the network callback and needs an attached fragment
        // for getChildFragmentManager().
        if (isAdded()) {
            for (int i = 0; i < webRoutesList.size(); i++) {

                // A new transaction is made and committed for each route. commitAllowingStateLoss
                // lets a commit that happens after state saving go through instead of throwing,
                // and such a commit may be lost on restore.
                ft = getChildFragmentManager().beginTransaction();
                bundle = new Bundle();
                if (AppSharedPref.isDoctorApp(getActivity())) {
                    // The patient ID is appended as a query parameter; for example, service
                    // "/vitals" with patient ID "42" becomes "/vitals?id=42".
                    bundle.putString("service", webRoutesList.get(i).getService() + "?id=" + getPatientID(getActivity()));
                } else {
                    bundle.putString("service", webRoutesList.get(i).getService());
                }
                bundle.putString("title", webRoutesList.get(i).getTitle());
                // Names are compared ignoring case, so "Profile" and "PROFILE" both select the
                // profile section.
                if (webRoutesList.get(i).getName().equalsIgnoreCase("profile")) {
                    patientProfileFragment = new PatientProfileFragment();
                    patientProfileFragment.setArguments(bundle);
                    ft.add(R.id.ms_child_fragment_container, patientProfileFragment,
                            PatientProfileFragment.class.getSimpleName());
                } else if (webRoutesList.get(i).getName().equalsIgnoreCase("contact")) {
                    contactInformationFragment = new ContactInformationFragment();
                    contactInformationFragment.setArguments(bundle);
                    ft.add(R.id.ms_child_fragment_container, contactInformationFragment,
                            ContactInformationFragment.class.getSimpleName());
                } else if (webRoutesList.get(i).getName().equalsIgnoreCase("vitals")) {
                    // callVitalFragment reads the bundle and ft fields set just above for this
                    // iteration.
                    callVitalFragment();
                } else if (webRoutesList.get(i).getName().equalsIgnoreCase("allergies")) {
                    allergiesFragment = new AllergiesFragment();
                    allergiesFragment.setArguments(bundle);
                    ft.add(R.id.ms_child_fragment_container, allergiesFragment,
                            AllergiesFragment.class.getSimpleName());
                } else if (webRoutesList.get(i).getName().equalsIgnoreCase("hospitalization")) {
                    msHospitalizationFragment = new MsHospitalizationFragment();
                    msHospitalizationFragment.setArguments(bundle);
                    ft.add(R.id.ms_child_fragment_container, msHospitalizationFragment,
                            MsHospitalizationFragment.class.getSimpleName());
                } else if (webRoutesList.get(i).getName().equalsIgnoreCase("diagnosis")) {
                    diagnosisFragment = new DiagnosisFragment();
                    diagnosisFragment.setArguments(bundle);
                    ft.add(R.id.ms_child_fragment_container, diagnosisFragment,
                            DiagnosisFragment.class.getSimpleName());
                } else if (webRoutesList.get(i).getName().equalsIgnoreCase("socialHistory")) {
                    msSocialHistoryFragment = new MSSocialHistoryFragment();
                    msSocialHistoryFragment.setArguments(bundle);
                    ft.add(R.id.ms_child_fragment_container, msSocialHistoryFragment,
                            MSSocialHistoryFragment.class.getSimpleName());
                } else if (webRoutesList.get(i).getName().equalsIgnoreCase("familyHistory")) {
                    msFamilyHistoryFragment = new MSFamilyHistoryFragment();
                    msFamilyHistoryFragment.setArguments(bundle);
                    ft.add(R.id.ms_child_fragment_container, msFamilyHistoryFragment,
                            MSFamilyHistoryFragment.class.getSimpleName());
                } else if (webRoutesList.get(i).getName().equalsIgnoreCase("providers")) {
                    msPhysicianFragment = new MsPhysicianFragment();
                    msPhysicianFragment.setArguments(bundle);
                    ft.add(R.id.ms_child_fragment_container, msPhysicianFragment,
                            MsPhysicianFragment.class.getSimpleName());
                } else if (webRoutesList.get(i).getName().equalsIgnoreCase("heartfailureBaseline")) {
                    msHeartFailureBaselineFragment = new HeartFailureBaselineFragment();
                    msHeartFailureBaselineFragment.setArguments(bundle);
                    ft.add(R.id.ms_child_fragment_container, msHeartFailureBaselineFragment,
                            HeartFailureBaselineFragment.class.getSimpleName());
                } else if (webRoutesList.get(i).getName().equalsIgnoreCase("specialNotes")
                        && AppSharedPref.isDoctorApp(getActivity())) {
                    mSeSpecialNotesFragment = new SpecialNotesFragment();
                    mSeSpecialNotesFragment.setArguments(bundle);
                    ft.add(R.id.ms_child_fragment_container, mSeSpecialNotesFragment,
                            SpecialNotesFragment.class.getSimpleName());
                } else if (webRoutesList.get(i).getName().equalsIgnoreCase("immunization")
                        && AppSharedPref.isDoctorApp(getActivity())) {
                    immunizationFragment = new ImmunizationFragment();
                    immunizationFragment.setArguments(bundle);
                    ft.add(R.id.ms_child_fragment_container, immunizationFragment,
                            ImmunizationFragment.class.getSimpleName());

                } else if (webRoutesList.get(i).getName().equalsIgnoreCase("programs")) {
                    programsFragment = new ProgramsFragment();
                    programsFragment.setArguments(bundle);
                    ft.add(R.id.ms_child_fragment_container, programsFragment,
                            ProgramsFragment.class.getSimpleName());
                }
                // Any name that matches no branch still reaches this point and commits an empty
                // transaction.
                ft.commitAllowingStateLoss();
                // Called on every iteration; only the first call changes anything visible.
                hideProgressBar();
            }
        }
    }


    /**
     * Must be called while ft is an open, uncommitted transaction and bundle holds the current
     * route's arguments, as inside the addFragmentsInView loop; it adds the vitals fragment to
     * that transaction without committing it.
     */
    public void callVitalFragment() {
        msVitalFragment = new MSVitalFragment();
        msVitalFragment.setArguments(bundle);
        ft.add(R.id.ms_child_fragment_container, msVitalFragment, MSVitalFragment.class.getSimpleName());
    }
}
