/*
 * Shows the four delivery channels (SMS, email, push, in-app message) for one notification type
 * passed in the arguments, and saves the choices by sending the whole notification set back to the
 * server. onCreateView reads the arguments first, because initViews and the later steps rely on
 * notification and the mode flags. It then binds the views, reveals the channel rows the account
 * allows, unlocks channels, and pre-checks switches from the stored model. Saving, from the
 * in-layout button or the options menu item, copies the switch states into the matching entry of
 * allNotifications and sends allNotifications.getMessage(). initViews reads notification without a
 * null check, so the fragment needs key_notification in its arguments.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.MsNotificationModel;
import com.prinevio.ichframework.model.MsNotificationResponse;
import com.prinevio.ichframework.model.NotificationsModel;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.SettingNotificationWebserviceV2;
import com.prinevio.ichframework.network.WebServiceV2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Acts as its own click listener only for the back arrow set up in initViews, which pops this
 * fragment off the back stack.
 */
public class MsSettingsDetailsFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = MsSettingsDetailsFragment.class.getSimpleName();
    private final String TYPE_REMINDER = "Reminders";

    /**
     * The notification type being edited. Its title is the key used to find the entry to update
     * inside allNotifications before saving.
     */
    private MsNotificationModel notification;
    /**
     * The full settings response. Its message supplies the phone number and email checked by the
     * switch guards, and it is the payload sent on save.
     */
    private MsNotificationResponse allNotifications;

    private SwitchCompat smsSwitch, emailSwitch, pushSwitch, messageSwitch;
    /**
     * Overlay buttons for channels that cannot be toggled. When visible, a tap shows a toast
     * instead of changing the switch underneath.
     */
    private Button switch_sms2, switch_email2, switch_push_notification2, switch_message2;
    private Context mContext;
    /**
     * Cached in onPrepareOptionsMenu so onDestroy can hide it. It stays null when the settings
     * menu was never inflated.
     */
    private MenuItem menuItem;

    private RelativeLayout smsContainer;
    private RelativeLayout emailContainer;
    private RelativeLayout pushNotificationContainer;
    private RelativeLayout messageContainer;
    private TextView mTvButton;
    /**
     * isPatientSettings decides whether the options menu is inflated and whether hasDays locks
     * channels. isMedicalSummary picks the save route, the dialog wording and the in-layout
     * toolbar.
     */
    private boolean isPatientSettings, isMedicalSummary;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // Inflated without a parent, so layout params of the root come from the layout file alone.
        View view = View.inflate(mContext, R.layout.notifiaction_details_fragment, null);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            allNotifications = (MsNotificationResponse) bundle.getSerializable("key_all");
            notification = (MsNotificationModel) bundle.getSerializable("key_notification");
            isMedicalSummary = bundle.getBoolean("key_medical_summary", false);
            isPatientSettings = bundle.getBoolean("key_patient_settings", false);

        }
        // Phones outside the medical summary save from the action bar. Tablets and the medical
        // summary get the in-layout toolbar and back arrow set up at the end of initViews instead.
        if (!Utils.isTablet(mContext) && !isMedicalSummary)
            setHasOptionsMenu(true);

        // Order matters: initViews binds every view field the next two calls use.
        // disableNotifications runs after the visibility pass, so it only changes enabled state
        // and the overlays.
        initViews(view);
        visibleNotificationsAccordingToAccount();
        disableNotifications();

        if (notification != null) {
            // Only true values are applied; a false leaves the switch in its layout default.
            // Checking smsSwitch or emailSwitch fires its guard listener, so an SMS pre-check with
            // no cell phone on file is undone at once and the dialog appears as the screen opens.
            if (notification.isSms())
                setPreStatus(notification.isSms(), smsSwitch);
            if (notification.isEmail())
                setPreStatus(notification.isEmail(), emailSwitch);
            if (notification.isPush())
                setPreStatus(notification.isPush(), pushSwitch);
            if (notification.isInApp())
                setPreStatus(notification.isInApp(), messageSwitch);

            // In the doctor app with no patient selected, the notification's enabled flag
            // overrides whatever disableNotifications unlocked for all four switches.
            if (AppSharedPref.isDoctorApp(getActivity())) {
                String patient = AppSharedPref.getDoctorPatient(getActivity());
                if (patient == null || patient.equalsIgnoreCase("")) {
                    smsSwitch.setEnabled(notification.isEnabled());
                    emailSwitch.setEnabled(notification.isEnabled());
                    pushSwitch.setEnabled(notification.isEnabled());
                    messageSwitch.setEnabled(notification.isEnabled());
                }
            }
        }
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void initViews(View view) {
        RelativeLayout detailsView = view.findViewById(R.id.rl_notification_details_container);
        // Registering a listener makes the container clickable, so taps on its empty area are
        // consumed here instead of reaching views behind the fragment.
        detailsView.setOnClickListener(v -> {

        });

        // Sms Switch
        smsSwitch = view.findViewById(R.id.switch_sms);
        smsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The number is read from key_all on each toggle. A null or empty number blocks
                // SMS.
                String mobileNumber = allNotifications.getMessage().getPhoneNumbers().getCellPhone();
                if (isChecked) {
                    if (mobileNumber == null || mobileNumber.isEmpty()) {
                        // Unchecking from inside the listener re-enters it with isChecked false,
                        // which does nothing, so there is no loop.
                        smsSwitch.setChecked(false);
                        // The positive button unchecks again and dismisses. The negative button
                        // has no action, and only a positive button is added below.
                        CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
                            @Override
                            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                                smsSwitch.setChecked(false);
                                dialog.dismiss();
                            }

                            @Override
                            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {

                            }
                        })
                                .setTitle(getString(R.string.settings_dialog_title));
                        // The wording differs by mode: the user is told to add a number to their
                        // own profile, while in the medical summary the message says the patient
                        // has none.
                        if (!isMedicalSummary) {
                            customizeAlertDialog.setSubTitle(getString(R.string.add_mobile_number_in_profile));
                        } else {
                            customizeAlertDialog.setSubTitle(getString(R.string.mob_not_exist_for_this_patient));
                        }
                        customizeAlertDialog.setPositiveButton(getString(R.string.btn_ok))
                                .show();
                    }
                }
            }
        });

        // Email Switch
        emailSwitch = view.findViewById(R.id.switch_email);
        // Same guard as SMS: a null email counts as missing along with an empty one.
        emailSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Read on every toggle from the same response object the save sends, so it
                // reflects the data at the time of the tap.
                String email = allNotifications.getMessage().getEmailAddress();
                if (isChecked) {
                    if (email == null || email.isEmpty()) {
                        emailSwitch.setChecked(false);
                        CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
                            @Override
                            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                                emailSwitch.setChecked(false);
                                dialog.dismiss();
                            }

                            @Override
                            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {

                            }
                        })
                                .setTitle(getString(R.string.settings_dialog_title));
                        if (!isMedicalSummary) {
                            customizeAlertDialog.setSubTitle(getString(R.string.add_email_in_profile));
                        } else {
                            customizeAlertDialog.setSubTitle(getString(R.string.email_not_exist_for_this_patient));
                        }
                        customizeAlertDialog.setPositiveButton(getString(R.string.btn_ok))
                                .show();
                    }
                }
            }
        });

        // Push and message switches get no guard listener; they toggle freely once enabled.
        pushSwitch = view.findViewById(R.id.switch_push_notification);
        messageSwitch = view.findViewById(R.id.switch_message);

        smsContainer = view.findViewById(R.id.rl_settings_sms);
        emailContainer = view.findViewById(R.id.rl_settings_email);
        pushNotificationContainer = view.findViewById(R.id.rl_settings_push_notification);
        messageContainer = view.findViewById(R.id.rl_settings_message);

        switch_sms2 = view.findViewById(R.id.switch_sms2);
        switch_email2 = view.findViewById(R.id.switch_email2);
        switch_push_notification2 = view.findViewById(R.id.switch_push_notification2);
        switch_message2 = view.findViewById(R.id.switch_message2);

        // All four overlays show the same toast. Their visibility is set in disableNotifications.
        switch_sms2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.setting_controlled), Toast.LENGTH_SHORT).show();
            }
        });

        switch_email2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.setting_controlled), Toast.LENGTH_SHORT).show();
            }
        });

        switch_push_notification2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.setting_controlled), Toast.LENGTH_SHORT).show();
            }
        });

        switch_message2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.setting_controlled), Toast.LENGTH_SHORT).show();
            }
        });

        mTvButton = view.findViewById(R.id.tv_ms_setting_save);
        // Doctor app with no patient: enabled follows the notification's enabled flag, using app
        // color when enabled and white when disabled. In any other doctor-app case the button
        // keeps its layout defaults.
        if (AppSharedPref.isDoctorApp(getActivity())) {
            String patient = AppSharedPref.getDoctorPatient(getActivity());
            if (patient == null || patient.equalsIgnoreCase("")) {
                mTvButton.setEnabled(notification.isEnabled());
                if (notification.isEnabled()) {
                    mTvButton.setTextColor(getActivity().getResources().getColor(R.color.app_color));
                } else {
                    mTvButton.setTextColor(Color.parseColor("#ffffffff"));
                }
            }
        } else {
            // Outside the doctor app, a notification with hasDays gets a disabled white save
            // button. Otherwise the button keeps its layout defaults.
            if (notification.isHasDays()) {
                mTvButton.setEnabled(false);
                mTvButton.setTextColor(Color.parseColor("#ffffffff"));
            }
        }
        mTvButton.setOnClickListener(saveClickListener);
        mTvButton.setVisibility(View.VISIBLE);


        // Same condition as the options menu check in onCreateView, inverted: here the toolbar
        // shows the notification title and a back arrow tinted black_11.
        if (Utils.isTablet(mContext) || isMedicalSummary) {
            View toolbar = view.findViewById(R.id.anim_toolbar);
            toolbar.setVisibility(View.VISIBLE);

            TextView header_title = view.findViewById(R.id.tv_header_title);
            header_title.setText(notification.getTitle());

            ImageView iv_back = view.findViewById(R.id.iv_dialog_back);
            iv_back.setVisibility(View.VISIBLE);
            iv_back.setOnClickListener(this);

            Drawable icon = ContextCompat.getDrawable(mContext, R.drawable.icon_back);
            icon.setColorFilter(mContext.getResources().getColor(R.color.black_11), PorterDuff.Mode.SRC_ATOP);
            iv_back.setImageDrawable(icon);

        }
    }

    private void disableAllComponents() {
        mTvButton.setVisibility(View.GONE);

        smsSwitch.setEnabled(false);
        smsSwitch.setClickable(false);

        emailSwitch.setEnabled(false);
        emailSwitch.setClickable(false);

        pushSwitch.setEnabled(false);
        pushSwitch.setClickable(false);

        messageSwitch.setEnabled(false);
        messageSwitch.setClickable(false);

    }

    /**
     * updateNotificationData must run first so the payload carries the current switch states. The
     * medical summary route is formatted with the selected patient id; the other path uses a fixed
     * route. Both send the session token and the same allNotifications message.
     */
    private void callPutApi() {
        updateNotificationData();
        if (isMedicalSummary) {
            String endPoint = String.format(getResources().getString(R.string.ms_settings_v2_route), AppSharedPref.getDoctorPatient(getActivity()));
            SettingNotificationWebserviceV2.destroy();
            SettingNotificationWebserviceV2.getInstance(mContext).putNotificationsSettings(true, UserPreference.getUserData(mContext).getSessionToken(),
                    endPoint, putNotificationCallBack, allNotifications.getMessage());
        } else {
            SettingNotificationWebserviceV2.destroy();
            SettingNotificationWebserviceV2.getInstance(mContext).putNotificationsSettings(true, UserPreference.getUserData(mContext).getSessionToken(),
                    "v2/settings/notificationsettings", putNotificationCallBack, allNotifications.getMessage());
        }
    }

    /**
     * Any of four cases gives the network-error toast: a null body, no success key, a success
     * value other than 1, or a fragment that is no longer added. getInt throws JSONException when
     * the value is not numeric; that path only prints the trace and shows no toast.
     */
    private final WebServiceV2.WebServiceCallback putNotificationCallBack = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            String message;
            try {
                if (jsonObject == null || !jsonObject.has(Constants.SUCCESS_KEY) || jsonObject.getInt(Constants.SUCCESS_KEY) != 1 || !isAdded()) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.network_connection_is_not_working), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only when the fragment is still added, so getResources is called while
                // attached.
                message = getResources().getString(R.string.notification_succcess);
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Changes allNotifications in place. Every entry whose title matches case-insensitively gets
     * all four switch states. If no title matches, nothing changes and the unchanged set is still
     * sent.
     */
    private void updateNotificationData() {
        List<MsNotificationModel> models = allNotifications.getMessage().getNotifications();
        for (MsNotificationModel model : models) {
            // A model with a null title would throw here, since equalsIgnoreCase is called on the
            // model's title.
            if (model.getTitle().equalsIgnoreCase(notification.getTitle())) {
                model.setSms(smsSwitch.isChecked());
                model.setPush(pushSwitch.isChecked());
                model.setInApp(messageSwitch.isChecked());
                model.setEmail(emailSwitch.isChecked());
            }
        }
    }

    /**
     * Rows are only ever made visible here, never hidden. With no stored user or no account
     * notification settings, every row keeps its layout visibility.
     */
    private void visibleNotificationsAccordingToAccount() {
        UserModel userModel = UserPreference.getUserData(mContext);
        if (userModel != null) {
            if (userModel.getNotificationSettings() != null) {
                NotificationsModel model = userModel.getNotificationSettings();
                if (model.isSms())
                    smsContainer.setVisibility(View.VISIBLE);
                if (model.isEmail())
                    emailContainer.setVisibility(View.VISIBLE);
                if (model.isPush())
                    pushNotificationContainer.setVisibility(View.VISIBLE);
                if (model.isInApp())
                    messageContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    private void allVisible() {
        smsContainer.setVisibility(View.VISIBLE);
        emailContainer.setVisibility(View.VISIBLE);
        pushNotificationContainer.setVisibility(View.VISIBLE);
        messageContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Outside patient settings, each channel the notification supports is unlocked and its overlay
     * hidden; an unsupported channel keeps its layout state. In patient settings, hasDays locks
     * every supported channel. For example, hasSMS and hasDays both true gives a disabled SMS
     * switch with switch_sms2 visible, and tapping it shows the toast.
     */
    private void disableNotifications() {
        if (notification != null) {
            if (!isPatientSettings) {
                if (notification.isHasSMS()) {
                    smsSwitch.setEnabled(true);
                    smsSwitch.setClickable(true);
                    switch_sms2.setVisibility(View.GONE);
                }

                if (notification.isHasEmail()) {
                    emailSwitch.setEnabled(true);
                    emailSwitch.setClickable(true);
                    switch_email2.setVisibility(View.GONE);
                }

                if (notification.isHasPush()) {
                    pushSwitch.setEnabled(true);
                    pushSwitch.setClickable(true);
                    switch_push_notification2.setVisibility(View.GONE);
                }

                if (notification.isHasInApp()) {
                    messageSwitch.setEnabled(true);
                    messageSwitch.setClickable(true);
                    switch_message2.setVisibility(View.GONE);
                }
            } else {
                // The same four-way pattern repeats per channel, and only hasDays decides lock or
                // unlock, so all supported channels lock or unlock together.
                if (notification.isHasSMS()) {
                    if (notification.isHasDays()) {
                        smsSwitch.setEnabled(false);
                        smsSwitch.setClickable(false);
                        switch_sms2.setVisibility(View.VISIBLE);
                    } else {
                        smsSwitch.setEnabled(true);
                        smsSwitch.setClickable(true);
                        switch_sms2.setVisibility(View.GONE);
                    }
                }

                if (notification.isHasEmail()) {
                    if (notification.isHasDays()) {
                        emailSwitch.setEnabled(false);
                        emailSwitch.setClickable(false);
                        switch_email2.setVisibility(View.VISIBLE);
                    } else {
                        emailSwitch.setEnabled(true);
                        emailSwitch.setClickable(true);
                        switch_email2.setVisibility(View.GONE);
                    }
                }

                if (notification.isHasPush()) {
                    if (notification.isHasDays()) {
                        pushSwitch.setEnabled(false);
                        pushSwitch.setClickable(false);
                        switch_push_notification2.setVisibility(View.VISIBLE);
                    } else {
                        pushSwitch.setEnabled(true);
                        pushSwitch.setClickable(true);
                        switch_push_notification2.setVisibility(View.GONE);
                    }
                }

                if (notification.isHasInApp()) {
                    if (notification.isHasDays()) {
                        messageSwitch.setEnabled(false);
                        messageSwitch.setClickable(false);
                        switch_message2.setVisibility(View.VISIBLE);
                    } else {
                        messageSwitch.setEnabled(true);
                        messageSwitch.setClickable(true);
                        switch_message2.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * The first argument becomes the checked state, not the enabled state. Callers in onCreateView
     * only ever pass true.
     */
    private void setPreStatus(boolean isEnabled, SwitchCompat switchCompat) {
        switchCompat.setChecked(isEnabled);
    }

    /**
     * The in-layout button and the menu item both lead to callPutApi, so saving behaves the same
     * from either.
     */
    private final View.OnClickListener saveClickListener = view -> {
        callPutApi();
    };

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so any call pops the current back
        // stack entry.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // menu_settings and item 0 exist only when onCreateOptionsMenu inflated settings_menu.
        menuItem = menu.findItem(R.id.menu_settings);
        // With no settings item there is nothing to style, so only the default handling runs.
        if (menuItem == null) {
            super.onPrepareOptionsMenu(menu);
            return;
        }
        // Doctor app with no patient: the item's enabled state follows the notification's enabled
        // flag. The title uses the same blue either way, fully opaque when enabled and with alpha
        // 0x66 (about 40%) when disabled.
        if (AppSharedPref.isDoctorApp(getActivity())) {
            String patient = AppSharedPref.getDoctorPatient(getActivity());
            if (patient == null || patient.equalsIgnoreCase("")) {
                menuItem.setEnabled(notification.isEnabled());
                MenuItem item = menu.getItem(0);
                SpannableString spanString = new SpannableString(getActivity().getResources().getString(R.string.save));
                if (notification.isEnabled()) {
                    spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#0d7bbf")), 0, spanString.length(), 0);
                    item.setTitle(spanString);
                } else {
                    spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#660d7bbf")), 0, spanString.length(), 0);
                    item.setTitle(spanString);
                }

            }
        } else {
            // Outside the doctor app, hasDays disables the save item and restyles its title in
            // black. This mirrors the save button rule in initViews.
            if (notification.isHasDays()) {
                menuItem.setEnabled(false);
                MenuItem item = menu.getItem(0);
                Utils.applyFontToMenuItem(getActivity(), item, Color.BLACK);
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The menu is inflated only for patient settings. In other modes onPrepareOptionsMenu
        // finds no settings item and returns early.
        if (isPatientSettings) {
            inflater.inflate(R.menu.settings_menu, menu);
            MenuItem item = menu.getItem(0);
            Utils.applyFontToMenuItem(getActivity(), item, Color.BLACK);
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Runs the same save as the in-layout button, including copying the switch states first.
        // The event is still passed to the superclass afterwards.
        if (item.getItemId() == R.id.menu_settings) {
            callPutApi();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the cached item so it is not left visible once the fragment goes away. menuItem is
        // null when the menu was never prepared with the settings item.
        if (menuItem != null)
            menuItem.setVisible(false);
    }
}
