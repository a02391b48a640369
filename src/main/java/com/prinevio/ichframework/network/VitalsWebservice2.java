/*
 * Wraps the backend's vitals routes in one shared instance, created lazily by getInstance and
 * cleared by destroy. Most methods read the session token from UserPreference through the stored
 * mContext. The getData, putData, postData and putManageVitalData overloads instead take the token
 * and a Context from the caller. Every method builds its headers, checks Utils.isOnline, and
 * either starts the request through the inherited runThread or shows a "network unreachable"
 * toast; routes come from resources except the literal "v2/belnovel". Exceptions are caught and
 * printed, and the callback is never called from this class.
 */
package com.prinevio.ichframework.network;

import android.content.Context;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class VitalsWebservice2 extends WebServiceV2 {

	/**
	 * Holds the instance returned by getInstance. It is null after destroy, so the next
	 * getInstance builds a new one around the context it is given.
	 */
	private static VitalsWebservice2 webService;
	
	public VitalsWebservice2(Context context) {
		super(context);
	}
	
	/**
	 * The context argument only matters on the first call after creation or destroy. After that,
	 * the existing instance and its current mContext are returned.
	 */
	public static VitalsWebservice2 getInstance(Context context) {
		if (webService == null) {
			webService = new VitalsWebservice2(context);
		}
		return webService;
	}
	
	public static void destroy () {
		webService = null;
	}
	
	/**
	 * Fetches from the route in R.string.vital_route, the same route that the post methods below
	 * use with POST.
	 */
	public void getVitalsData(boolean flag, final WebServiceCallback webServiceCallback) {
		try {
			ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
			HeaderValue headerValue = null;
			// If getUserData returns null, the resulting NullPointerException is caught below and
			// only printed. No request starts and no toast appears.
			headerValue = new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken() );
			headerValues.add(headerValue);

			if (Utils.isOnline(mContext)) {
				// Passing this.mContext through the Context overload leaves mContext unchanged.
				runThread(flag, HTTPMethod.GET, webServiceCallback, getString(R.string.vital_route),null, headerValues, this.mContext);
			} else {
				Toast.makeText(mContext, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same request as getVitalsData, but against a url supplied by the caller.
	 */
	public void getMSVitalsData(boolean flag, final WebServiceCallback webServiceCallback, String url) {
		try {
			ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
			HeaderValue headerValue = null;
			headerValue = new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken() );
			headerValues.add(headerValue);

			if (Utils.isOnline(mContext)) {
				runThread(flag, HTTPMethod.GET, webServiceCallback, url,null, headerValues, this.mContext);
			} else {
				Toast.makeText(mContext, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Always runs without a progress dialog, because false is passed as the first runThread
	 * argument.
	 */
	public void getVitalsLookup(WebServiceCallback callback) {
		try {

			ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
			// The header name here is the literal "session", not the R.string.sessionToken_tag
			// resource used by the other methods.
			HeaderValue header = new HeaderValue("session", UserPreference.getUserData(mContext).getSessionToken());
			headerValues.add(header);

			if (Utils.isOnline(mContext))
				runThread(false, HTTPMethod.GET, callback, getString(R.string.vital_lookup_route), null, headerValues, mContext);
			else
				Toast.makeText(mContext, getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Posts a single vital reading; the date is only sent when it is not null.
	 * @param isShowProgressDialog
	 * @param callback
	 * @param vital
	 * @param value
	 * @param unit
	 * @param date
	 */
	public void postVitalsData(boolean isShowProgressDialog, WebServiceCallback callback, String vital,
			String value, String unit, String date) {

		try {
			// Connectivity is checked before the header and body are built, so an offline call
			// never reads the stored session.
			if (Utils.isOnline(mContext)) {
				ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
				HeaderValue headerValue = null;
				headerValue = new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken() );
				headerValues.add(headerValue);
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("vital", vital);
				params.put("value", value);
				params.put("unit", unit);
				// A null date leaves the key out of the map entirely, rather than sending it with
				// a null value.
				if (date != null) {
					params.put("date", date);
				}
				// For example, vital "weight", value "70", unit "kg" and a null date give a body
				// map with exactly three keys: vital, value and unit.
				runThread(isShowProgressDialog, HTTPMethod.POST, callback, getString(R.string.vital_route), params, headerValues);
			} else {
				Toast.makeText(mContext, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts a vital reading tied to a guided session.
	 */
	public void postGuidedVitalsData(boolean isShowProgressDialog, WebServiceCallback callback, String vital,
			String value, String unit, String guidedSessionId) {

		try {
			if (Utils.isOnline(mContext)) {
				ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
				HeaderValue headerValue = null;
				headerValue = new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken() );
				headerValues.add(headerValue);
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("vital", vital);
				params.put("value", value);
				params.put("unit", unit);
				// guidedSessionId is put even when it is null, unlike date in postVitalsData.
				params.put("guidedSessionId", guidedSessionId);
				runThread(isShowProgressDialog, HTTPMethod.POST, callback, getString(R.string.vital_route), params, headerValues);
			} else {
				Toast.makeText(mContext, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Sends many readings in one POST to the vital route. The whole JSONArray goes under the
	 * single body key "vitals", with no vital, value or unit keys.
	 */
	public void postVitalsDataGoogleFit(boolean isShowProgressDialog, WebServiceCallback callback, JSONArray vitals) {

		try {
			if (Utils.isOnline(mContext)) {
				ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
				HeaderValue headerValue = null;
				headerValue = new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken() );
				headerValues.add(headerValue);
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("vitals", vitals);
				runThread(isShowProgressDialog, HTTPMethod.POST, callback, getString(R.string.vital_route), params, headerValues);
			} else {
				Toast.makeText(mContext, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	public void getData(boolean flag, final WebServiceCallback webServiceCallback,
			String sessionToken, Context context, String url) {
		try {
			ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
			HeaderValue headerValue = null;
			headerValue = new HeaderValue(getString(R.string.sessionToken_tag), sessionToken);
			headerValues.add(headerValue);

			// Connectivity and the request both use the caller's context. runThread stores that
			// context as mContext for all later calls on the shared instance.
			if (Utils.isOnline(context)) {
				runThread(flag, HTTPMethod.GET, webServiceCallback, url, null,
						headerValues, context);
			} else {
				Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Four headers in fixed order: session token, user id, secret, token.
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
						headerValues, context);
			} else {
				Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The vital name and value are sent as headers with no body. The request runs on the stored
	 * mContext because this runThread overload takes no Context.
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
				runThread(flag, HTTPMethod.PUT, webServiceCallback, url, null, headerValues);
			} else {
				Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * PUT to the caller's url with only the session token header and no body.
	 */
	public void putManageVitalData(boolean flag, final WebServiceCallback webServiceCallback,
			String sessionToken, Context context, String url, boolean isActive) {
		try {
			ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
			HeaderValue headerValue = null;
			headerValue = new HeaderValue(getString(R.string.sessionToken_tag), sessionToken);
			headerValues.add(headerValue);

			if (Utils.isOnline(context)) {
				runThread(flag, HTTPMethod.PUT, webServiceCallback, url, null, headerValues);
			} else {
				Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same headers as the eight-argument getData, sent with POST and no body. The caller's context
	 * becomes the instance's mContext.
	 */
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
				runThread(flag, HTTPMethod.POST, webServiceCallback, url, null,
						headerValues, context);
			} else {
				Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * The session header carries the caller's accessToken instead of the stored session token. The
	 * route is the literal "v2/belnovel" rather than a resource string, and no body is sent.
	 */
	public void callBelnovelApi(boolean isShowProgressDialog, WebServiceCallback callback, String accessToken) {

		try {
			if (Utils.isOnline(mContext)) {
				ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
				HeaderValue headerValue = null;
				headerValue = new HeaderValue(getString(R.string.sessionToken_tag), accessToken);
				headerValues.add(headerValue);
				runThread(isShowProgressDialog, HTTPMethod.POST, callback, "v2/belnovel", null, headerValues);
			} else {
				Toast.makeText(mContext, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * GET on the route in R.string.vital_guidance_route, using the stored session token.
	 */
	public void getVitalGuidanceData(boolean flag, final WebServiceCallback webServiceCallback) {
		try {
			ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
			HeaderValue headerValue = null;
			headerValue = new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken() );
			headerValues.add(headerValue);

			if (Utils.isOnline(mContext)) {
				runThread(flag, HTTPMethod.GET, webServiceCallback, getString(R.string.vital_guidance_route),null, headerValues, this.mContext);
			} else {
				Toast.makeText(mContext, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Same as getVitalGuidanceData, but against a url supplied by the caller.
	 */
	public void getVitalGuidanceGraphData(boolean flag, final WebServiceCallback webServiceCallback, String url) {
		try {
			ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
			HeaderValue headerValue = null;
			headerValue = new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken() );
			headerValues.add(headerValue);

			if (Utils.isOnline(mContext)) {
				runThread(flag, HTTPMethod.GET, webServiceCallback, url,null, headerValues, this.mContext);
			} else {
				Toast.makeText(mContext, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
