/*
 * Shows a contact dialog with audio, video, message and conference actions, plus a second panel of
 * phone (PSTN) call choices used only in the doctor app. onCreateView reads the contact from the
 * arguments, sets up both option panels and, for a doctor app whose contact is not the support
 * account, starts a request whose callback fills in the contact's phone numbers. The phone panel
 * later reads those fields to decide which rows to show. Every call action goes through
 * executeWithCallPermissions, which runs the action at once or stores it until the permission
 * result arrives in onRequestPermissionsResult.
 */
package com.prinevio.ichframework.livehelp.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontEditText;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.inbox.views.InboxComposeActivity;
import com.prinevio.ichframework.livehelp.conferecing.ConferenceManager;
import com.prinevio.ichframework.livehelp.conferecing.ConferenceParticipant;
import com.prinevio.ichframework.livehelp.conferecing.SetupConferenceDialogFragment;
import com.prinevio.ichframework.livehelp.conferecing.SetupConferenceFragmentActivity;
import com.prinevio.ichframework.livehelp.interfaces.OnPermissionsCallback;
import com.prinevio.ichframework.livehelp.tablet.LiveHelpContainer;
import com.prinevio.ichframework.model.CommunityUser;
import com.prinevio.ichframework.network.LiveHelpWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.restcomm.RestcommUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Handles clicks from the main option row itself; the phone panel uses the separate
 * pstnOptionsClickListener instead.
 */
public class LivehelpDialCallDialogFragment extends DialogFragment implements View.OnClickListener {

    private TextView mToNameTV;
    private String mAor;
    private Button close;
    private String mName;
    private CustomCallButton mAudioCallBT;
    private CustomCallButton mVideoCallBT;
    private ImageButton mMessage;
    private ImageView userAvatar;
    private CommunityUser user;
    private MessageButton message_text;
    /**
     * Set from the "video" module flag; it gates audio, video and conference clicks and the phone
     * panel.
     */
    private boolean isLiveHelpEnabled;
    private boolean isMessageModuleEnabled;
    private String mUserId;
    private boolean fromHistoryFrag = false;
    private String displayName = "";
    private AddressText mAddressText;
    private String mUserName;
    private int mCallerModule;

    /**
     * When true, tapping audio call opens the phone panel instead of placing a call directly.
     */
    private boolean isDoctorApp;
    private LinearLayout callOptionsLinearLayout, pstnLinearLayout;
    private CustomFontTextView callTextView, messageTextView, videoCallTextView, confTextView;

    private CustomFontTextView pstnLiveHelpTextView, pstnHomePhoneTextView, pstnPhoneNumberTextView,
            pstnEmergencyTextView, dialerPstnTextView;
    private View pstnHomePhoneTextView_sep, pstnPhoneNumberTextView_sep, pstnEmergencyTextView_sep;
    private ImageView dialerIconImageView, backImageView;
    /**
     * Filled only by the fetchPhoneInfo callback and null until then, so the phone panel shows no
     * number rows before a successful response.
     */
    private String cellPhone, homePhone, emergencyContactName, emergencyContactNumber;

    /**
     * Holds the one action waiting on a permission request; a second request made before the
     * result arrives replaces it.
     */
    private OnPermissionsCallback permissionsCallback;

    /**
     * Builds the view, reads module flags before initCallOptions so it can pick listeners or
     * disabled icons, then loads the contact and avatar and, when needed, starts the phone-number
     * request.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.medical_summary_dial_call_dialog_fragment_layout, container, false);
        isLiveHelpEnabled = UserPreference.getUserData(getActivity()).isModuleEnabled("video");
        isMessageModuleEnabled = UserPreference.getUserData(getActivity()).isModuleEnabled("inbox");
        isDoctorApp = AppSharedPref.isDoctorApp(getActivity());
        mToNameTV = rootView.findViewById(R.id.live_help_call_dialog_name);

        // Both panels are wired up before the contact is read; their listeners use mAor and
        // displayName only when clicked, by which time the arguments have been applied.
        initCallOptions(rootView);
        initPstnCallOptions(rootView);

        // Pick up the contact from the fragment arguments
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // The contact is expected under "livehelp_contact" whenever arguments exist, since its
            // fields are read straight away.
            user = (CommunityUser) arguments.getSerializable("livehelp_contact");
            mName = user.getFullName();
            mToNameTV.setText(mName);
            displayName = mName;
            mUserName = user.getUserName();
            mAor = user.getAor();
            mUserId = user.getId();
            fromHistoryFrag = arguments.getBoolean("fromHistoryFrag", false);
            // getInt returns 0 when "module" is absent.
            mCallerModule = arguments.getInt("module");
        }
        userAvatar = (ImageView) rootView.findViewById(R.id.live_help_call_dialog_img);

        // The avatar is loaded only when a contact was supplied; otherwise the layout's own image
        // stays.
        if (user != null) {
            // imageloader
            ImageLoader imageloader = ImageLoader.getInstance();
            ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(getActivity());
            imageloader.init(config);

            MyCommunityUtils.showRoundImage(getActivity(), imageloader, userAvatar, user.getImageURL_small(),
                    R.drawable.my_community_avatar, 100, 100);
        }

        close = rootView.findViewById(R.id.live_help_call_dialog_close);
        close.setOnClickListener(this);

        new CallbackOwnerActivity() {
            @Override
            public void performCallbackOwnerActivity() {
                dismiss();
            }
        };
        // Phone numbers are fetched only for the doctor app and never for the account stored as
        // the support user.
        if (isDoctorApp && user != null && !isTechnicalSupportUser()) {
            fetchPhoneInfo();
        }
        return rootView;
    }

    /**
     * Compares the contact's user name with the value saved under "support" in shared preferences;
     * a null user or user name counts as not support.
     */
    private boolean isTechnicalSupportUser() {
        if (user != null && user.getUserName() != null) {
            String supportUser = MyCommunityUtils.getFromSharedPref(getActivity(), "support");
            if (user.getUserName().equals(supportUser)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the session token and contact id, and on a success response copies the cell, home and
     * emergency contact fields into this fragment.
     */
    private void fetchPhoneInfo() {

        String id = user.getId();
        String token = UserPreference.getUserData(getActivity()).getSessionToken();
        LiveHelpWebService.getInstance(getActivity()).updateContext(getActivity());
        WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject jsonObject) {
                // optInt defaults to 0, so a missing or non-1 "success" leaves all phone fields
                // untouched.
                if (jsonObject != null && jsonObject.optInt("success",0) == 1) {
                    JSONObject data = jsonObject.optJSONObject("message");
                    if (data != null) {
                        JSONObject addressJson = data.optJSONObject("address");
                        // optString yields an empty string for a missing key, which
                        // showPstnCallOptions treats like null and hides that row.
                        cellPhone = data.optString("cell");
                        emergencyContactNumber = data.optString("emergencyContactNumber");
                        emergencyContactName = data.optString("emergencyContactName");
                        homePhone = data.optString("homePhone");
                    }
                }
            }
        };
        LiveHelpWebService.getInstance(getActivity()).fetchPhoneInfo(true, callback, token, id);
    }

    /**
     * Each option gets a click listener only when its module is enabled; a disabled option gets a
     * greyed icon and no listener, so taps on it do nothing.
     */
    private void initCallOptions(View rootView) {

        callOptionsLinearLayout = rootView.findViewById(R.id.callOptionsLinearLayout);

        callTextView = rootView.findViewById(R.id.callTextView);
        if (isLiveHelpEnabled) {
            callTextView.setOnClickListener(this);
        } else {
            callTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_audio_call_ms_disable, 0, 0, 0);
        }

        videoCallTextView = rootView.findViewById(R.id.videoCallTextView);
        if (isLiveHelpEnabled) {
            videoCallTextView.setOnClickListener(this);
        } else {
            videoCallTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_video_call_disable, 0, 0, 0);
        }

        messageTextView = rootView.findViewById(R.id.messageTextView);
        if (isMessageModuleEnabled) {
            messageTextView.setOnClickListener(this);
        } else {
            messageTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msz_disable, 0, 0, 0);
        }

        confTextView = rootView.findViewById(R.id.confTextView);
        if (isLiveHelpEnabled) {
            confTextView.setOnClickListener(this);
        } else {
            confTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_conf_disable, 0, 0, 0);
        }
    }

    /**
     * Every phone panel control shares pstnOptionsClickListener, which tells them apart by
     * identity.
     */
    private void initPstnCallOptions(View rootView) {

        pstnLinearLayout = rootView.findViewById(R.id.pstnLinearLayout);

        pstnLiveHelpTextView = rootView.findViewById(R.id.pstnLiveHelpTextView);
        pstnLiveHelpTextView.setOnClickListener(pstnOptionsClickListener);

        pstnHomePhoneTextView = rootView.findViewById(R.id.pstnHomePhoneTextView);
        pstnHomePhoneTextView.setOnClickListener(pstnOptionsClickListener);
        pstnHomePhoneTextView_sep = rootView.findViewById(R.id.pstnHomePhoneTextView_sep);

        pstnPhoneNumberTextView = rootView.findViewById(R.id.pstnPhoneNumberTextView);
        pstnPhoneNumberTextView.setOnClickListener(pstnOptionsClickListener);
        pstnPhoneNumberTextView_sep = rootView.findViewById(R.id.pstnPhoneNumberTextView_sep);

        pstnEmergencyTextView = rootView.findViewById(R.id.pstnEmergencyTextView);
        pstnEmergencyTextView.setOnClickListener(pstnOptionsClickListener);
        pstnEmergencyTextView_sep = rootView.findViewById(R.id.pstnEmergencyTextView_sep);

        dialerIconImageView = rootView.findViewById(R.id.dialerIconImageView);
        dialerIconImageView.setOnClickListener(pstnOptionsClickListener);

        backImageView = rootView.findViewById(R.id.backImageView);
        backImageView.setOnClickListener(pstnOptionsClickListener);

        dialerPstnTextView = rootView.findViewById(R.id.dialerPstnTextView);
        // Switches the dialer icon from a keypad to a call-now icon once the entered number
        // reaches 10 characters, matching the length the icon's click handler requires.
        dialerPstnTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() >= 10) {
                    dialerIconImageView.setImageResource(R.drawable.icon_callnow_ms);
                } else {
                    dialerIconImageView.setImageResource(R.drawable.icon_keypad_active);
                }
            }
        });
        dialerPstnTextView.setOnClickListener(pstnOptionsClickListener);
    }

    /**
     * Maps each phone panel control to its action: an app call, a PSTN call to the home, cell or
     * emergency number, a call to the typed number, opening the number entry dialog, or returning
     * to the main options.
     */
    private View.OnClickListener pstnOptionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pstnLiveHelpTextView == v) {
                executeWithCallPermissions(() -> {
                    // Same as the non-doctor audio call: an app call to the contact's address, not
                    // a phone line.
                    RestcommUtils.makeCall(mAor, displayName, false, getActivity());
                    dismiss();
                });
            } else if (v == pstnHomePhoneTextView) {
                executeWithCallPermissions(() -> {
                    // The number comes from fetchPhoneInfo; the row is only visible when that
                    // number is non-empty.
                    RestcommUtils.makePSNTCall(mAor, displayName, homePhone, getActivity());
                    dismiss();
                });
            } else if (v == pstnPhoneNumberTextView) {
                executeWithCallPermissions(() -> {
                    RestcommUtils.makePSNTCall(mAor, displayName, cellPhone, getActivity());
                    dismiss();
                });
            } else if (v == pstnEmergencyTextView) {
                executeWithCallPermissions(() -> {
                    RestcommUtils.makePSNTCall(mAor, displayName, emergencyContactNumber, getActivity());
                    dismiss();
                });
            } else if (v == dialerIconImageView) {
                // The call runs only for 10 or more characters; shorter input does nothing.
                Editable dialNumber = dialerPstnTextView.getEditableText();
                if (dialNumber != null && dialNumber.length() >= 10) {
                    executeWithCallPermissions(() -> RestcommUtils.makePSNTCall(mAor, displayName, dialNumber.toString(), getActivity()));
                }
            } else if (v == dialerPstnTextView) {
                Editable dialNumber = dialerPstnTextView.getEditableText();
                // Tapping the number text opens the entry dialog pre-filled with whatever is
                // shown.
                showTelephoneDialog(getActivity(), dialNumber.toString());
            } else if (v == backImageView) {
                backToCallOptions();
            }
        }
    };


    /**
     * Title suppression must be requested on the window before content is set, which
     * DialogFragment does after this method returns.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Swaps the main options for the phone panel and shows each number row with its separator only
     * when that number is non-empty; it is a no-op when the video module is off.
     */
    private void showPstnCallOptions() {
        if (!isLiveHelpEnabled) {
            return;
        }
        backImageView.setVisibility(View.VISIBLE);
        callOptionsLinearLayout.setVisibility(View.GONE);
        pstnLinearLayout.setVisibility(View.VISIBLE);

        // Example: homePhone "" or null hides the row and separator; any non-empty string shows
        // both.
        if (homePhone != null && homePhone.length() >= 1) {
            pstnHomePhoneTextView.setVisibility(View.VISIBLE);
            pstnHomePhoneTextView_sep.setVisibility(View.VISIBLE);
        } else {
            pstnHomePhoneTextView.setVisibility(View.GONE);
            pstnHomePhoneTextView_sep.setVisibility(View.GONE);
        }
        if (emergencyContactNumber != null && emergencyContactNumber.length() >= 1) {
            pstnEmergencyTextView.setVisibility(View.VISIBLE);
            pstnEmergencyTextView_sep.setVisibility(View.VISIBLE);
        } else {
            pstnEmergencyTextView.setVisibility(View.GONE);
            pstnEmergencyTextView_sep.setVisibility(View.GONE);
        }
        if (cellPhone != null && cellPhone.length() >= 1) {
            pstnPhoneNumberTextView.setVisibility(View.VISIBLE);
            pstnPhoneNumberTextView_sep.setVisibility(View.VISIBLE);
        } else {
            pstnPhoneNumberTextView.setVisibility(View.GONE);
            pstnPhoneNumberTextView_sep.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses showPstnCallOptions by hiding the back arrow and phone panel and showing the main
     * options again; row visibility is left as it was.
     */
    private void backToCallOptions() {
        backImageView.setVisibility(View.GONE);
        callOptionsLinearLayout.setVisibility(View.VISIBLE);
        pstnLinearLayout.setVisibility(View.GONE);
    }

    /**
     * Dispatches main option clicks by view id; call actions run through
     * executeWithCallPermissions and close this dialog once started.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.callTextView) {
            if (!isDoctorApp) {
                executeWithCallPermissions(() -> {
                    RestcommUtils.makeCall(mAor, displayName, false, getActivity());
                    dismiss();
                });
            } else {
                showPstnCallOptions();
            }
        } else if (id == R.id.videoCallTextView) {
            executeWithCallPermissions(() -> {
                RestcommUtils.makeCall(mAor, displayName, true, getActivity());
                dismiss();
            });
        } else if (id == R.id.messageTextView) {
            sendComposeRequest(user);
            dismiss();
        } else if (id == R.id.live_help_call_dialog_close) {
            dismiss();
        } else if (id == R.id.confTextView) {
            // Tapping conference toggles the contact in the shared ConferenceManager: a second tap
            // removes a contact that was added.
            ConferenceParticipant participant = new ConferenceParticipant(user, true);
            ConferenceManager conferenceManager = ConferenceManager.getInstance();
            if (conferenceManager.hasPariticipant(participant)) {
                conferenceManager.removeParticipant(participant);
            } else {
                conferenceManager.addParticipant(participant);
            }
            // On tablets the setup opens as a child dialog and this dialog closes when it closes;
            // on phones it opens as an activity and this dialog closes at once.
            if (Utils.isTablet(getActivity())) {
                SetupConferenceDialogFragment fragment = new SetupConferenceDialogFragment();
                fragment.setOnDismissListner(new SetupConferenceDialogFragment.OnDismissListener() {
                    @Override
                    public void onDialogDissmiss() {
                        try {
                            LivehelpDialCallDialogFragment.this.dismiss();
                        } catch (Exception e) {

                        }
                    }
                });
                fragment.show(getChildFragmentManager(), "setupconf");
            } else {
                startActivity(new Intent(getActivity(), SetupConferenceFragmentActivity.class));
                dismiss();
            }
        }
    }

    /**
     * Opens inbox compose addressed to the contact, passing id and full name in a "msg_data" map
     * with the "medical_summary_compose" action; a null contact does nothing.
     */
    void sendComposeRequest(CommunityUser user) {
        if (user == null) return;
        Intent intent = new Intent(getActivity(), InboxComposeActivity.class);
        HashMap<String, String> msg_data = new HashMap<>();
        String userId = user.getId();
        String userName = user.getFullName();
        msg_data.put("action", "medical_summary_compose");
        msg_data.put("to", userId);
        msg_data.put("toName", userName);
        intent.putExtra("msg_data", msg_data);
        getActivity().startActivity(intent);
    }

    /**
     * The entry dialog currently open, or null after Cancel.
     */
    private Dialog dialog;
    /**
     * Updated by the entry dialog's text watcher and read by its Call button.
     */
    private boolean isPhoneNumberValid = false;

    /**
     * Shows a modal number entry dialog pre-filled with the given number; Call places a PSTN call
     * to the trimmed text once it is long enough, and Cancel only closes the entry dialog.
     */
    public void showTelephoneDialog(final Context mContext, String number) {

        final String phoneNumber = (number == null ? "" : number);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        LayoutInflater minflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = minflater.inflate(R.layout.insert_phone_dialog_with_options, null);

        Button positiveButton = mView.findViewById(R.id.positiveButton);
        Button negativeButton = mView.findViewById(R.id.negativeButton);
        final CustomFontEditText phoneEditText = mView.findViewById(R.id.phoneEditText);
        // Input is capped at 15 characters, so valid numbers are 10 to 15 characters long.
        phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

        // Marks the number valid at 10 or more characters and colours it black, otherwise red;
        // this is the same threshold the dialer icon uses.
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isPhoneNumberValid = (s != null && s.length() >= 10);
                if (!isPhoneNumberValid) {
                    phoneEditText.setTextColor(Color.RED);
                } else {
                    phoneEditText.setTextColor(Color.BLACK);
                }
            }
        });

        // The watcher is added before this setText so the pre-filled number sets
        // isPhoneNumberValid at once, e.g. "555123" (6 characters) starts red and invalid.
        phoneEditText.setText(phoneNumber);

        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        // Not cancelable, so only the two buttons close it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        // Validity comes from the watcher's flag on the text as typed, while the number dialed is
        // the trimmed text.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phoneNumber = phoneEditText.getText().toString().trim();
                if (isPhoneNumberValid) {
                    // Copies the number back to the dialer field, which also updates the dialer
                    // icon through its watcher.
                    dialerPstnTextView.setText(phoneNumber);
                    // On success both the entry dialog and this fragment close; if permission is
                    // denied both stay open.
                    executeWithCallPermissions(new OnPermissionsCallback() {
                        @Override
                        public void onSuccess() {
                            RestcommUtils.makePSNTCall(mAor, displayName, phoneNumber, getActivity());
                            dialog.dismiss();
                            LivehelpDialCallDialogFragment.this.dismiss();
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), R.string.enter_valid_phone_number, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Clearing the field after dismissing marks that no entry dialog is showing.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });

        // Asks for the keyboard so the number can be edited right away.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(phoneEditText, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * Runs the action immediately when all live-help permissions are held; otherwise stores it and
     * asks for them with request code 7.
     */
    private void executeWithCallPermissions(OnPermissionsCallback permissionsCallback) {
        String[] permissions = LiveHelpContainer.permissions;
        if (!Utils.hasPermissions(getActivity(), permissions)) {
            this.permissionsCallback = permissionsCallback;
            requestPermissions(permissions, 7);
        } else {
            permissionsCallback.onSuccess();
        }
    }

    /**
     * The request code is not checked; whether all requested permissions are now granted decides
     * between running the stored action and showing a denial toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Utils.hasPermissions(getActivity(), permissions)) {
            if (permissionsCallback != null) {
                permissionsCallback.onSuccess();
                // Cleared after running so a later permission result cannot repeat the same call.
                permissionsCallback = null;
            }
        } else {
            Toast.makeText(getActivity(), R.string.str_permission_denied, Toast.LENGTH_SHORT).show();
        }
    }
}
