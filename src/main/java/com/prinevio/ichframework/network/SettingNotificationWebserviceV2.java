/*
 * Sends notification-settings requests for a signed-in user. Each public method attaches the
 * session token as its only header and passes the HTTP method, route and body to the inherited
 * runThread along with the caller's callback. A single shared instance is created on demand by
 * getInstance and cleared by destroy. Any exception while building a request is printed and is not
 * reported to the caller.
 */
package com.prinevio.ichframework.network;

import android.content.Context;

import com.prinevio.ichframework.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingNotificationWebserviceV2 extends WebServiceV2 {

	private static SettingNotificationWebserviceV2 webService = null;

	public SettingNotificationWebserviceV2(Context context) {
		super(context);
	}

	/**
	 * The context given on the first call is kept. Later calls return that same instance whatever
	 * context they pass, until destroy sets the field back to null.
	 */
	public static SettingNotificationWebserviceV2 getInstance(Context context) {
		if (webService == null)
			webService = new SettingNotificationWebserviceV2(context);
		return webService;
	}

	/**
	 * Get notification settings
	 */
	public void getNotificationsDetail(boolean showProgress, String sessionToken, WebServiceCallback callback) {
		try {
			ArrayList<HeaderValue> headerList = new ArrayList<HeaderValue>();
			headerList.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
			runThread(showProgress, HTTPMethod.GET, callback, "v2/settings/notificationsettings", null, headerList);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Update notification settings
	 */
	public void putNotifications(boolean showProgress, String sessionToken, WebServiceCallback callback, HashMap<String, String> data) {
		try {
			ArrayList<HeaderValue> headerList = new ArrayList<HeaderValue>();
			headerList.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
			// Sends the map as a plain PUT to a fixed route, while the two methods below send an
			// arbitrary object as PUT_JSON to a route chosen by the caller.
			runThread(showProgress, HTTPMethod.PUT, callback, "v2/settings/notifications", data, headerList);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Put notification settings
	 */
	public void putNotificationfromPatientSummary(boolean showProgress, String sessionToken, WebServiceCallback callback, Object body, String urlString) {
		try {
			ArrayList<HeaderValue> headerValue = new ArrayList<HeaderValue>();
			headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
			runThread(showProgress, HTTPMethod.PUT_JSON, callback, urlString, body, headerValue);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Makes the same request as putNotificationfromPatientSummary; only the order of the url and
	 * body parameters differs.
	 */
	public void putNotificationsSettings(boolean showProgress, String sessionToken, String url, WebServiceCallback callback, Object data) {
		try {
			ArrayList<HeaderValue> headerList = new ArrayList<HeaderValue>();
			headerList.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
			runThread(showProgress, HTTPMethod.PUT_JSON, callback, url, data, headerList);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void destroy() {
		webService = null;
	}

}
