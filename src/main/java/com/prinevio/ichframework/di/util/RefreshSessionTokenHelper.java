package com.prinevio.ichframework.di.util;

import android.app.Activity;
import android.content.Context;

import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.SilentLoginV2;

public class RefreshSessionTokenHelper {

    /**
     * Returns the new token or null; runs a blocking login, so it must not run on the main thread.
     */
    public static String getHandledSessionExpiryResponse(Context appContext) {

        /**
         * perform login synchronously and
         * return updated session token to authenticator
         * after updating session on User Prefrences
         *
         * retries will be handled in caller at authenticate
         */
            try {
                SilentLoginV2 slv = new SilentLoginV2(appContext);
                String sessionToken = slv.doSilentLoginAndGetToken();
                // A null token means silent login failed; the user is logged out only when an
                // Activity is available.
                if (sessionToken == null) {

                    // launch login if current context is an activity
                    if (appContext instanceof Activity)
                        Utility.logout((Activity) appContext, true);
                    return null;
                } else {
                    // The token is stored before it is returned, so later requests pick it up as
                    // well.
                    UserPreference.getUserData(appContext).setSessionToken(sessionToken);
                    return sessionToken;
                }
            } catch (Exception e) {
                // Any exception is treated as a failed refresh, so the authenticator gives up
                // instead of throwing.
                return null;
            }
    }
}
