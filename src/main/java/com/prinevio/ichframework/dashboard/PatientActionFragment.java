/*
 * Shows a patient's summary in a dialog and offers actions on that patient: open the profile,
 * write mail, make an audio or video call, toggle the patient in a conference, or dial a phone
 * number over PSTN. onCreate starts two server loads by patient id. The summary fills the views
 * through setValues, and the phone numbers feed the PSTN option list. checkForEnableDisable sets
 * isMail and isLiveHelp from the user's enabled modules and the patient's active flag, and the
 * click handlers check those flags before acting. Every call goes through
 * executeWithCallPermissions, which runs the call at once or parks it in permissionsCallback until
 * onRequestPermissionsResult reports back.
 */
package com.prinevio.ichframework.dashboard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeDialogFragment;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.dashboard.helper.DashboardHelper;
import com.prinevio.ichframework.dashboard.helper.IDashboardCallback;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontEditText;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.inbox.views.InboxComposeActivity;
import com.prinevio.ichframework.livehelp.conferecing.ConferenceManager;
import com.prinevio.ichframework.livehelp.conferecing.ConferenceParticipant;
import com.prinevio.ichframework.livehelp.conferecing.SetupConferenceDialogFragment;
import com.prinevio.ichframework.livehelp.conferecing.SetupConferenceFragmentActivity;
import com.prinevio.ichframework.livehelp.tablet.LiveHelpContainer;
import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryBaseFragment;
import com.prinevio.ichframework.medicalsummary.model.PatientClickSummary;
import com.prinevio.ichframework.medicalsummary.model.Programs;
import com.prinevio.ichframework.model.CommunityUser;
import com.prinevio.ichframework.model.Modules;
import com.prinevio.ichframework.network.LiveHelpWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.restcomm.RestcommUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * A simple {@link DialogFragment} subclass. Use the {@link PatientActionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PatientActionFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Only ever cleared, in onDetach; actions are reported through the separate callback field set
     * by setCallback.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Bundle key under which newInstance stores the patient id and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "PATIENT_ID";
    /**
     * True only when the user has the "video" module and the patient is active; gates the audio,
     * video and conference actions.
     */
    private boolean isLiveHelp;
    /**
     * Read once in onCreate; in onAudioCall it chooses between a direct call (false) and the PSTN
     * option list (true).
     */
    private boolean isDoctorApp;
    /**
     * True only when the user has the "inbox" module and the patient is active; gates the mail
     * action.
     */
    private boolean isMail;
    private String patientId;
    /**
     * Overlay made visible by setValues when the summary marks the patient inactive.
     */
    private View viewInactive;
    /**
     * Set in onCreateView to the hosting activity, before initViews, because checkForEnableDisable
     * and Picasso read it.
     */
    private Context mContext;
    /**
     * Null until the summary request answers. Until then checkForEnableDisable(false) keeps isMail
     * and isLiveHelp false, so the mail and call handlers do nothing, while the profile action
     * passes whatever this field holds.
     */
    private PatientClickSummary patientInfo;
    /**
     * Looked up only on phones; on tablets it stays null, which is why setValues skips the title
     * there.
     */
    private TextView txtViewTitle;
    private TextView txtViewName;
    private TextView txtViewAge;
    private TextView txtViewCondation;
    private TextView txtViewDob;
    private ImageView imgViewClose;
    private ImageView imgProfile;
    private TextView txtViewLastActivity;
    private TextView tvProgram;
    /**
     * Receiver for the profile, mail and call choices; set from outside through setCallback and
     * held only in this field, not in the arguments.
     */
    private OnFragmentInteractionListener callback;
    private FloatingActionButton fabprofile;
    private FloatingActionButton fabMail;
    private FloatingActionButton fabVideoCall;
    private FloatingActionButton fabCall;
    private LinearLayout pstnLinearLayout;
    private CustomFontTextView pstnLiveHelpTextView;
    private CustomFontTextView pstnHomePhoneTextView;
    private View pstnHomePhoneTextView_sep;
    private CustomFontTextView pstnPhoneNumberTextView;
    private View pstnPhoneNumberTextView_sep;
    private CustomFontTextView pstnEmergencyTextView;
    private View pstnEmergencyTextView_sep;
    private CustomFontTextView dialerPstnTextView;
    private ImageView dialerIconImageView;
    /**
     * The four contact fields below stay null until fetchPhoneInfo answers; showPstnCallOptions
     * hides the entry of any that is null or empty.
     */
    private String cellPhone;
    private String emergencyContactNumber;
    private String emergencyContactName;
    private String homePhone;
    /**
     * The manual-number dialog built by showTelephoneDialog; set to null when that dialog is
     * cancelled.
     */
    private Dialog dialog;

    /**
     * Call action waiting for a permission result; only one is held, so a second request before
     * the answer replaces the first.
     */
    private OnPermissionsCallback permissionsCallback;
    private boolean isTab;
    /**
     * Conference button; it is tinted and gated by the same isLiveHelp flag as the two call
     * buttons.
     */
    private FloatingActionButton fabConference;

    /**
     * An action that executeWithCallPermissions runs either at once or after the user grants the
     * call permissions.
     */
    private interface OnPermissionsCallback {
        void onSuccess();
    }

    /**
     * On tablets the dialog window is resized here, after the dialog exists: 400dp wide, height
     * wrapping its content, centred, with a transparent background. On phones the window keeps the
     * theme chosen in onCreate. It returns early when there is no dialog, as when the fragment is
     * not shown as one.
     */
    @Override
    public void onStart() {
        super.onStart();
        isTab = Utils.isTablet(getContext());
        final Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        if (isTab) {
            final float width = Utils.convertDpToPixel(400, getContext());

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // copyFrom keeps every existing window attribute, so only width, height and gravity
            // are overridden.
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = (int) width;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * The framework re-creates fragments through this constructor, so the patient id must come
     * from the arguments set in newInstance, not from constructor parameters.
     */
    public PatientActionFragment() {
        // Required empty public constructor
    }

    /**
     * @param patientId patientId
     * @return A new instance of fragment PatientActionFragment.
     */
    public static PatientActionFragment newInstance(String patientId) {
        PatientActionFragment fragment = new PatientActionFragment();
        Bundle args = new Bundle();
        // Kept in the arguments Bundle so onCreate can read it again after the fragment is
        // re-created.
        args.putString(ARG_PARAM1, patientId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picks the phone-only dialog style, reads the app flavour and patient id, and starts both
     * server loads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTab = Utils.isTablet(getContext());
        if (!isTab) {
            // setStyle takes effect only before the dialog is created, so it has to run here
            // rather than in onStart.
            setStyle(STYLE_NORMAL, R.style.CustomDialogFragmentTheme);
        }
        isDoctorApp = AppSharedPref.isDoctorApp(getActivity());
        // getArguments holds the id only when the fragment was built through newInstance.
        patientId = getArguments().getString(ARG_PARAM1);
        // Both loads are started in onCreate, before the views exist. The summary callback calls
        // setValues only while the view exists, and onViewCreated shows a summary that arrived
        // earlier. Phone fields stay null until fetchPhoneInfo answers, and the PSTN options
        // hide null entries.
        getPatientFromServer(patientId);
        fetchPhoneInfo();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the dialog or the fragment manager attaches the view.
        View view = inflater.inflate(R.layout.fragment_patient_action, container, false);
        mContext = getActivity();
        // initViews calls checkForEnableDisable, which needs mContext, so mContext must be
        // assigned first.
        initViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a summary that arrived before the view existed; when it has not arrived yet,
        // setValues returns at once.
        setValues();
    }


    /**
     * Copies the loaded summary into the views. Age and gender share one line: gender "Female"
     * with age 34 gives "Female, 34 " plus the year_old text, while a null gender and age 0 give
     * "- " plus the year_old text. The last-activity line, profile image, inactive overlay and
     * button states follow.
     */
    private void setValues() {
        if (patientInfo == null) return;

        String name = patientInfo.getName();
        String gender = patientInfo.getGender();
        int age = patientInfo.getAge();
        String lastActive = patientInfo.getLastActive();
        final String yearOldText = getString(R.string.year_old);
        StringBuilder ageGenderBuilder = new StringBuilder();

        if (gender != null) {
            ageGenderBuilder.append(gender);
            ageGenderBuilder.append(", ");
        }
        // Any age of zero or less is treated as unknown and shown as a dash.
        if (age > 0) {
            ageGenderBuilder.append(age);
            ageGenderBuilder.append(" ");
            ageGenderBuilder.append(yearOldText);
        } else {
            ageGenderBuilder.append("- ");
            ageGenderBuilder.append(yearOldText);
        }

        txtViewAge.setText(ageGenderBuilder.toString());
        // The title view exists only on phones, as looked up in initViews.
        if (!isTab) {
            txtViewTitle.setText(name);
        }
        txtViewName.setText(name);
        String birthDate = patientInfo.getBirthDate();
        txtViewDob.setText(birthDate);
        // A summary without a primary disease leaves the condition at its layout default.
        if (patientInfo.getPrimaryDisease() != null) {
            txtViewCondation.setText(patientInfo.getPrimaryDisease().trim());
        }

        // Each program name is followed by a comma, so two programs give "A,B,", and that string
        // is passed through MedicalSummaryBaseFragment.removeCommaFromLastIndex before display.
        // With no programs the view keeps its layout text.
        if (patientInfo.getPrograms() != null && patientInfo.getPrograms().size() > 0) {
            StringBuilder builder = new StringBuilder();
            Iterator iterator = patientInfo.getPrograms().iterator();
            while (iterator.hasNext()) {
                builder.append(((Programs) iterator.next()).getName() + ",");
            }
            tvProgram.setText(MedicalSummaryBaseFragment.removeCommaFromLastIndex(builder.toString()));
        }

        String lastActivityText = getString(R.string.last_activity);
        StringBuilder lastActivityBuilder = new StringBuilder(lastActivityText).append(" - ").append(lastActive);
        txtViewLastActivity.setText(lastActivityBuilder.toString());

        setProfileImage(patientInfo.getImageURL());

        boolean isActive = patientInfo.isActive();
        if (isActive) {
            viewInactive.setVisibility(View.GONE);
        } else {
            viewInactive.setVisibility(View.VISIBLE);
        }

        // Runs the enable check again with the real active flag, replacing the disabled state set
        // in initViews.
        checkForEnableDisable(isActive);
    }

    /**
     * Loads the patient photo only for a non-empty URL; otherwise the view keeps its layout image.
     * A progress placeholder shows while loading, and on failure a male, female or neutral
     * fallback is chosen by a case-insensitive gender match.
     */
    private void setProfileImage(String logoURL) {

        if (logoURL != null && logoURL.length() > 0) {
            String gender = patientInfo.getGender();

            if ("Male".equalsIgnoreCase(gender)) {
                Picasso.with(mContext).load(logoURL)
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.profile_avatar_male)
                        .into(imgProfile);
            } else if ("Female".equalsIgnoreCase(gender)) {
                Picasso.with(mContext).load(logoURL)
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.profile_avatar_female)
                        .into(imgProfile);
            } else {
                Picasso.with(mContext).load(logoURL)
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.ic_no_preview)
                        .into(imgProfile);
            }
        }
    }

    /**
     * Binds every view and click listener. The buttons start out greyed and gated through
     * checkForEnableDisable(false) until a summary says whether the patient is active.
     */
    private void initViews(View view) {
        viewInactive = view.findViewById(R.id.ms_inactive_layout);
        txtViewName = (TextView) view.findViewById(R.id.tv_patient_name);
        txtViewAge = (TextView) view.findViewById(R.id.tv_age);
        txtViewCondation = (TextView) view.findViewById(R.id.tv_condition_value);
        txtViewDob = (TextView) view.findViewById(R.id.tv_dob_value);
        imgProfile = (ImageView) view.findViewById(R.id.iv_patient);
        txtViewLastActivity = (TextView) view.findViewById(R.id.tv_last_activity);
        tvProgram = (TextView) view.findViewById(R.id.tv_program_value);
        fabprofile = (FloatingActionButton) view.findViewById(R.id.fabProfile);
        fabMail = (FloatingActionButton) view.findViewById(R.id.fabCompose);
        fabVideoCall = (FloatingActionButton) view.findViewById(R.id.fabVideoCall);
        fabCall = (FloatingActionButton) view.findViewById(R.id.fabCall);
        fabConference = (FloatingActionButton) view.findViewById(R.id.fabConferenceCall);

        checkForEnableDisable(false);
        // The title and close icon are looked up only on phones; on tablets they stay null.
        if(!isTab){
            txtViewTitle = (TextView) view.findViewById(R.id.title);
            imgViewClose = (ImageView) view.findViewById(R.id.imgViewClose);
            imgViewClose.setOnClickListener(this);
            imgViewClose.setColorFilter(Utils.getColor(getContext(),R.color.black));
        }
        fabprofile.setOnClickListener(this);
        fabMail.setOnClickListener(this);
        fabVideoCall.setOnClickListener(this);
        fabCall.setOnClickListener(this);
        fabConference.setOnClickListener(this);


        // initialize pstn call option views
        initPstnCallOptions(view);
    }

    /**
     * Routes button taps by view id. The close icon reaches this handler only on phones, where
     * initViews registers it.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fabProfile) {
            doProfileAction();
        } else if (id == R.id.fabCompose) {
            doMailComposeAction();
        } else if (id == R.id.fabVideoCall) {
            onVideoCallClicked();
        } else if (id == R.id.fabCall) {
            onAudioCall();
        } else if (id == R.id.fabConferenceCall) {
            onConferenceClicked();
        }else if(id == R.id.imgViewClose){
            dismiss();
        }
    }

    /**
     * Does nothing while isMail is false; otherwise hands the summary to the callback, if one is
     * set, and closes the dialog.
     */
    private void doMailComposeAction() {
        if (isMail) {
            if (callback != null) {
                callback.onFragmentInteractionMail(patientInfo);
            }
            dismiss();
        }
    }

    /**
     * Unlike mail and the calls, this action is not gated by any flag; it passes the summary as it
     * is and always closes the dialog.
     */
    private void doProfileAction() {
        if (callback != null) {
            callback.onFragmentInteractionProfile(patientInfo);
        }
        dismiss();
    }

    /**
     * Hands the summary to the callback's call hook, if a callback is set, and closes the dialog.
     */
    private void doCallAction() {
        if (callback != null) {
            callback.onFragmentInteractionCall(patientInfo);
        }
        dismiss();
    }

    public void setCallback(OnFragmentInteractionListener callback) {
        this.callback = callback;
    }

    public OnFragmentInteractionListener getCallback() {
        return callback;
    }

    /**
     * Receives the actions chosen for the patient in this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteractionCall(PatientClickSummary patientInfo);

        void onFragmentInteractionVideoCall(PatientClickSummary patientInfo);

        void onFragmentInteractionProfile(PatientClickSummary patientInfo);

        void onFragmentInteractionMail(PatientClickSummary patientInfo);

        void onFragmentInteractionConference(PatientClickSummary patientInfo);
    }

    /**
     * Requests the summary through DashboardHelper. Only a PatientClickSummary reply is used, and
     * the requested id is written into it so later getPatientId calls return it. Errors are
     * ignored, leaving the layout defaults and the disabled buttons in place.
     */
    private void getPatientFromServer(String patientId) {
        DashboardHelper helper = new DashboardHelper();
        helper.getPatientSummary(true, getActivity(), patientId, new IDashboardCallback() {
            @Override
            public void onResponseRecieved(Object object) {
                if (object != null && object instanceof PatientClickSummary) {
                    patientInfo = (PatientClickSummary) object;
                    patientInfo.setPatientId(patientId);
                    // The reply can come before onCreateView or after the view is gone; in those
                    // cases setValues must not touch views.
                    if (getView() != null) setValues();
                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /**
     * Gated by isLiveHelp. In the patient app it places an audio-only call to the patient's AOR
     * (the video flag is false). In the doctor app it opens the PSTN option list, or closes it if
     * it is already open.
     */
    private void onAudioCall() {
        if (isLiveHelp) {
            if (!isDoctorApp) {
                executeWithCallPermissions(new OnPermissionsCallback() {
                    @Override
                    public void onSuccess() {
                        RestcommUtils.makeCall(patientInfo.getAor(), patientInfo.getName(), false, getActivity());
                        dismiss();
                    }
                });
            } else {
                if (pstnLinearLayout.getVisibility() == View.VISIBLE) {
                    pstnLinearLayout.setVisibility(View.GONE);
                } else {
                    showPstnCallOptions();
                }
            }
        }
    }

    /**
     * Gated by isLiveHelp; places a call to the patient's AOR with the video flag true, once call
     * permissions are held, then closes the dialog.
     */
    private void onVideoCallClicked() {
        if (isLiveHelp) {
            executeWithCallPermissions(new OnPermissionsCallback() {
                @Override
                public void onSuccess() {
                    RestcommUtils.makeCall(patientInfo.getAor(), patientInfo.getName(), true, getActivity());
                    dismiss();
                }
            });
        }
    }

    /**
     * Stores the patient's id, name and AOR in shared preferences before broadcasting the
     * navigation action that carries the id.
     */
    private void onMedicalSummaryClicked() {
        String patientID = patientInfo.getPatientId();
        AppSharedPref.setDoctorPatient(mContext, patientID);
        AppSharedPref.setPatientName(mContext, patientInfo.getName());
        AppSharedPref.setPatientAOR(mContext, patientInfo.getAor());
        Utils.navigationDrawerActionWithDataBroadcast(mContext,
                111,
                patientID);
    }

    /**
     * Opens the compose screen with a String map under "msg_data". The action key is
     * "medical_summary_compose", and the recipient is given by patient id ("to") and name
     * ("toName").
     */
    private void sendComposeRequest() {
        Intent mailIntent = new Intent(getActivity(), InboxComposeActivity.class);
        HashMap<String, String> mailIntentParams = new HashMap<>();
        String patientId = patientInfo.getPatientId();
        String patientName = patientInfo.getName();
        mailIntentParams.put("action", "medical_summary_compose");
        mailIntentParams.put("to", patientId);
        mailIntentParams.put("toName", patientName);
        mailIntent.putExtra("msg_data", mailIntentParams);
        getActivity().startActivity(mailIntent);
    }

    /**
     * Gated by isLiveHelp. Builds a CommunityUser from the summary, toggles that participant in
     * the shared ConferenceManager, and then opens the conference setup screen: a titled dialog
     * with a close icon on tablets, an activity on phones. The patient dialog closes in both
     * cases.
     */
    private void onConferenceClicked() {
        if (isLiveHelp) {
            CommunityUser user = new CommunityUser();
            user.setFullName(patientInfo.getName());
            user.setId(patientId);
            user.setAor(patientInfo.getAor());
            user.setImageUrl(patientInfo.getImageURL());

            ConferenceParticipant participant = new ConferenceParticipant(user, true);
            ConferenceManager manager = ConferenceManager.getInstance();
            // Tapping again for a patient who is already a participant removes them rather than
            // adding them twice.
            if (manager.hasPariticipant(participant)) {
                manager.removeParticipant(participant);
            } else {
                manager.addParticipant(participant);
            }
            if (Utils.isTablet(getActivity())) {
                SetupConferenceDialogFragment conferenceDialog = new SetupConferenceDialogFragment();
                CustomizeDialogFragment dialogFragment = new CustomizeDialogFragment(conferenceDialog);
                dialogFragment.setTitle(getActivity().getResources().getString(R.string.setup_conference))
                        .setCloseIcon(true).show(getActivity().getSupportFragmentManager(), "Dialog");
            } else {
                Intent intent = new Intent(getActivity(), SetupConferenceFragmentActivity.class);
                startActivity(intent);
            }
            dismiss();

        }
    }


    //PSTN phone  call options begins from here....
    private View.OnClickListener pstnOptionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The live-help entry places the same audio call to the AOR as the patient-app path in
            // onAudioCall.
            if (pstnLiveHelpTextView == view) {
                executeWithCallPermissions(new OnPermissionsCallback() {
                    @Override
                    public void onSuccess() {
                        RestcommUtils.makeCall(patientInfo.getAor(), patientInfo.getName(), false, getActivity());
                        dismiss();
                    }
                });
            } else if (view == pstnHomePhoneTextView) {
                executeWithCallPermissions(new OnPermissionsCallback() {
                    @Override
                    public void onSuccess() {
                        RestcommUtils.makePSNTCall(patientInfo.getAor(),
                                patientInfo.getName(), homePhone, getActivity());
                        dismiss();
                    }
                });
            } else if (view == pstnPhoneNumberTextView) {
                executeWithCallPermissions(new OnPermissionsCallback() {
                    @Override
                    public void onSuccess() {
                        RestcommUtils.makePSNTCall(patientInfo.getAor(),
                                patientInfo.getName(), cellPhone, getActivity());
                        dismiss();
                    }
                });
            } else if (view == pstnEmergencyTextView) {
                executeWithCallPermissions(new OnPermissionsCallback() {
                    @Override
                    public void onSuccess() {
                        RestcommUtils.makePSNTCall(patientInfo.getAor(),
                                patientInfo.getName(), emergencyContactNumber, getActivity());
                        dismiss();
                    }

                });
            } else if (view == dialerIconImageView) {
                // The dialer icon starts a call only when the field holds at least 10 characters,
                // the same limit at which the TextWatcher swaps the icon. This path leaves the
                // dialog open after the call starts.
                final Editable dialingNumber = dialerPstnTextView.getEditableText();
                if (dialingNumber != null && dialingNumber.length() >= 10) {
                    executeWithCallPermissions(new OnPermissionsCallback() {
                        @Override
                        public void onSuccess() {
                            RestcommUtils.makePSNTCall(patientInfo.getAor(),
                                    patientInfo.getName(), dialingNumber.toString(), getActivity());
                        }

                    });
                }
            } else if (view == dialerPstnTextView) {
                // Tapping the number field opens the manual-entry dialog, prefilled with whatever
                // the field holds.
                Editable dialingNumber = dialerPstnTextView.getEditableText();
                showTelephoneDialog(getActivity(), dialingNumber.toString());
            }
        }
    };

    /**
     * Binds the PSTN list views, attaching the shared pstnOptionsClickListener to each entry, the
     * dialer icon and the dialer field.
     */
    private void initPstnCallOptions(View view) {
        pstnLinearLayout = (LinearLayout) view.findViewById(R.id.pstnLinearLayout);
        pstnLiveHelpTextView = (CustomFontTextView) view.findViewById(R.id.pstnLiveHelpTextView);
        pstnLiveHelpTextView.setOnClickListener(pstnOptionsClickListener);
        pstnHomePhoneTextView = (CustomFontTextView) view.findViewById(R.id.pstnHomePhoneTextView);
        pstnHomePhoneTextView.setOnClickListener(pstnOptionsClickListener);
        pstnHomePhoneTextView_sep = view.findViewById(R.id.pstnHomePhoneTextView_sep); //seprator
        pstnPhoneNumberTextView = (CustomFontTextView) view.findViewById(R.id.pstnPhoneNumberTextView);
        pstnPhoneNumberTextView.setOnClickListener(pstnOptionsClickListener);
        pstnPhoneNumberTextView_sep = view.findViewById(R.id.pstnPhoneNumberTextView_sep); //seprator
        pstnEmergencyTextView = (CustomFontTextView) view.findViewById(R.id.pstnEmergencyTextView);
        pstnEmergencyTextView.setOnClickListener(pstnOptionsClickListener);
        pstnEmergencyTextView_sep = view.findViewById(R.id.pstnEmergencyTextView_sep); //seprator
        dialerIconImageView = (ImageView) view.findViewById(R.id.dialerIconImageView);
        dialerIconImageView.setOnClickListener(pstnOptionsClickListener);
        dialerPstnTextView = (CustomFontTextView) view.findViewById(R.id.dialerPstnTextView);
        // Swaps the dialer icon by length: 9 characters show the keypad icon, and 10 or more show
        // the call-now icon.
        dialerPstnTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() >= 10) {
                    dialerIconImageView.setImageResource(R.drawable.icon_callnow_ms);
                } else {
                    dialerIconImageView.setImageResource(R.drawable.icon_keypad_active);
                }
            }
        });
        dialerPstnTextView.setOnClickListener(pstnOptionsClickListener);

    }

    /**
     * Makes the list visible and shows each stored number's entry and its separator only when the
     * number is non-empty. For example, a home phone still null before fetchPhoneInfo answers, or
     * returned as "", hides that entry. The live-help entry and the dialer keep their layout
     * visibility.
     */
    private void showPstnCallOptions() {
        pstnLinearLayout.setVisibility(View.VISIBLE);
        if (homePhone != null && homePhone.length() >= 1) {
            pstnHomePhoneTextView.setVisibility(View.VISIBLE);
            pstnHomePhoneTextView_sep.setVisibility(View.VISIBLE); //seprator
        } else {
            pstnHomePhoneTextView.setVisibility(View.GONE);
            pstnHomePhoneTextView_sep.setVisibility(View.GONE); //seprator
        }

        if (emergencyContactNumber != null && emergencyContactNumber.length() >= 1) {
            pstnEmergencyTextView.setVisibility(View.VISIBLE);
            pstnEmergencyTextView_sep.setVisibility(View.VISIBLE); //seprator
        } else {
            pstnEmergencyTextView.setVisibility(View.GONE);
            pstnEmergencyTextView_sep.setVisibility(View.GONE); //seprator
        }

        if (cellPhone != null && cellPhone.length() >= 1) {
            pstnPhoneNumberTextView.setVisibility(View.VISIBLE);
            pstnPhoneNumberTextView_sep.setVisibility(View.VISIBLE); //seprator
        } else {
            pstnPhoneNumberTextView.setVisibility(View.GONE);
            pstnPhoneNumberTextView_sep.setVisibility(View.GONE); //seprator
        }
    }


    /**
     * Written by the phone dialog's TextWatcher and read by its positive button; it always
     * reflects the latest text in the most recently opened dialog.
     */
    private boolean isPhoneNumberValid = false;

    /**
     * Shows a non-cancelable dialog for entering a number of 10 to 15 characters. The text turns
     * red while it is shorter than 10. A confirmed valid number is copied into the dialer field,
     * and the call starts once permissions are held.
     */
    public void showTelephoneDialog(Context ctx, String telephoneNo) {
        if (telephoneNo == null) {
            telephoneNo = "";
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.insert_phone_dialog_with_options, null);
        Button positiveButton = (Button) view.findViewById(R.id.positiveButton);
        Button negativeButton = (Button) view.findViewById(R.id.negativeButton);
        final CustomFontEditText phoneEditText = (CustomFontEditText) view.findViewById(R.id.phoneEditText);
        // Caps input at 15 characters; combined with the 10-character minimum, only lengths 10 to
        // 15 count as valid.
        phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                isPhoneNumberValid = editable != null && editable.length() >= 10;
                if (!isPhoneNumberValid) {
                    phoneEditText.setTextColor(Color.RED);
                } else {
                    phoneEditText.setTextColor(Color.BLACK);
                }
            }

        });
        // The watcher is attached before this setText, so the prefilled number already sets
        // isPhoneNumberValid and the text colour.
        phoneEditText.setText(telephoneNo);
        dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //must be on top of setContentView
        dialog.setContentView(view);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // Back and outside taps do not close it; only the two buttons do.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();


        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phoneNumber = phoneEditText.getText().toString().trim();
                if (isPhoneNumberValid) {
                    // Copies the number into the dialer field, so it stays visible in the PSTN
                    // list.
                    dialerPstnTextView.setText(phoneNumber);
                    executeWithCallPermissions(new OnPermissionsCallback() {
                        @Override
                        public void onSuccess() {
                            RestcommUtils.makePSNTCall(patientInfo.getAor(),
                                    patientInfo.getName(), phoneNumber, getActivity());
                            // After the call starts, both the number dialog and the patient dialog
                            // close.
                            dialog.dismiss();
                            dismiss();
                        }

                    });
                } else {
                    Toast.makeText(getActivity(), R.string.enter_valid_phone_number, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Cancel closes only the number dialog; the patient dialog and its PSTN list stay open.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT only asks for the keyboard; the system may decline to show it.
        imm.showSoftInput(phoneEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    // fetch phone info of the selected user
    private void fetchPhoneInfo() {
        // The session token from the stored user data authenticates the phone-info request for
        // patientId.
        String sessionToken = UserPreference.getUserData(getActivity()).getSessionToken();
        // Points the shared service instance at this activity before the request is issued.
        LiveHelpWebService.getInstance(getActivity()).updateContext(getActivity());
        WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject object) {
                // optInt returns 0 for a missing "success" key, so a reply without it is ignored
                // like a failure and the fields stay null.
                if (object != null && object.optInt("success") == 1) {
                    // get the phone json object from the message object
                    // we parse the mobile, emergency contact, home phone info here
                    JSONObject phoneJsonObject = object.optJSONObject("message");
                    if (phoneJsonObject != null) {
                        // optString turns a missing key into "", which showPstnCallOptions treats
                        // the same as no number.
                        cellPhone = phoneJsonObject.optString("cell");
                        emergencyContactNumber = phoneJsonObject.optString("emergencyContactNumber");
                        emergencyContactName = phoneJsonObject.optString("emergencyContactName");
                        homePhone = phoneJsonObject.optString("homePhone");
                    }
                }
            }
        };
        // call the webservice api to fetch the phone info
        LiveHelpWebService.getInstance(getActivity()).fetchPhoneInfo(true, callback, sessionToken, patientId);
    }


    /**
     * Combines the user's enabled modules with the patient's active flag. For example, a user with
     * the "video" module viewing an inactive patient gets isLiveHelp false and grey call buttons.
     * The colour filters only tint the buttons, which stay clickable; the flags are what stop the
     * handlers.
     */
    private void checkForEnableDisable(boolean isActive) {
        // Assumes the stored user data and its module map exist; module presence is tested by key
        // alone.
        HashMap<String, Modules> modulesHashMap = UserPreference.getUserData(mContext).getModulesHashMap();
        if (modulesHashMap.containsKey("inbox") && isActive) {
            isMail = true;
            fabMail.setColorFilter(Utils.getColor(mContext, R.color.yellowish), PorterDuff.Mode.SRC_IN);
        } else {
            isMail = false;
            fabMail.setColorFilter(Utils.getColor(mContext, R.color.black_CC), PorterDuff.Mode.SRC_IN);
        }

        if (modulesHashMap.containsKey("video") && isActive) {
            isLiveHelp = true;
            fabVideoCall.setColorFilter(Utils.getColor(mContext, R.color.video_popup_icon_color), PorterDuff.Mode.SRC_IN);
            fabCall.setColorFilter(Utils.getColor(mContext, R.color.orange1), PorterDuff.Mode.SRC_IN);
            fabConference.setColorFilter(Utils.getColor(mContext, R.color.color_conference), PorterDuff.Mode.SRC_IN);
        } else {
            isLiveHelp = false;
            fabVideoCall.setColorFilter(Utils.getColor(mContext, R.color.black_CC), PorterDuff.Mode.SRC_IN);
            fabCall.setColorFilter(Utils.getColor(mContext, R.color.black_CC), PorterDuff.Mode.SRC_IN);
            fabConference.setColorFilter(Utils.getColor(mContext, R.color.black_CC), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Runs the action at once when every permission in LiveHelpContainer.permissions is already
     * granted. Otherwise it parks the action and asks for the permissions with request code 7; the
     * action then runs from onRequestPermissionsResult.
     */
    private void executeWithCallPermissions(final OnPermissionsCallback permissionsCallback) {
        String[] permissions = LiveHelpContainer.permissions;

        if (!Utils.hasPermissions(getActivity(), permissions)) {
            // Stored before asking, because the answer arrives later in
            // onRequestPermissionsResult.
            this.permissionsCallback = permissionsCallback;
            requestPermissions(permissions, 7);
        } else {
            permissionsCallback.onSuccess();
        }
    }

    /**
     * Checks the permissions again against the system rather than reading grantResults. If they
     * are held, the pending action runs once and is cleared, so a later result cannot replay it.
     * Otherwise a denial toast is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Utils.hasPermissions(getActivity(), permissions)) {
            if (permissionsCallback != null) {
                permissionsCallback.onSuccess();
                permissionsCallback = null;
            }
        } else {
            Toast.makeText(getActivity(), R.string.str_permission_denied, Toast.LENGTH_SHORT).show();
        }
    }
}
