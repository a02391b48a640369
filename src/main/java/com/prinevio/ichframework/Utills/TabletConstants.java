package com.prinevio.ichframework.Utills;

/**
 * Purpose: which build of the app is running (the application sets it at start); screens and
 * services choose their content by it.
 */
public class TabletConstants {

    public enum AppType {
        MOBILE_ICH_APP, TABLET_CHF_APP, TABLET_COPD_APP, TABLET_ICH_APP
    }

    public static AppType CURRENT_APP_TYPE = AppType.MOBILE_ICH_APP;
}
