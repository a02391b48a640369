/*
 * Hosts the medical summary screens: it inflates an empty container, sets the module header and
 * swaps a child fragment into R.id.module_child_fragment_view whenever a menu entry is selected.
 * onMenuItemSelect hands the entry id to mobileModuleChange, which opens the matching screen,
 * starts the PDF report request or shows the contact dialog. ctx is assigned in onCreateView via
 * getUiContrls, and the PDF request and its callback read it, so they depend on the view having
 * been created first. The settings screen reports notification clicks back here through
 * onNotificationClick, which stacks a details screen on top.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.ViewCustomTabHelper;
import com.prinevio.ichframework.Utills.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.Utills.firebase.FireBaseConstants;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.document.fragment.GetDocumentFragment;
import com.prinevio.ichframework.graph.ui.GraphListFragment;
import com.prinevio.ichframework.healthtracker.view.fragment.HealthTrackerMainFragment;
import com.prinevio.ichframework.inbox.InboxModuleContainer;
import com.prinevio.ichframework.livehelp.common.LivehelpDialCallDialogFragment;
import com.prinevio.ichframework.livehelp.linphone.LiveHelpUtil;
import com.prinevio.ichframework.medicalsummary.lab.fragments.LabsFragment;
import com.prinevio.ichframework.medicalsummary.utils.MedicalSummaryMenuAction;
import com.prinevio.ichframework.model.CommunityUser;
import com.prinevio.ichframework.model.MsNotificationModel;
import com.prinevio.ichframework.model.MsNotificationResponse;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.notes.DoctorNotesFragment;

import org.json.JSONObject;

public class MedicalSummaryBaseContainerFragment extends ModuleContainer implements MedicalSummaryMenuAction, MsSettingsFragment.NotificationClickListener {

    public static String patientId = "";
    private Context ctx;

    /**
     * Handles the PDF route reply: only a response with success 1 and a message object is used,
     * and a non-empty "url" in that object opens in a custom tab, while an empty url shows a "no
     * data" toast. Any other reply, including null or success 0, is dropped silently.
     */
    private final WebServiceV2.WebServiceCallback pdfUrlCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {

            // The reply can arrive after the fragment is detached, and getString would then throw
            // because there is no host, so it returns early instead.
            if (isAdded() == false) return;

            if (jsonObject != null) {
                int success = jsonObject.optInt(Constants.SUCCESS_KEY);

                if (success == 1) {
                    if (jsonObject.has(Constants.MESSAGE_KEY)) {
                        JSONObject jsonMessage = jsonObject.optJSONObject(Constants.MESSAGE_KEY);
                        final String url = jsonMessage.optString("url");
                        if (url != null && !url.equalsIgnoreCase("")) {
                            ViewCustomTabHelper.navigateToCustomTab(ctx, url);
                        } else {
                            Toast.makeText(ctx, getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // The layout is only a shell; each module screen is placed later into
         // module_child_fragment_view by the menu handlers.
         View view= inflater.inflate(R.layout.ms_empty_container_view, container, false);
        // Must run before anything else here uses ctx, because this is where ctx is taken from the
        // host activity.
        getUiContrls();
        FireBaseAnalyticsHelper.setScreenView(getActivity(),FireBaseConstants.SCREEN_MEDICAL_SUMMARY);
        return  view;
    }

    private void getUiContrls() {
        this.ctx = getActivity();
        int headerBackround = Utils.getColor(this.ctx,R.color.my_diary_color);
        setAppHeader(headerBackround);
    }


    /**
     * On tablets the header is built with initHeader, with this fragment as the listener and black
     * as the colour, so headerColor is ignored; on phones setHeader gets headerColor. In both
     * cases the last flag is true only outside the doctor app.
     */
    public void setAppHeader(int  headerColor){

        boolean isDoctorApp =  AppSharedPref.isDoctorApp(getContext());
        boolean isTablet = (Utils.isTablet(getActivity()) == true);
        if(isTablet){
            initHeader(R.drawable.draw_icon_medicalsummary, getMedicalSummaryTitle(ctx), MedicalSummaryBaseContainerFragment.this,R.color.black, (isDoctorApp ==false));
        }else {
            setHeader(R.drawable.draw_icon_medicalsummary, getMedicalSummaryTitle(ctx),headerColor, (isDoctorApp ==false));
        }
    }

    @Override
    public void onMenuItemSelect(int position) {

        mobileModuleChange(position);
    }

    // option is the id of the selected medical summary menu entry
    private void mobileModuleChange(int option) {

        // Ids 11 and 12, and any id not listed, fall through and change nothing. For example, id
        // 10 does not change screens: it requests the PDF report URL.
        if (option == 1) {
            callPatientSummary();
        } else if (option == 3) {
            callMedication();
        } else if (option == 2) {
            callGraphModule();
        } else if (option == 5) {
            callNotes();
        } else if (option == 4) {
            callAlerts();
        }else if(option == 7){
            callLabs();
        }else if(option == 16){
            callHealthRecord();
        }else if(option == 14){
            callCarePlan();
        }else if(option == 6){
            callCallDetails();
        }else if(option == 8){
            callCalendar();
        }else if(option == 10){
            downloadPDFReport();
        }else if(option == 9){
            callContactOptions();
        }else if(option == 15){
            callTimeTrackingActivity();
        }else if(option == 17){
            callHealthTracker();
        }else if(option == 13){
            callMessages();
        }else if(option == 18){
            callDocument();
        }else if(option == 19){
            callSettings();
        }
    }
    private void callMessages(){
        InboxModuleContainer moduleContainer = new InboxModuleContainer();
        // Flags the inbox as opened from the patient summary before it replaces the current child
        // screen.
        moduleContainer.setFromPatientSummary(true);
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), moduleContainer,R.id.module_child_fragment_view);
    }
    private void downloadPDFReport() {
        // The route depends on whether this is the doctor app and on the stored measurement unit;
        // see MedicalSummaryBaseFragment.getPDFUrl.
        String patientUrl = MedicalSummaryBaseFragment.getPDFUrl(ctx, AppSharedPref.getUnitMeasurement(ctx));
        if (patientUrl != null) {
            // destroy() runs before getInstance(ctx), so the request goes out on the instance that
            // getInstance returns after the reset; the reply is handled by pdfUrlCallback.
            MedicalSummaryWebServices.destroy();
            MedicalSummaryWebServices.getInstance(ctx).getPDFUrlFromSerer(true, pdfUrlCallback, UserPreference.getSessionToken(ctx), patientUrl);
        }
    }
    public void callPatientSummary() {
        PatientSummaryFragment patientSummaryFragment = new PatientSummaryFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), patientSummaryFragment,R.id.module_child_fragment_view);
    }

    private void callCallDetails(){
        CallDetailsFragment callDetailsFragment = new CallDetailsFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(),callDetailsFragment,R.id.module_child_fragment_view);
    }

    private void callLabs(){

        LabsFragment labsFragment = new LabsFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), labsFragment,R.id.module_child_fragment_view);
    }

    private void callSettings(){

        MsSettingsFragment msSettingsFragment = new MsSettingsFragment();
        // Registers this container so that notification taps in settings reach
        // onNotificationClick.
        msSettingsFragment.setOnNotificationClickListener(this);
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), msSettingsFragment,R.id.module_child_fragment_view);
    }

    private void callHealthRecord(){
        HealthRecordFragment healthRecordFragment = new HealthRecordFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(),healthRecordFragment,R.id.module_child_fragment_view);
    }

    protected void callCarePlan(){

    }

    private void callMedication() {
        MedicationFragment medicationFragment = new MedicationFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(),medicationFragment,R.id.module_child_fragment_view);
    }

    private void callDocument(){
        GetDocumentFragment documentFragment = new GetDocumentFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(),documentFragment,R.id.module_child_fragment_view);
    }

     private void callGraphModule(){
        GraphListFragment graphListFragment = new GraphListFragment();
        Bundle  bundle = new Bundle();
        // The graph list reads "graphtype" from its arguments; "allgraph" is the value sent from
        // this menu.
        bundle.putString("graphtype","allgraph");
        graphListFragment.setArguments(bundle);
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), graphListFragment,R.id.module_child_fragment_view);
    }

    public void callAlerts(){
    }

    public void callTimeTrackingActivity(){
    }

    private void callNotes(){
        DoctorNotesFragment doctorNotesFragment = new DoctorNotesFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), doctorNotesFragment,R.id.module_child_fragment_view);
    }

    public void callCalendar(){
    }

    private void callHealthTracker(){
        HealthTrackerMainFragment fragment = new  HealthTrackerMainFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(),fragment,R.id.module_child_fragment_view);
    }

    @Override
    public void onHeaderInfoSelected(View imageView) {
        // Runs the base header handling first, then shows the same info popup as onInfoClick.
        super.onHeaderInfoSelected(imageView);
        showHeaderInfo(imageView);
    }

    @Override
    public void onInfoClick(ImageView imageView) {
        showHeaderInfo(imageView);
    }
    private void showHeaderInfo(View imageView){
        // "medicaldiary" is the key passed for the popup content of this module.
        showModuleInfoPopup(getActivity(), imageView, "medicaldiary");
    }

    private void callContactOptions(){
        // Builds the contact from the patient data held in AppSharedPref; the user name comes from
        // the stored AOR through LiveHelpUtil.
        CommunityUser  user = new CommunityUser();
        user.setFullName(AppSharedPref.getPatientName(getActivity()));
        user.setId(AppSharedPref.getDoctorPatient(getActivity()));
        String patientAOR = AppSharedPref.getPatientAOR(getActivity());
        user.setAor(patientAOR);
        user.setUserName(LiveHelpUtil.getUserNameFromAOR(patientAOR));
        user.setImageURL_small(AppSharedPref.getPatientImage_small(getActivity()));

        Bundle bundle = new Bundle();
        bundle.putSerializable("livehelp_contact", user);
        bundle.putBoolean("showBorder",true);
        LivehelpDialCallDialogFragment livehelpDialCallDialogFragment = new LivehelpDialCallDialogFragment();
        livehelpDialCallDialogFragment.setArguments(bundle);
        // Shown through the child fragment manager under the tag "dialcall", so the dialog belongs
        // to this fragment and does not replace the current child screen.
        livehelpDialCallDialogFragment.show(getChildFragmentManager() , "dialcall");
    }

    @Override
    public void onNotificationClick(MsNotificationModel data, MsNotificationResponse all) {
        // Passes the tapped notification, the full response and a medical-summary flag to the
        // details screen.
        MsSettingsDetailsFragment detailsFragment = new MsSettingsDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_all", all);
        bundle.putSerializable("key_notification", data);
        bundle.putBoolean("key_medical_summary",true);
        detailsFragment.setArguments(bundle);
        // Unlike the menu targets, which go through replaceFragmentWithoutStack, this uses
        // addFragment, so the details screen is placed over the settings screen and does not
        // replace it.
        FragmentUtils.addFragment(getActivity(), detailsFragment, R.id.module_child_fragment_view);
    }
}
