/*
 * Sends analytics to Firebase through static helpers that do nothing for a null context. User
 * properties and events are sent only when Constants.isProduction is true, while screen views skip
 * that check.
 */
package com.prinevio.ichframework.Utills.firebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.prinevio.ichframework.Utills.Constants;

public class FireBaseAnalyticsHelper {
    public static void setUserProperty(Context context, String key, String value){
        // Both checks run before getInstance, so a non-production build never touches the
        // analytics instance here.
        if(context != null && Constants.isProduction){
            FirebaseAnalytics.getInstance(context).setUserProperty(key, value);
        }
    }

    public static void setLogEvent(Context context, String eventName, Bundle bundle){
        if(context != null && Constants.isProduction) {
            FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
        }
    }

    public static void setUiComponentEvent(Context context, String itemId, String itemName, String contentType){
        if(context != null && Constants.isProduction) {
            // Logs the standard select-content event, with item id, item name and content type as
            // its parameters.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    public static void setScreenView(Activity activity, String screenName){
        // Passing null as the class override lets Firebase use the activity's class name.
        if(activity != null) {
            FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, screenName, null);
        }
    }
}
