/*
 * Sends vitals requests through one shared instance, which the static getInstance creates on first
 * use and destroy clears. Each request method builds an ordered list of header name/value pairs,
 * with the names read from string resources. It then checks connectivity with Utils.isOnline and
 * passes the HTTP method, url, optional body map and headers to the inherited runThread. When
 * offline it shows a long toast instead. The WebServiceCallback is passed only to runThread, so
 * neither the offline branch nor a caught exception ever reaches it.
 */
package com.prinevio.ichframework.network;

import android.content.Context;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class VitalsWebservice extends WebServiceV2 {
	
	
	/**
	 * The single shared instance. It keeps the Context from the first getInstance call, or a later
	 * one stored by a runThread overload that takes a Context, until destroy sets it back to null.
	 */
	private static VitalsWebservice webService;

	public VitalsWebservice(Context context) {
		super(context);
	}
	
	/**
	 * Later calls return the existing instance and ignore their context argument, so a caller that
	 * needs a fresh context must call destroy first.
	 */
	public static VitalsWebservice getInstance (Context context) {
		if (webService == null) {
			webService = new VitalsWebservice(context);
		}
		return webService;
	}
	
	public static void destroy () {
		webService = null;
	}
	
	
	public void getData(boolean flag, final WebServiceCallback webServiceCallback,
			String sessionToken, Context context, String url) {
		try {
			ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
			HeaderValue headerValue = null;
			headerValue = new HeaderValue(getString(R.string.sessionToken_tag), sessionToken);
			
			headerValues.add(headerValue);

			// Connectivity is tested against the context argument, but the request is started with
			// the stored mContext. Passing this.mContext to the Context overload just reassigns
			// mContext to itself.
			if (Utils.isOnline(context)) {
				runThread(flag, HTTPMethod.GET, webServiceCallback, url, null,
						headerValues, this.mContext);
			} else {
				Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same GET as the shorter overload with three more headers, added after the session token in
	 * the order user id, secret, token.
	 */
	public void getData(boolean flag, final WebServiceCallback webServiceCallback,
			String sessionToken, Context context, String url, String userId, String Secret, String token) {
		try {
			ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
			HeaderValue headerValue = null, headerValue1 = null, headerValue2 = null, headerValue3 = null;
			headerValue = new HeaderValue(getString(R.string.sessionToken_tag), sessionToken);
			headerValue1 = new HeaderValue(getString(R.string.userid_tag), userId);
			headerValue2 = new HeaderValue(getString(R.string.secret_tag), Secret);
			headerValue3 = new HeaderValue(getString(R.string.token_tag), token);
			headerValues.add(headerValue);
			headerValues.add(headerValue1);
			headerValues.add(headerValue2);
			headerValues.add(headerValue3);

			if (Utils.isOnline(context)) {
				runThread(flag, HTTPMethod.GET, webServiceCallback, url, null,
						headerValues, this.mContext);
			} else {
				Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The vital name and value travel as headers, not as a body: the body argument to runThread is
	 * null.
	 */
	public void putData(boolean flag, final WebServiceCallback webServiceCallback,
			String sessionToken, Context context, String url, String vitalName, String value) {
		try {
			ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
			HeaderValue headerValue = null, headerValue1 = null, headerValue2 = null;
			headerValue = new HeaderValue(getString(R.string.sessionToken_tag), sessionToken);
			headerValue1 = new HeaderValue(getString(R.string.vital_tag), vitalName);
			headerValue2 = new HeaderValue(getString(R.string.vital_value), value);
	
			headerValues.add(headerValue);
			headerValues.add(headerValue1);
			headerValues.add(headerValue2);

			if (Utils.isOnline(context)) {
				// This overload takes no Context, so the request uses whatever mContext the shared
				// instance holds at that moment.
				runThread(flag, HTTPMethod.PUT, webServiceCallback, url, null, headerValues);
			} else {
				Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the methods above, the online check and the toast use the stored mContext. The
	 * reading is sent as a body map with the keys "vital", "value" and "unit".
	 */
	public void postVitalsData(boolean isShowProgressDialog, WebServiceCallback webServiceCallback, String sessionToken, String url, String vital, String value, String unit) {

		try {
			if (Utils.isOnline(mContext)) {
				ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
				HeaderValue headerValue = null;
				headerValue = new HeaderValue(getString(R.string.sessionToken_tag), sessionToken);
				headerValues.add(headerValue);
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("vital", vital);
				params.put("value", value);
				params.put("unit", unit);
				runThread(isShowProgressDialog, HTTPMethod.POST, webServiceCallback, url, params, headerValues);
			} else {
				Toast.makeText(mContext, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void postData(boolean flag, final WebServiceCallback webServiceCallback,
			String sessionToken, Context context, String url, String userId, String Secret, String token) {
		try {
			ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
			HeaderValue headerValue = null, headerValue1 = null, headerValue2 = null, headerValue3 = null;
			headerValue = new HeaderValue(getString(R.string.sessionToken_tag), sessionToken);
			headerValue1 = new HeaderValue(getString(R.string.userid_tag), userId);
			headerValue2 = new HeaderValue(getString(R.string.secret_tag), Secret);
			headerValue3 = new HeaderValue(getString(R.string.token_tag), token);
			headerValues.add(headerValue);
			headerValues.add(headerValue1);
			headerValues.add(headerValue2);
			headerValues.add(headerValue3);

			if (Utils.isOnline(context)) {
				// Passing context here makes runThread store it as this instance's mContext. Later
				// requests and getString lookups on the shared instance then use it too.
				runThread(flag, HTTPMethod.POST, webServiceCallback, url, null,
						headerValues, context);
			} else {
				Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
