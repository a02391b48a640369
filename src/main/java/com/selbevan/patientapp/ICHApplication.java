package com.selbevan.patientapp;

import android.content.Context;
import android.net.Uri;

import com.belnovel.mobile.BelnovelMobile;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinevio.ichframework.MainApplication;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.ServerSetting;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.support.SupportServicesController;
import com.prinevio.ichframework.urban.airship.AirshipManager;
import com.selbevan.guided.session.model.GuidedSession;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import java.util.Locale;

/**
 * Purpose: The patient app's application class: holds the image loader, the guided session the
 * dashboard loaded, starts the device SDK, and sets up push and the reminder sound.
 */
public class ICHApplication extends MainApplication {

    /** Set by the splash screen so the first activity knows it was started fresh. */
    public static boolean isOrientationChange;

    private static Context appContext;

    public ImageLoader imageLoader;

    private GuidedSession guidedSession;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        BelnovelMobile.getInstance().initialize(this);
        setCustomNotification();
    }

    /**
     * Points the app's addresses at the server the setting names (ServerSetting) before the
     * network graph is built from them.
     */
    @Override
    public void setupDependency() {
        ServerSetting.apply();
        super.setupDependency();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The bundled reminder sound of the given name ("Alarm Clock" is res/raw/alarm_clock).
     */
    public static Uri returnSoundId(String soundName) {
        String name = soundName.trim().toLowerCase(Locale.US).replace(' ', '_');
        return Uri.parse("android.resource://" + appContext.getPackageName() + "/raw/" + name);
    }

    /**
     * Makes notifications use the reminder sound the user chose; "Default" (or none) keeps the
     * system sound.
     */
    public void setCustomNotification() {
        String sound = AppSharedPref.getNotificationSound(this);
        Constants.notificationSound = sound.isEmpty() || sound.equals("Default") ? null : returnSoundId(sound);
    }

    /**
     * Points the Zendesk SDK (its Help Center screens) at the help desk the support screens call,
     * after the server setting (applied again in setupDependency) has chosen its address.
     */
    public void configZendesk() {
        ServerSetting.apply();
        ZendeskConfig.INSTANCE.init(this, SupportServicesController.ZENDESK_BASE_URL, "", "");
    }

    public void initUrbanAirship() {
        AirshipManager airshipManager = new AirshipManager();
        airshipManager.setupUrbanAirShip(this);
        airshipManager.enableUrbanAirship(this);
    }

    public GuidedSession getGuidedSessionData() {
        return guidedSession;
    }

    public void setGuidedSessionData(GuidedSession guidedSession) {
        this.guidedSession = guidedSession;
    }

    /**
     * No activity transition timer is started in this app, so there is nothing to stop.
     */
    public void stopActivityTransitionTimer() {
    }
}
