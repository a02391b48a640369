/*
 * Declares an empty holder class with a tag and context field.
 */
package com.prinevio.ichframework.notification;

import android.content.Context;

public class NotificationAirShipReceiver {
    private static final String TAG = "NotificationAirShipReceiver";
    private Context ctx = null;
}
