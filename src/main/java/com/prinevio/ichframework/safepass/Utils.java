package com.prinevio.ichframework.safepass;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Remembers whether the location service is asking for updates, so that it knows on unbind
 * whether to go on in the foreground.
 */
class Utils {

    private static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting_location_updates";

    static boolean requestingLocationUpdates(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_REQUESTING_LOCATION_UPDATES, false);
    }

    static void setRequestingLocationUpdates(Context context, boolean requestingLocationUpdates) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingLocationUpdates).apply();
    }
}
