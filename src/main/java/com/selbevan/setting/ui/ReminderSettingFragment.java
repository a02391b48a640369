/*
 * Shows four reminder switches and keeps them in step with stored preferences. onCreateView
 * inflates the layout. getControls then binds the switches, setPreStatus loads each checked state
 * from AppSharedPref, and setActions attaches listeners that write every later change back. The
 * main reminder switch also turns Urban Airship user notifications on or off, while the email,
 * caregiver and snooze switches only update their own stored flags.
 */
package com.selbevan.setting.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.selbevan.patientapp.R;
import com.urbanairship.UAirship;

public class ReminderSettingFragment extends Fragment {

    private static final String TAG = "ReminderSettingFragment";
    /**
     * Bound in getControls from the inflated layout; each id must be present in
     * setting_reminder_fragment, since setPreStatus calls setChecked on these fields without a
     * null check.
     */
    SwitchCompat reminderSwitch, emailSwitch, caregiverSwitch,snoozeSwitch;
    View view = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Below Lollipop the layout is inflated through a ContextThemeWrapper carrying
        // ProfileTheme, so the switches resolve that theme's attributes; the cloned inflater
        // leaves the incoming inflater unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                final Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.ProfileTheme);
                LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
                view = localInflater.inflate(R.layout.setting_reminder_fragment,
                        container, false);
            } catch (Exception e) {
                // If inflation throws, the stack trace is only printed and view keeps whatever it
                // held before, which is what getControls then receives.
                e.printStackTrace();
            }
        } else {
            // On Lollipop and later the layout is inflated with a null root, so it is not attached
            // here and the root's layout_ attributes are not resolved against container.
            view = View
                    .inflate(getActivity(), R.layout.setting_reminder_fragment, null);
        }
        // Binding, loading the stored state and attaching listeners all run through this one call
        // chain before the view is returned.
        getControls(view);

        return view;
    }

    private void getControls(View view) {
        reminderSwitch = (SwitchCompat) view.findViewById(R.id.reminderSwitch);
        emailSwitch = (SwitchCompat) view.findViewById(R.id.emailSwitch);
        caregiverSwitch = (SwitchCompat) view.findViewById(R.id.caregiverSwitch);
        snoozeSwitch = (SwitchCompat) view.findViewById(R.id.snoozeSwitch);
        // States are loaded first and setPreStatus only calls setActions afterwards, so the
        // initial setChecked calls run with no listener attached and neither write the same values
        // back nor touch the push manager.
        setPreStatus();
    }

    private void setPreStatus() {
        // Each switch mirrors its stored flag: true checks it, false unchecks it; the same pattern
        // repeats for the three switches below.
        if (AppSharedPref.isReminderAvailabe(getActivity())) {
            reminderSwitch.setChecked(true);
        } else {
            reminderSwitch.setChecked(false);
        }

        if (AppSharedPref.isEmailReminderAvailabe(getActivity())) {
            emailSwitch.setChecked(true);
        } else {
            emailSwitch.setChecked(false);
        }

        if (AppSharedPref.isCaregiverReminderAvailabe(getActivity())) {
            caregiverSwitch.setChecked(true);
        } else {
            caregiverSwitch.setChecked(false);
        }
        if (AppSharedPref.isSnoozeReminderAvailabe(getActivity())) {
            snoozeSwitch.setChecked(true);
        } else {
            snoozeSwitch.setChecked(false);
        }

        setActions();
    }

    private void setActions() {
        try {
            // Checking stores true and enables Airship user notifications; unchecking stores false
            // and disables them, so the stored flag and the push setting always change together.
            reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        AppSharedPref.setReminderAvailablity(getActivity(), true);
                        UAirship.shared().getPushManager().setUserNotificationsEnabled(true);
                    } else {
                        AppSharedPref.setReminderAvailablity(getActivity(), false);
                        UAirship.shared().getPushManager().setUserNotificationsEnabled(false);
                    }

                }
            });

            // Stores only the email flag; no push setting is touched, and the caregiver and snooze
            // listeners below behave the same way.
            emailSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        AppSharedPref.setEmailReminderAvailablity(getActivity(), true);
                    } else {
                        AppSharedPref.setEmailReminderAvailablity(getActivity(), false);
                    }

                }
            });

            caregiverSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        AppSharedPref.setCaregiverReminderAvailablity(getActivity(), true);
                    } else {
                        AppSharedPref.setCaregiverReminderAvailablity(getActivity(), false);
                    }

                }
            });
            snoozeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        AppSharedPref.setSnoozeReminderAvailablity(getActivity(), true);
                    } else {
                        AppSharedPref.setSnoozeReminderAvailablity(getActivity(), false);
                    }

                }
            });

        } catch (Exception e) {
            // Any exception while attaching listeners is logged at debug level under TAG, and the
            // switches after the failing one are left without listeners.
            LogUtils.LOGD(TAG, e.toString());
        }
    }
}
