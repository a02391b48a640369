/*
 * Sets up the application process at start, after the parent class's onCreate has run. It stores
 * the application context, marks the app type as the mobile app and copies the build settings into
 * the shared Constants. It then fixes the environment to production, starts the image loader with
 * default settings, turns on Firebase Analytics collection and ends with setupDependency.
 */
package com.selbevan.cignaapp;

import android.app.PendingIntent;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.TabletConstants;
import com.selbevan.patientapp.ICHApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

public class IchApp extends ICHApplication {

    private final String OTSUKA_APP = "otsukaPatient";
    private static final String CHF_APP = "chf";
    private static final String HOME_HEALTH_APP = "homehealth";
    private static final String CLINICAL_TRIAL_APP = "clinicaltrials";
    private static final String COPD_APP = "copd";
    private static final String ICH_APP = "ich";
    private final String PATIENT_CONNECT_APP = "patientConnect";
    private static final String HOMEHEALTH_CANADA_APP = "homehealthCanadaApp";
    private final String PATIENT_SAFEPASS_APP = "safepass";
    private static final String DEV = "dev";
    private static final String DEBUG = "debug";

    private static final Map<String, PendingIntent> alarms = new HashMap<>();

    static final String USER_ACCESS_TOKEN = "";
    static final String USER_ID = "user@mail.example";
    static final String ORGANIZATION_ID = "";
    private static Context context;

    public IchApp() {

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // A static field keeps the application context rather than this instance, so it is not
        // tied to any one activity.
        IchApp.context = getApplicationContext();
        TabletConstants.CURRENT_APP_TYPE = TabletConstants.AppType.MOBILE_ICH_APP;
        setAppPreferences();

        // Copies the build values into Constants; for example, isProduction becomes true and
        // logging stays allowed because BuildConfig.LOG is true.
        Constants.BASE_URL = BuildConfig.BASE_URL;
        Constants.URL_SOCKET = BuildConfig.SOCKET_URL;
        Constants.isLogsAllowed = BuildConfig.LOG;
        Constants.isProduction = BuildConfig.IS_PRODUCTION;

        setEnvironment();

        configZendesk();

        imageLoader = ImageLoader.getInstance();
        // The image loader must be initialized before it loads anything; createDefault applies the
        // library's default configuration.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
        setupDependency();
    }

    public void setEnvironment() {
        // Sets the environment to "production" whatever the build type is.
        Constants.ENVIRONMENT = "production";
        LogUtils.LOGD("IchApp", " Environment-->> production");
    }

    /**
     * Empty, so the call early in onCreate changes nothing.
     */
    public void setAppPreferences() {
    }


}
