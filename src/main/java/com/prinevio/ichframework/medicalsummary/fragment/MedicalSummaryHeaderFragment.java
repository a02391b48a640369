/*
 * Shows the header card of a patient's medical summary and runs the actions of its tablet menu.
 * Once the activity is created, it asks the server for the profile: by patient ID in the doctor
 * app, or for the signed-in user otherwise. It parses the reply with Gson into patientProfileModel
 * and fills the labels, photo, flag star and inactive banner from it. The same pass copies name,
 * AOR, image, gender and invite details into AppSharedPref and InvitePatientData, which the
 * contact dialog reads later. Menu actions, the star and the deactivation screen each send a
 * request and change local state only after a success reply or RESULT_OK.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.ViewCustomTabHelper;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.livehelp.common.LivehelpDialCallDialogFragment;
import com.prinevio.ichframework.livehelp.linphone.LiveHelpUtil;
import com.prinevio.ichframework.medicalsummary.activities.UserDeactivationReasonActivity;
import com.prinevio.ichframework.medicalsummary.model.InvitePatientData;
import com.prinevio.ichframework.medicalsummary.model.PatientProfileModel;
import com.prinevio.ichframework.medicalsummary.model.Programs;
import com.prinevio.ichframework.medicalsummary.utils.MedicalSummaryMenu;
import com.prinevio.ichframework.model.CommunityUser;
import com.prinevio.ichframework.model.Modules;
import com.prinevio.ichframework.navigation.header.MedicalSummaryHeaderViewFragment;
import com.prinevio.ichframework.network.DashBoardWebService;
import com.prinevio.ichframework.network.HealthTrackerWebservice;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.ui.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MedicalSummaryHeaderFragment extends MedicalSummaryBaseFragment {

    /**
     * Tag under which the activity's fragment manager holds the header view fragment that
     * getHeader updates.
     */
    private static final String TAG_HEADER = "header";
    private TextView patientName, dateOfBirth, programs, doctorName, mrnTv, chronicConditions, diagnosis, allergies, patientIdTv;
    private View activePatientIndicator;
    private LinearLayout programLayout;
    /**
     * Stays null until the first successful profile reply. The menu listener checks it, while
     * doMenuAction, the activation callback and onActivityResult read it directly.
     */
    private PatientProfileModel patientProfileModel = null;
    /**
     * Set in getUiControls from getActivity() and used as the context for preferences, toasts and
     * every web-service request here.
     */
    private Context ctx;
    private ImageView rightMenu, patientImageView,starImageView;
    /**
     * Mirrors the server's flag for the patient. It is set from the profile and flipped only by
     * flagCallback on a success reply, and it decides which value the star click sends.
     */
    private boolean isFlagged = false;

    /**
     * Rebuilt on every profile load: the primary diagnosis comes first (added even when null),
     * then each chronic condition in order. Being static, it is shared by all instances and
     * outlives this fragment.
     */
    public static ArrayList<String> diagnosisList;
    private final View.OnClickListener rightMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            MedicalSummaryMenu utility = new MedicalSummaryMenu();
            // Only tablets get a menu, and only once a profile has loaded; on other devices the
            // click does nothing. The patient's current active status is passed to the menu.
            if(Utils.isTablet(ctx)){
                if(patientProfileModel != null)
                    utility.showTabletAlertMenuAction(getActivity(),v, new ModuleInterchangePopupWindows.OnActionItemClickListener() {

                        public void onItemClick(ModuleInterchangePopupWindows source, int pos, int actionId) {
                            // Every chosen item is routed through doMenuAction by its action id.
                            doMenuAction(pos, actionId, rightMenu);
                        }
                    },patientProfileModel.isActive());
            }
        }
    };

    /**
     * Kept from onCreateView so addNotes can inflate the notes dialog layout later.
     */
    private LayoutInflater inflater;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.ms_patient_profile_fragment_view, container, false);
        this.inflater = inflater;
        getUiControls(v);
        return v;
    }

    /**
     * Binds each header view only if the inflated layout contains it, so a layout may omit any of
     * them. Views that are absent stay null, and later code checks most of them before use. The
     * menu and star listeners are attached here, and the default picture shows until a photo
     * loads.
     */
    private void getUiControls(View v) {
        ctx = getActivity();
        // Binds the progress views that showProgressBar and hideProgressBar use during the profile
        // request.
        setProgressBarLayout(v);
        if (v.findViewById(R.id.menuRight) != null) {
            rightMenu = (ImageView) v.findViewById(R.id.menuRight);
            rightMenu.setOnClickListener(rightMenuClickListener);
        }

        if (v.findViewById(R.id.patientName) != null) {
            patientName = (TextView) v.findViewById(R.id.patientName);
        }
        if (v.findViewById(R.id.profileImage) != null) {
            patientImageView = (CircularImageView) v.findViewById(R.id.profileImage);
            Utils.setDefaultProfilePic(getActivity(), patientImageView);
        }
        if (v.findViewById(R.id.dob) != null) {
            dateOfBirth = (TextView) v.findViewById(R.id.dob);

            // Restricted users never see the date of birth row; everyone else does.
            boolean isRestrictedUser = UserPreference.getUserData(ctx).isRestrictedUser();
            if (isRestrictedUser) {
                dateOfBirth.setVisibility(View.GONE);
            } else {
                dateOfBirth.setVisibility(View.VISIBLE);
            }
        }
        if (v.findViewById(R.id.programs) != null) {
            programs = (TextView) v.findViewById(R.id.programs);
        }
        if (v.findViewById(R.id.programLayout) != null) {
            programLayout = (LinearLayout) v.findViewById(R.id.programLayout);
        }
        if (v.findViewById(R.id.mrn) != null) {
            mrnTv = (TextView) v.findViewById(R.id.mrn);
        }

        if (v.findViewById(R.id.patientIdTv) != null) {
            patientIdTv = (TextView) v.findViewById(R.id.patientIdTv);
        }
        if (v.findViewById(R.id.doctor) != null) {
            doctorName = (TextView) v.findViewById(R.id.doctor);
        }

        if (v.findViewById(R.id.chronic) != null) {
            chronicConditions = (TextView) v.findViewById(R.id.chronic);
        }
        if (v.findViewById(R.id.diagnosis) != null) {
            diagnosis = (TextView) v.findViewById(R.id.diagnosis);
        }
        if (v.findViewById(R.id.allergies) != null) {
            allergies = (TextView) v.findViewById(R.id.allergies);
        }
        if (v.findViewById(R.id.starImageView) != null) {
            starImageView = (ImageView) v.findViewById(R.id.starImageView);
            starImageView.setOnClickListener(flaggedClickListener);
        }

        if(v.findViewById(R.id.ms_inactive_layout) != null){
            activePatientIndicator = v.findViewById(R.id.ms_inactive_layout);
        }

    }
    /**
     * Maps menu action ids to handlers: 10 opens the PDF report, 9 the call options, 5 the notes
     * dialog, 25 activation and 26 the deactivation-reason screen. Any other id is ignored.
     */
    private void doMenuAction(int pos, int actionId, View v) {
        if (actionId == 10) {
            downloadPDFReport();
        } else if (actionId == 9) {
            // Call options open only for an active patient and only when the user's modules
            // include video or inbox.
            if(patientProfileModel.isActive()) {
                HashMap<String, Modules> map = UserPreference.getUserData(ctx).getModulesHashMap();
                if (map.containsKey("video") || map.containsKey("inbox")) {
                    callContactOptions();
                }
            }
        } else if (actionId == 5) {
            addNotes();
        }else if(actionId ==25){
            callActivateDeactivatePatientApi(true);
        }else if(actionId == 26){
            callPatientAccountStatus();
        }
    }

    /**
     * Opens the deactivation-reason screen with request code 1000; onActivityResult handles its
     * reply.
     */
    private void callPatientAccountStatus(){
Intent intent = new Intent(ctx, UserDeactivationReasonActivity.class);
startActivityForResult(intent,1000);
    }

    /**
     * Sends the activation change. On a success reply while still attached, it stores the
     * requested status in the model, updates the inactive banner and broadcasts the status.
     */
    private void callActivateDeactivatePatientApi(final boolean isPatientActivate){
        MedicalSummaryWebServices.destroy();
        MedicalSummaryWebServices.getInstance(ctx).patientActivateDeactivate(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                if(isAdded() && response != null && response.optInt(Constants.SUCCESS_KEY) == 1){
                    patientProfileModel.setActive(isPatientActivate);
                    // The banner shows only for an inactive patient in the doctor app, the same
                    // rule setPatientInfo applies.
                    if(!patientProfileModel.isActive() && AppSharedPref.isDoctorApp(ctx)){
                        activePatientIndicator.setVisibility(View.VISIBLE);
                    }else{
                        activePatientIndicator.setVisibility(View.GONE);
                    }
                    updateBroadcast(patientProfileModel.isActive());
                }
            }
        },isPatientActivate);
    }

    /**
     * Shows a dialog with one text field for a doctor's note, focused at once, with the soft
     * keyboard requested 200 ms after the dialog is shown. The close button dismisses it without
     * sending anything.
     */
    private void addNotes() {
        final View doctorNoteLayoutView = inflater.inflate(R.layout.doctor_add_notes_view, null);
        final EditText inputQuesEdit = (EditText) doctorNoteLayoutView.findViewById(R.id.inputQuestion);
        final Dialog dialog = getDialogView(doctorNoteLayoutView);
        dialog.show();

        inputQuesEdit.requestFocus();
        inputQuesEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)
                        ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(inputQuesEdit, 0);
            }
        }, 200);
        TextView saveButton = (TextView) doctorNoteLayoutView.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String text = inputQuesEdit.getText().toString();
                // Text that Utils.checkString rejects gets a toast and the dialog stays open.
                // Valid text is sent with the session token for the patient stored in
                // AppSharedPref, and the dialog closes at once without waiting for the reply;
                // postCallback then shows the success toast.
                if (Utils.checkString(text)) {

                    HealthTrackerWebservice.destroy();
                    HealthTrackerWebservice.getInstance(ctx).postDoctorNotesData(true, postCallback,
                            UserPreference.getUserData(ctx).getSessionToken(),
                            text, AppSharedPref.getDoctorPatient(ctx));
                    dialog.dismiss();
                } else {
                    Toast.makeText(ctx, R.string.please_enter_notes, Toast.LENGTH_SHORT).show();
                }
            }
        });

        doctorNoteLayoutView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the contact from the patient's name, AOR, small image and id kept in AppSharedPref,
     * so it depends on setPatientInfo having stored them first. The user name is derived from the
     * AOR by LiveHelpUtil.
     */
    private void callContactOptions() {

        CommunityUser user = new CommunityUser();
        user.setFullName(AppSharedPref.getPatientName(getActivity()));
        user.setId(AppSharedPref.getDoctorPatient(getActivity()));
        String aor = AppSharedPref.getPatientAOR(getActivity());
        user.setAor(aor);
        user.setUserName(LiveHelpUtil.getUserNameFromAOR(aor));
        user.setImageURL_small(AppSharedPref.getPatientImage_small(getActivity()));

        Bundle args = new Bundle();
        args.putSerializable("livehelp_contact", user);
        args.putBoolean("showBorder", true);
        LivehelpDialCallDialogFragment contactOptionDialog = new LivehelpDialCallDialogFragment();
        contactOptionDialog.setArguments(args);
        contactOptionDialog.show(getChildFragmentManager(), "dialcall");
    }

    /**
     * getPDFUrl builds the request string from the saved unit setting; when it returns null, no
     * request is made. pdfUrlCallback opens the URL the server sends back.
     */
    private void downloadPDFReport() {

        String pdfString = getPDFUrl(ctx, AppSharedPref.getUnitMeasurement(ctx));
        if (pdfString != null) {
            MedicalSummaryWebServices.destroy();
            MedicalSummaryWebServices.getInstance(ctx).getPDFUrlFromSerer(true, pdfUrlCallback, UserPreference.getSessionToken(ctx), pdfString);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each time the activity is created, a fresh profile request starts and the progress bar
        // is shown.
        getPatientInformation();


    }

    /**
     * Shows the progress bar and then requests the profile; patientCallback hides the bar and
     * renders the reply. The doctor app asks for the patient given by getPatientID, the patient
     * app for the signed-in user. The shared web-service instance is destroyed before each
     * request, the same pattern every call here follows.
     */
    private void getPatientInformation() {
        showProgressBar();
        MedicalSummaryWebServices.destroy();
        // Doctor app
        if (AppSharedPref.isDoctorApp(getActivity())) {
            MedicalSummaryWebServices.getInstance(getActivity()).getDoctorPatientInfo(false, patientCallback, UserPreference.getUserData(getActivity()).getSessionToken(), getPatientID(getActivity()));
        } else {
            // Patient app
            MedicalSummaryWebServices.getInstance(getActivity()).getPatientInfo(false, patientCallback, UserPreference.getUserData(getActivity()).getSessionToken());
        }

    }

    /**
     * Parses the message object into patientProfileModel and updates the header views, shared
     * preferences and InvitePatientData fields from it.
     */
    private void setPatientInfo(JSONObject patientInfo) {
        Gson gson = new Gson();
        // Gson fills the model from the JSON text; fields absent from the reply are left unset.
        patientProfileModel = gson.fromJson(patientInfo.toString(), PatientProfileModel.class);

        // The flag star appears only in the doctor app and shows the stored flag state.
        if(AppSharedPref.isDoctorApp(ctx) && starImageView != null){
            isFlagged = patientProfileModel.isFlagged();
            starImageView.setVisibility(View.VISIBLE);
            if(isFlagged)
                starImageView.setImageResource(R.drawable.icon_star_selected);
            else
                starImageView.setImageResource(R.drawable.icon_star_unselected);
        }

        String primaryDiagnosis = patientProfileModel.getDiagnosis();
        diagnosisList = new ArrayList<String>();
        diagnosisList.add(primaryDiagnosis);

        if (patientProfileModel.getChronicConditions() != null) {
            for (String chronicCondition : patientProfileModel.getChronicConditions()){
                diagnosisList.add(chronicCondition);
            }
        }

        // The error image depends on gender: a male or female avatar, otherwise a no-preview
        // image, with an animated placeholder while loading. If gender is null, equalsIgnoreCase
        // throws and the empty catch skips loading, leaving the default picture.
        if (patientProfileModel.getImageURL() != null) {
            try {
                String gender = patientProfileModel.getGender();
                if (gender.equalsIgnoreCase("Male")) {
                    Picasso.with(ctx).load(patientProfileModel.getImageURL())
                            .placeholder(R.drawable.progress_animation)
                            .error(R.drawable.profile_avatar_male).into(patientImageView);

                } else if (gender.equalsIgnoreCase("Female")) {
                    Picasso.with(ctx).load(patientProfileModel.getImageURL())
                            .placeholder(R.drawable.progress_animation)
                            .error(R.drawable.profile_avatar_female).into(patientImageView);

                } else {
                    Picasso.with(ctx).load(patientProfileModel.getImageURL())
                            .placeholder(R.drawable.progress_animation)
                            .error(R.drawable.ic_no_preview).into(patientImageView);

                }
            } catch (Exception e) {
            }
            InvitePatientData.getInstance().setPatientImageUrl(patientProfileModel.getImageURL());
        }
        // Name, AOR and small image are saved for callContactOptions. The name is saved again
        // below when the name label exists.
        if (patientProfileModel != null) {
            InvitePatientData.getInstance().setPatientFullName(patientProfileModel.getFullName());
            AppSharedPref.setPatientName(getActivity(), patientProfileModel.getFullName());
            AppSharedPref.setPatientAOR(getActivity(), patientProfileModel.getAor());
            AppSharedPref.setPatientImage_small(getActivity(), patientProfileModel.getImageURL());
        }

        if (patientProfileModel.getFullName() != null) {
            if (patientName != null) {
                patientName.setText(patientProfileModel.getFullName());
                AppSharedPref.setPatientName(ctx, patientProfileModel.getFullName());
            }
        }
        if (patientProfileModel.getFirstName() != null) {
            InvitePatientData.getInstance().setPatientFirstName(patientProfileModel.getFirstName());
        }
        if (patientProfileModel.getLastName() != null) {
            InvitePatientData.getInstance().setPatientLastName(patientProfileModel.getLastName());
        }

        // The physician id is copied into InvitePatientData when present and set to null
        // otherwise, so a value from an earlier patient does not remain.
        if (patientProfileModel.getPhysicianId()!= null) {
            patientProfileModel.getPhysician();
            if (patientProfileModel.getPhysicianId() != null) {
                InvitePatientData.getInstance().setPhysicalId(patientProfileModel.getPhysicianId());
            }
        }else{
            InvitePatientData.getInstance().setPhysicalId(null);
        }

        if (patientProfileModel.getGender() != null) {
            AppSharedPref.setPatientGender(ctx, patientProfileModel.getGender());
        }

        if (patientProfileModel != null) {
            InvitePatientData.getInstance().setShowPatientInvite(patientProfileModel.isShowPatientInvite());
        }

        // Pushes name, physician, image, active status and gender to the header fragment, if one
        // is present.
        getHeader(patientProfileModel.getFullName(), patientProfileModel.getPhysician(), patientProfileModel.getImageURL(), patientProfileModel.isActive());
        // A missing physician still draws the label, with a single space as the value.
        if (patientProfileModel.getPhysician() != null) {
            if (doctorName != null) {
                setHtmlFormattedString(ctx, doctorName, getString(R.string.ms_physician), patientProfileModel.getPhysician(), null);
            }
        } else {
            if (doctorName != null) {
                setHtmlFormattedString(ctx, doctorName, getString(R.string.ms_physician), " ", null);
            }
        }
        // The value is the medium-format date, then ", ", then the age and the years string when
        // the age is above 0. For example, an age of 42 gives the date followed by ", 42 " and the
        // years text, while an age of 0 leaves only the date and a trailing ", ". Utils.getAge
        // must return a numeric string, since Integer.parseInt throws otherwise.
        if (patientProfileModel.getBirthDate() != null && dateOfBirth != null) {
            String dateVal = DateUtils.getYYYY_MM_DDToMediumFormat(patientProfileModel.getBirthDate()) + ", "
                    + ((Integer.parseInt(Utils.getAge(patientProfileModel.getBirthDate())) > 0)
                    ? Utils.getAge(patientProfileModel.getBirthDate()) + " "
                    + getString(R.string.years) : "");

            removeCommaFromLastIndex(dateVal);
            setHtmlFormattedString(ctx, dateOfBirth, getString(R.string.ms_dob), dateVal, null);
        } else {
            if (dateOfBirth != null) {
                setHtmlFormattedString(ctx, dateOfBirth, getString(R.string.ms_dob), " ", null);
            }
        }

        // Only the first program is written out: its name, or its name plus " - " and its type
        // when the type is not empty. With three programs, the count "2" of the others is passed
        // as the extra value. With several programs and an empty first name, the label is not set
        // at all. An empty list sets an empty value, and a null list leaves the label unchanged.
        if (patientProfileModel.getPrograms() != null) {
            List<Programs> programList = patientProfileModel.getPrograms();
            if (programList.size() > 0) {
                Programs programs1 = programList.get(0);

                StringBuilder programString  = new StringBuilder();
                if(!programs1.getName().isEmpty()){
                    programString.append(programs1.getName());
                    if(!programs1.getType().isEmpty()){
                        programString.append(" - ");
                        programString.append(programs1.getType());
                    }
                }
                if (programList.size() == 1) {
                    setHtmlFormattedString(ctx, programs, getString(R.string.ms_programs), programString.toString(), null);
                } else {
                    int remaining = programList.size() - 1;
                    if(!programs1.getName().isEmpty())
                    setHtmlFormattedString(ctx, programs, getString(R.string.ms_programs), programString.toString(), Integer.toString(remaining));
                }

            } else {
                setHtmlFormattedString(ctx, programs, getString(R.string.ms_programs), "", null);

            }
        }

        // The MRN and patient ID rows are filled only when the server sends those fields.
        if (patientProfileModel.getMrn() != null) {
            setHtmlFormattedString(ctx, mrnTv, getString(R.string.ms_mrn), patientProfileModel.getMrn(), null);
        }
        if (patientProfileModel.getPatientId() != null) {
            setHtmlFormattedString(ctx, patientIdTv, getString(R.string.patient_id) + ":", patientProfileModel.getPatientId(), null);
        }

        if (patientProfileModel.getDiagnosis() != null) {
            if (diagnosis != null) {
                setHtmlFormattedString(ctx, diagnosis, getString(R.string.ms_primary_disease), patientProfileModel.getDiagnosis(), null);
            }
        }
        // With two or more allergies, the first two are joined by ", " and the count of the rest
        // is passed as the extra value. Five allergies give "A, B" and "3", while exactly two give
        // no count. With fewer than two, each is followed by ", ", so one allergy "A" becomes "A,
        // " and none gives an empty string.
        if (patientProfileModel.getAllergies() != null) {
            if (patientProfileModel.getAllergies().size() >= 2) {
                String allergy = "";

                allergy = patientProfileModel.getAllergies().get(0) + ", " + patientProfileModel.getAllergies().get(1);
                if (allergies != null) {
                    allergies.setText(allergy);
                }
                String remianingVal = null;
                if (patientProfileModel.getAllergies().size() - 2 > 0) {
                    remianingVal = patientProfileModel.getAllergies().size() - 2 + "";
                }
                if (allergies != null) {
                    setHtmlFormattedString(ctx, allergies, getString(R.string.ms_allergies), allergy, remianingVal);
                }
            } else {
                String allergy = "";
                for (int i = 0; i < patientProfileModel.getAllergies().size(); i++) {
                    allergy = allergy + patientProfileModel.getAllergies().get(i) + ", ";
                }
                if (allergies != null) {
                    setHtmlFormattedString(ctx, allergies, getString(R.string.ms_allergies), allergy, null);
                }
            }
        }

        if (patientProfileModel.getChronicConditions() != null) {
            if (patientProfileModel.getChronicConditions().size() >= 3) {
                String chronic = "";

                chronic = patientProfileModel.getChronicConditions().get(1) + ", " + patientProfileModel.getChronicConditions().get(2);
                String remianingValchrc = null;
                if (patientProfileModel.getChronicConditions().size() - 2 > 0) {
                    remianingValchrc = patientProfileModel.getChronicConditions().size() - 2 + "";
                }
                if (chronicConditions != null) {
                    setHtmlFormattedString(ctx, chronicConditions, getString(R.string.ms_chronic), chronic, remianingValchrc);
                }
            } else {
                // With fewer than three conditions, each is appended followed by ", ", the same
                // way as allergies.
                String chronic = "";
                for (int i = 0; i < patientProfileModel.getChronicConditions().size(); i++) {
                    chronic = chronic + patientProfileModel.getChronicConditions().get(i) + ", ";
                }
                if (chronicConditions != null) {
                    setHtmlFormattedString(ctx, chronicConditions, getString(R.string.ms_chronic), chronic, null);
                }
            }
        }
        // The banner shows only for an inactive patient in the doctor app.
        if(activePatientIndicator != null){
            if(!patientProfileModel.isActive() && AppSharedPref.isDoctorApp(ctx)){
                activePatientIndicator.setVisibility(View.VISIBLE);
            }else{
                activePatientIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up the header by TAG_HEADER in the activity's fragment manager and does nothing if no
     * fragment of that type is there. It reads gender from patientProfileModel, so it must run
     * after the model is set.
     */
    private void getHeader(String pName, String docName, String profileImgUrl, boolean isPatientActive) {
        Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag(TAG_HEADER);
        if (frag instanceof MedicalSummaryHeaderViewFragment) {
            MedicalSummaryHeaderViewFragment headerFragment = (MedicalSummaryHeaderViewFragment) frag;
            headerFragment.setMedicalSummaryHeader(pName, docName, profileImgUrl, isPatientActive,patientProfileModel.getGender());
        }
    }



    /**
     * Asks the dashboard service to set the given patient's flag to the given value; flagCallback
     * updates the star.
     */
    private void setFlag(String patientId, boolean isFlagged){
        DashBoardWebService.destroy();
        DashBoardWebService.getInstance(ctx).setCCMDashboardFlag(ctx, true, flagCallback, patientId,
                UserPreference.getSessionToken(ctx), isFlagged);
    }

    /**
     * Confirms a saved note with a toast; any other reply shows nothing.
     */
    private final WebServiceV2.WebServiceCallback postCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                Toast.makeText(getActivity(), getString(R.string.data_saved_sucessfully_), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Replies that arrive after the fragment is detached are ignored entirely, including hiding
     * the progress bar. Only a success reply carrying a message object reaches setPatientInfo.
     */
    private final WebServiceV2.WebServiceCallback patientCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                hideProgressBar();
                if (response != null) {
                    if (response.optInt(Constants.SUCCESS_KEY) == 1) {
                        if (response.has(Constants.MESSAGE_KEY)) {
                            JSONObject object = response.optJSONObject(Constants.MESSAGE_KEY);
                            setPatientInfo(object);
                        }
                    }
                }
            }
        }
    };

    /**
     * On success it inverts isFlagged and swaps the star image instead of reading a value from the
     * reply, so flagged becomes unflagged and the reverse.
     */
    private final WebServiceV2.WebServiceCallback flagCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null) {

                if (response.optInt(Constants.SUCCESS_KEY) == 1) {
                    if(isFlagged){
                        isFlagged =false;
                        starImageView.setImageResource(R.drawable.icon_star_unselected);
                    }else{
                        isFlagged =true;
                        starImageView.setImageResource(R.drawable.icon_star_selected);
                    }
                }
            }
        }
    };

    /**
     * While attached and on a success reply, opens the "url" field of the reply's message object
     * in a custom tab.
     */
    private final WebServiceV2.WebServiceCallback pdfUrlCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                if (null != response && response.optInt(Constants.SUCCESS_KEY) == 1) {

                    if (response.has(Constants.MESSAGE_KEY)) {
                        JSONObject object = response.optJSONObject(Constants.MESSAGE_KEY);
                        String url = object.optString("url");
                        ViewCustomTabHelper.navigateToCustomTab(ctx, url);
                    }
                }
            }
        }
    };

    /**
     * Sends the opposite of the current flag for the patient given by getPatientID. The star
     * changes only when flagCallback sees success.
     */
    private final View.OnClickListener flaggedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(isFlagged){
                setFlag(getPatientID(getActivity()), false);
            }else{
                setFlag(getPatientID(getActivity()), true);
            }
        }
    };

    /**
     * Reloads the profile and redraws the header with the same request as the first load.
     */
    public void refresh(){
        getPatientInformation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Hands the new active status to Utility's patient status broadcast.
     */
    private void updateBroadcast(boolean isPatientActive){
        Utility.updatePatientStatusBroadcast(ctx,isPatientActive);
    }

    /**
     * A RESULT_OK from the deactivation-reason screen (request 1000) marks the patient inactive
     * locally without another profile request. It then shows the banner in the doctor app and
     * broadcasts the change. Other codes and results only reach the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode ==1000 && resultCode == Activity.RESULT_OK){
            patientProfileModel.setActive(Boolean.FALSE);
            if(!patientProfileModel.isActive() && AppSharedPref.isDoctorApp(ctx)){
                activePatientIndicator.setVisibility(View.VISIBLE);
            }else {
                activePatientIndicator.setVisibility(View.GONE);
            }
            updateBroadcast(patientProfileModel.isActive());
        }
    }
}
