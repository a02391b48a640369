/*
 * Single host screen for the individual settings pages. onCreate reads the screenType ordinal sent
 * by the settings list, turns it back into a SettingsType and loads the matching fragment under a
 * toolbar title. Callbacks from the manage devices and notification fragments open further pages
 * through addFragmentWithStack. backHandler restores the notification title after a notification
 * detail page is left.
 */
package com.selbevan.setting.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.livehelp.settings.LiveHelpSettingsFragment;
import com.prinevio.ichframework.medicalsummary.fragment.MsSettingsDetailsFragment;
import com.prinevio.ichframework.medicalsummary.fragment.MsSettingsFragment;
import com.prinevio.ichframework.model.MsNotificationModel;
import com.prinevio.ichframework.model.MsNotificationResponse;
import com.prinevio.ichframework.ui.AffilationCodeFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;
import com.selbevan.patientapp.R;
import com.selbevan.patientapp.SettingManageDevicesFragment;
import com.selbevan.vitals.belnovel.fragment.BelnovelMainContainerFragment;

public class SettingsActivity extends BaseToolBarActivity implements MsSettingsFragment.NotificationClickListener, SettingManageDevicesFragment.ManageDevicesClickListener {
    public static final String TAG = "settingActivity";
    private Constants.SettingsType screenType;
    private TextView tv_my_profile_title = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setColor(R.color.module_background);
        // The extra defaults to 0, so an Intent without it opens the first SettingsType constant.
        int newScreenType = getIntent().getIntExtra("screenType", 0);
        // The ordinal is checked against the enum's length before it is used to index values().
        if (newScreenType >= 0 && newScreenType < Constants.SettingsType.values().length) {
            screenType = Constants.SettingsType.values()[newScreenType];
        }
        callFragment(screenType);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // action_settings is consumed without any action; every other item goes to the base
            // class.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Method to replace the call the fragment on click of particular setting
     *
     * @param settingType code for particular screen which we have to call
     */
    private void callFragment(Constants.SettingsType settingType) {
        // Each case sets the toolbar title and adds one fragment; types without a case fall to
        // default and load nothing.
        switch (settingType) {
            case REMINDER:
                loadReminderFragment();
                break;

            case LIVEHELP:
                loadLiveHelpFragment();
                break;
            case SOUNDS:
                loadSoundFragment();
                break;
            case LEGAL:
                loadLegalFragment();
                break;
            case ABOUT:
                loadAboutFragment();
                break;
            case AFFILATION:
                loadAffilateFragment();
                break;
            case MANAGEDEVICES:
                loadManageDevicesListFragment();
                break;
            case NOTIFICATION:
                loadNotificationMainFragment();
                break;
            default:
                break;
        }
    }

    public void setHeaderName(String name) {
        tv_my_profile_title.setText(name);
    }

    /**
     * Method to call live help fragment
     */
    private void loadLiveHelpFragment() {
        //show Header
        String liveHelpString = getResources().getStringArray(R.array.settings_array_with_live_help)[0];
        // The title is entry 0 of the live help array, the same row that the settings list maps to
        // LIVEHELP.
        setToolbarTitle(liveHelpString);
        LiveHelpSettingsFragment liveHelpFragment = new LiveHelpSettingsFragment();
        addFragment(liveHelpFragment);
    }

    /**
     * Method to Load Reminder Setting Fragment
     */
    private void loadReminderFragment() {
        //show Header
        setToolbarTitle(getString(R.string.reminder_title));
        ReminderSettingFragment reminderSettingFragment = new ReminderSettingFragment();
        addFragment(reminderSettingFragment);
    }

    /**
     * Method to Load Sound Setting Fragment
     */
    private void loadSoundFragment() {
        //show Header
        setToolbarTitle(getString(R.string.sounds_title));
        SoundSettingFragment soundSettingFragment = new SoundSettingFragment();
        addFragment(soundSettingFragment);
    }


    private void loadAboutFragment() {
        //show Header
        setToolbarTitle(getString(R.string.about_title));
        AboutSettingFragment aboutSettingFragment = new AboutSettingFragment();
        addFragment(aboutSettingFragment);
    }

    private void loadLegalFragment() {
        //show Header
        setToolbarTitle(getString(R.string.legal_title));
        LegalSettingFragment legalSettingFragment = new LegalSettingFragment();
        addFragment(legalSettingFragment);
    }

    /**
     * Method to implement affiliation screen.
     */
    private void loadAffilateFragment() {
        //show Header
        setToolbarTitle(getString(R.string.affiliation_title));
        AffilationCodeFragment affilationCodeFragment = new AffilationCodeFragment();
        Bundle b = new Bundle();
        b.putBoolean("isSettingScreen", true);
        // Arguments are attached before addFragment so the fragment already has them when it is
        // created.
        affilationCodeFragment.setArguments(b);
        addFragment(affilationCodeFragment);
    }


    private void loadGoogleFitFragment() {
        setToolbarTitle(getString(R.string.googlefit_title));
        GoogleFitSettingFragment settingFragment = new GoogleFitSettingFragment();
        // Reached only through googleFitListener, which the manage devices list calls.
        addFragmentWithStack(settingFragment);
    }

    private void loadManageDevicesListFragment() {
        setToolbarTitle(getString(R.string.manage_medical_device));
        SettingManageDevicesFragment settingManageDevicesFragment = new SettingManageDevicesFragment();

        // Registering this activity is what routes the list's googleFitListener and
        // manageDeviceListener callbacks back to the loaders here.
        settingManageDevicesFragment.setMangeDevicesClickListener(this);
        addFragment(settingManageDevicesFragment);
    }

    @Override
    public void googleFitListener() {
        loadGoogleFitFragment();
    }

    @Override
    public void manageDeviceListener() {
        loadManageDevicesFragment();
    }

    private void loadManageDevicesFragment() {
        setToolbarTitle(getString(R.string.manage_medical_device));
        BelnovelMainContainerFragment belnovelMainContainerFragment = new BelnovelMainContainerFragment();
        addFragmentWithStack(belnovelMainContainerFragment);
    }

    private void loadNotificationMainFragment() {
        setToolbarTitle(getString(R.string.notificaiton_title));
        NotificationMainFragment settingNotificationFragment = new NotificationMainFragment();
        // The notification list reports item taps through onNotificationClick below.
        settingNotificationFragment.setOnNotificationClickListener(this);
        addFragment(settingNotificationFragment);
    }

    @Override
    public void onNotificationClick(MsNotificationModel item, MsNotificationResponse mainResponse) {

        // The toolbar keeps the tapped item's title until backHandler resets it.
        setToolbarTitle(item.getTitle());
        MsSettingsDetailsFragment frag = new MsSettingsDetailsFragment();
        Bundle bundle = new Bundle();
        // The detail fragment receives the tapped item, the full response and a true
        // key_patient_settings flag, all as Serializable arguments.
        bundle.putSerializable("key_notification", item);
        bundle.putSerializable("key_all", mainResponse);
        bundle.putSerializable("key_patient_settings", true);
        frag.setArguments(bundle);

        // A fragment already held under the MsSettingsDetailsFragment class name as its tag is
        // removed in its own committed transaction before the new detail fragment is added.
        if (getSupportFragmentManager().findFragmentByTag(frag.getClass().getName()) != null)
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag(frag.getClass().getName())).commit();
        addFragmentWithStack(frag);
    }

    @Override
    public void backHandler() {
        super.backHandler();
        // After leaving a notification detail the toolbar would still show that item's title, so
        // the notification list title is set again; other screen types are left as they are.
        if (screenType == Constants.SettingsType.NOTIFICATION) {
            setToolbarTitle(getString(R.string.notificaiton_title));
        }
    }
}
