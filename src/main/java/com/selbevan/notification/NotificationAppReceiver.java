/*
 * Turns notification button taps into actions. Medication reminders marked taken or missed are
 * sent to the server through MedicationWebservices, message notifications are marked read or
 * replied to, and guided session broadcasts are passed to GuidedSessionNotificationHelper.
 * onReceive stores its context in the inherited context field so the shared takenMissedCallback
 * can show a toast when the server answers.
 */
package com.selbevan.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.notification.BaseNotificationAppReceiver;
import com.prinevio.ichframework.notification.GuidedSessionNotificationHelper;
import com.selbevan.patientapp.R;

import java.util.HashMap;

import org.json.JSONObject;

public class NotificationAppReceiver extends BaseNotificationAppReceiver {

	/**
	 * Shared by the taken and missed requests. A null result is ignored, and the confirmation
	 * toast uses the context saved by the most recent onReceive.
	 */
	WebServiceV2.WebServiceCallback takenMissedCallback =  new WebServiceV2.WebServiceCallback() {
		@Override
		public void onResponseRecieved(JSONObject result) {

			if (result != null) {
				LogUtils.LOGD("NOTIFICATION_ACTION_RESP", "" + result);
				if(context != null)
					Toast.makeText(context, R.string.medication_status_msg, Toast.LENGTH_SHORT).show();

			}

		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		// This has to be set before any request starts, because the callback reads this field and
		// not a parameter.
		this.context = context;
		String action = intent.getAction();

		// Both action strings are the app's package name plus a fixed suffix, compared
		// case-insensitively.
		if (action != null && action.equalsIgnoreCase(Utils.getPackageName(context) + "NOTIFICATION_ACTION_BROADCAST")) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String notificationAction = (String) bundle.get(("action"));
				String id = (String) bundle.get("msg_id");
				int notificationId = (int) bundle.get("notificationId");
				LogUtils.LOGD("BaseNotificationAppReceiver", "action " + notificationAction + " ID:: " + id);
				// When isLogin returns false for this notification id, the broadcast is dropped
				// before any action runs.
				if(!isLogin(context, notificationId)){
					return;
				}

				// The action extra is compared case-insensitively; a null action or any other
				// value leads to no action.
				if (notificationAction != null && notificationAction.equalsIgnoreCase("missed")) {
					takeMissedAction(context, id, notificationId);
				} else if (notificationAction != null && notificationAction.equalsIgnoreCase("taken")) {
					takeTakenAction(context, id, notificationId);
				} else if (notificationAction != null && notificationAction.equalsIgnoreCase("mark_read")) {
					takeActionReadMsg(context, id, notificationId);

				} else if (notificationAction != null && notificationAction.equalsIgnoreCase("reply")) {
					replyMsg(id, context, notificationId);

				}

			}

		}else if(action != null && action.equalsIgnoreCase(Utils.getPackageName(context) + "SESSION_NOTIFICATION_ACTION_BROADCAST")){
			LogUtils.LOGD("NotificationAppReceiver", "action " + action);
			new GuidedSessionNotificationHelper(context).handleNotification(intent.getExtras());

		}

	}

	private void takeTakenAction(Context context, String id, int notificationId) {
		// When offline, the network error is shown and the method returns, so clearNotification is
		// never reached.
		if (!Utils.isOnline(context)) {
			Utils.showNetworkErrorMsg(context);
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("status", "Taken");
		params.put("reason", "");
		MedicationWebservices.getInstance(context).putMedicineTakenMissed(true, UserPreference.getUserData(context).getSessionToken(),
				takenMissedCallback, id, params);

		// The notification is cleared right after the request is issued, without waiting for the
		// callback.
		clearNotification(context, notificationId);

	}

	private void takeMissedAction(Context context, String id, int notificationId) {
		if (!Utils.isOnline(context)) {
			Utils.showNetworkErrorMsg(context);
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("status", "Missed");
		params.put("reason", "");
		MedicationWebservices.getInstance(context).putMedicineTakenMissed(true, UserPreference.getUserData(context).getSessionToken(),
				takenMissedCallback, id, params);

		clearNotification(context, notificationId);

	}
}
