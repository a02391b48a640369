package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.MsNotificationModel;
import com.prinevio.ichframework.model.MsNotificationResponse;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.SettingNotificationWebserviceV2;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Purpose: the list of notification settings, of the selected patient (medical summary) or of the
 * user (currentScreen 102). Each row switches its notification's channels on or off and saves the
 * list; a tap on a row opens its details through the NotificationClickListener.
 */
public class MsSettingsFragment extends Fragment {

    public interface NotificationClickListener {
        void onNotificationClick(MsNotificationModel notification, MsNotificationResponse allNotifications);
    }

    /** 101: the patient's settings in the medical summary; 102: the user's own settings. */
    protected int currentScreen;
    private NotificationClickListener notificationClickListener;
    private Context ctx;
    private LinearLayout listLayout;
    private AppCompatSpinner phoneSpinner;

    public void setOnNotificationClickListener(NotificationClickListener listener) {
        this.notificationClickListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentScreen = 101;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ctx = getActivity();
        ScrollView scrollView = new ScrollView(ctx);
        listLayout = new LinearLayout(ctx);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listLayout);
        getNotifications();
        return scrollView;
    }

    private boolean isMedicalSummary() {
        return currentScreen != 102;
    }

    private void getNotifications() {
        String token = UserPreference.getUserData(ctx).getSessionToken();
        if (isMedicalSummary()) {
            String endPoint = String.format(getString(R.string.ms_settings_v2_route), AppSharedPref.getDoctorPatient(ctx));
            MyProfileWebService.destroy();
            MyProfileWebService.getInstance(ctx).getDataWithParam(true, notificationsCallback, token, ctx, endPoint, new HashMap<>());
        } else {
            SettingNotificationWebserviceV2.destroy();
            SettingNotificationWebserviceV2.getInstance(ctx).getNotificationsDetail(true, token, notificationsCallback);
        }
    }

    private final WebServiceV2.WebServiceCallback notificationsCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (!isAdded() || response == null || response.optInt("success") != 1 || response.optJSONObject("message") == null) {
                return;
            }
            MsNotificationResponse notifications = new Gson().fromJson(response.toString(), MsNotificationResponse.class);
            listLayout.removeAllViews();
            // The cell phone the SMS notifications go to.
            String cellPhone = notifications.getMessage().getPhoneNumbers() != null ? notifications.getMessage().getPhoneNumbers().getCellPhone() : null;
            List<String> phones = TextUtils.isEmpty(cellPhone) ? new ArrayList<>() : Collections.singletonList(cellPhone);
            phoneSpinner = new AppCompatSpinner(ctx);
            phoneSpinner.setAdapter(new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, phones));
            listLayout.addView(phoneSpinner);
            if (notifications.getMessage().getNotifications() != null) {
                for (MsNotificationModel model : notifications.getMessage().getNotifications()) {
                    addNotificationItem(notifications, model);
                }
            }
            phoneSpinner.setEnabled(isSmsOn(notifications));
        }
    };

    private void addNotificationItem(MsNotificationResponse response, MsNotificationModel model) {
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        LinearLayout header = new LinearLayout(ctx);
        TextView title = new TextView(ctx);
        title.setText(model.getTitle());
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        SwitchCompat toggle = new SwitchCompat(ctx);
        toggle.setChecked(model.isSms() || model.isEmail() || model.isPush() || model.isInApp());
        header.addView(toggle);
        TextView channels = new TextView(ctx);
        channels.setText(getChannels(model));
        TextView controlled = new TextView(ctx);
        controlled.setText(R.string.setting_controlled);
        controlled.setVisibility(View.GONE);
        layout.addView(header);
        layout.addView(channels);
        layout.addView(controlled);
        layout.setOnClickListener(v -> {
            if (notificationClickListener != null) {
                notificationClickListener.onNotificationClick(model, response);
            }
        });
        toggle.setOnCheckedChangeListener(new MsSettingsNotificationCheckedListener(this, title, phoneSpinner, channels, controlled, layout, response, model));
        listLayout.addView(layout);
    }

    /**
     * A row's switch: on turns on every channel the notification has, off turns all off; then the
     * whole list is saved. In the user's own settings a notification with days cannot be changed.
     */
    public void _lambda$addNotificationItem$0$MsSettingsFragment(TextView title, AppCompatSpinner spinner, TextView channels, TextView controlled, LinearLayout layout, MsNotificationResponse response, MsNotificationModel model, CompoundButton button, boolean isChecked) {
        if (!isMedicalSummary() && model.isHasDays()) {
            controlled.setVisibility(View.VISIBLE);
            button.setOnCheckedChangeListener(null);
            button.setChecked(!isChecked);
            button.setOnCheckedChangeListener(new MsSettingsNotificationCheckedListener(this, title, spinner, channels, controlled, layout, response, model));
            Toast.makeText(ctx, R.string.setting_controlled, Toast.LENGTH_SHORT).show();
            return;
        }
        model.setSms(isChecked && model.isHasSMS());
        model.setEmail(isChecked && model.isHasEmail());
        model.setPush(isChecked && model.isHasPush());
        model.setInApp(isChecked && model.isHasInApp());
        channels.setText(getChannels(model));
        title.setAlpha(isChecked ? 1f : 0.5f);
        spinner.setEnabled(isSmsOn(response));
        saveNotifications(response);
    }

    private String getChannels(MsNotificationModel model) {
        List<String> channels = new ArrayList<>();
        if (model.isSms()) channels.add("SMS");
        if (model.isEmail()) channels.add(getString(R.string.email));
        if (model.isPush()) channels.add("Push");
        if (model.isInApp()) channels.add(getString(R.string.message));
        return TextUtils.join(", ", channels);
    }

    private boolean isSmsOn(MsNotificationResponse response) {
        if (response.getMessage().getNotifications() != null) {
            for (MsNotificationModel model : response.getMessage().getNotifications()) {
                if (model.isSms()) return true;
            }
        }
        return false;
    }

    private void saveNotifications(MsNotificationResponse response) {
        String endPoint = isMedicalSummary()
                ? String.format(getString(R.string.ms_settings_v2_route), AppSharedPref.getDoctorPatient(ctx))
                : "v2/settings/notificationsettings";
        SettingNotificationWebserviceV2.destroy();
        SettingNotificationWebserviceV2.getInstance(ctx).putNotificationsSettings(false, UserPreference.getUserData(ctx).getSessionToken(),
                endPoint, saveCallback, response.getMessage());
    }

    private final WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded() && (response == null || response.optInt("success") != 1)) {
                Toast.makeText(ctx, R.string.network_connection_is_not_working, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
