/*
 * Logs the user in again without prompting and returns a fresh session token.
 * doSilentLoginAndGetToken picks a login route from values in a private preferences file and the
 * saved user model, builds headers through setHeadersForSocialLogin, and sends the request through
 * HttpHelper.doSilentLogin. When the response holds "session", it writes the token back to
 * UserPreference before returning it. The header builder gathers device, carrier, app version and
 * app label details, then appends the local UTC offset in minutes.
 */
package com.prinevio.ichframework.network;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class SilentLoginV2 {

	private Context mContext;
	public SharedPreferences mSharedPreferences;


	public SilentLoginV2(Context context) {
		this.mContext = context;
		// The Facebook and Twitter sign-in flags and their tokens are all read from this one
		// private file.
		mSharedPreferences = mContext.getSharedPreferences("twitter_pref", Context.MODE_PRIVATE);
	}

	/**
	 * Returns the new token on success. Returns null when no social flag is set and the saved
	 * password is null or empty. Returns the empty string when the response has no session key or
	 * any step throws, for example on a response that is not valid JSON.
	 */
	public String doSilentLoginAndGetToken() {
		try {
			// Check if user is social signed in
			boolean doesLoggedWithFacebook = mSharedPreferences.getBoolean("is_facebook_loggedin", false);
			boolean doesLoggedWithTwitter = mSharedPreferences.getBoolean("is_twitter_loggedin", false);
			String responseString;
			// Facebook is checked first, so if both flags are true the Twitter tokens are never
			// sent.
			if (doesLoggedWithFacebook) {
				String accessToken = mSharedPreferences.getString("access_token", "");
				HashMap<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("accessToken", accessToken);
				HttpHelper httpHelper = new HttpHelper(mContext, getString(R.string.facebook_login), dataMap, setHeadersForSocialLogin(),
						false);
				responseString = httpHelper.doSilentLogin();
			} else if (doesLoggedWithTwitter) {
				String accessToken = mSharedPreferences.getString("oauth_token", "");
				String accessTokenSecret = mSharedPreferences.getString("oauth_token_secret", "");
				String screenName = mSharedPreferences.getString("twitter_screen_name", "");
				String userID = mSharedPreferences.getString("twitter_user_id", "");
				HashMap<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("accessToken", accessToken);
				dataMap.put("accessTokenSecret", accessTokenSecret);
				dataMap.put("screenName", screenName);
				dataMap.put("userID", userID);
				HttpHelper httpHelper = new HttpHelper(mContext, getString(R.string.twitter_login), dataMap, setHeadersForSocialLogin(),
						false);
				responseString = httpHelper.doSilentLogin();
				// The response carries the session token, so only its presence is logged
				LogUtils.LOGD("Silent Login With Twitter call response ", responseString == null ? "null" : "received");
			} else {
				// Without a social flag, the stored username and password are used, each trimmed
				// before sending. All three routes share the same header list.
				UserModel userModel = UserPreference.getUserData(mContext);
				String password = userModel.getPassword();
				if (password == null || password.length() == 0) {
					UserPreference.getIsSessionexpired(mContext);
					return null;
				}
				HashMap<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("userName", userModel.getUsername().trim());
				dataMap.put("password", userModel.getPassword().trim());
				HttpHelper httpHelper = new HttpHelper(mContext, getString(R.string.login_route), dataMap, setHeadersForSocialLogin(), false);
				responseString = httpHelper.doSilentLogin();
			}

			LogUtils.LOGD("Login Call Response:", responseString == null ? "null" : "received");
			JSONObject jObject = new JSONObject(responseString);

			// The token is saved into the stored user model before it is returned, so code that
			// reads UserPreference afterwards sees the new session.
			if (jObject.has("session")) {
				UserModel userModel = UserPreference.getUserData(mContext);
				userModel.setSessionToken(jObject.optString("session"));
				UserPreference.setUserData(mContext, userModel);
				String token = jObject.optString("session");
				LogUtils.LOGD("Silent Login Success: Executing previous API again", "");
				return token;
			} else {
				LogUtils.LOGD("Unable to do silent login", "");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * These headers go with every silent-login route, not only the social ones. All steps share
	 * one try block, so if one throws, the headers added before it are still returned and the
	 * later ones, including TimeZoneOffset, are left out.
	 */
	private ArrayList<WebServiceV2.HeaderValue> setHeadersForSocialLogin() {
		ArrayList<WebServiceV2.HeaderValue> headerList = new ArrayList<WebServiceV2.HeaderValue>();

		String versionName = null;
		try {

			headerList.add(new WebServiceV2.HeaderValue(getString(R.string.os), getString(R.string.os_name)));
			headerList.add(new WebServiceV2.HeaderValue(getString(R.string.os_version), Build.VERSION.RELEASE));
			headerList.add(new WebServiceV2.HeaderValue(getString(R.string.device_name), Build.MANUFACTURER + Build.MODEL));
			headerList.add(new WebServiceV2.HeaderValue(getString(R.string.device_resolution), ""));
			TelephonyManager mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String carrier = mTelephonyMgr.getNetworkOperatorName();
			headerList.add(new WebServiceV2.HeaderValue(getString(R.string.carrier), carrier));
			versionName = Utils.getVersionName(mContext);
			headerList.add(new WebServiceV2.HeaderValue(getString(R.string.app_version_header), versionName));
			// labelRes is non-zero only when the app label is a string resource. For a literal
			// label it is 0 and the lookup throws, which drops app_name and the time zone header.
			int stringId = mContext.getApplicationInfo().labelRes;
			headerList.add(new WebServiceV2.HeaderValue("app_name", mContext.getString(stringId)));

			// Offset in minutes with the sign inverted (e.g. "+0530" becomes "-330")
			Date date = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime();
			// The formatter uses the device's default zone, so the GMT calendar only supplies the
			// current instant. "Z" then yields that zone's offset at that moment, such as "+0530".
			SimpleDateFormat zoneFormat = new SimpleDateFormat("Z");
			String FinalTimezoneoffset = zoneFormat.format(date);
			// For "+0530", characters 1 to 3 give 5 hours, or 300 minutes, and characters 3 to 5
			// add 30, so minutesTotal is 330 and the header becomes "-330". A zero offset of
			// "+0000" gives "-0".
			int minutes1 = Integer.parseInt(FinalTimezoneoffset.substring(1, 3)) * 60;
			LogUtils.LOGD("minutes1", Integer.toString(minutes1));
			int minutes2 = Integer.parseInt(FinalTimezoneoffset.substring(3, 5));
			LogUtils.LOGD("minutes2", Integer.toString(minutes2));
			int minutesTotal = minutes1 + minutes2;
			String sign = FinalTimezoneoffset.substring(0, 1);

			LogUtils.LOGD("sign", sign);
			if (sign.equalsIgnoreCase("+")) {
				sign = "-";
			} else if (sign.equalsIgnoreCase("-")) {
				sign = "+";
			} else {
				sign = "";
			}

			String uTCOffset = sign + Integer.toString(minutesTotal);
			LogUtils.LOGD("timezoneoffset", uTCOffset);

			LogUtils.LOGD("ICH Login Header Values 2", headerList.toString());

			headerList.add(new WebServiceV2.HeaderValue("TimeZoneOffset", uTCOffset));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return headerList;
	}

	/**
	 * Reads resources through the application context rather than the stored context itself.
	 */
	protected String getString(int id) {
		return (mContext.getApplicationContext().getResources()).getString(id);
	}

	private void goToDashboard() {
		try {
			// Disable push before relaunching
			Utility.setUrbanAirshipEnable(mContext, false);

			String packageName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).packageName;
			Intent intent = new Intent(packageName + ".dashboard");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			mContext.startActivity(intent);
			LogUtils.LOGD("SILENTLOGIN", "Launching Login Activity :: Silent login");
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.LOGE("SILENTLOGIN", "Failed to launch Login unable to find Login activity :: " + " " + e.getMessage());
		} catch (Exception e) {
			LogUtils.LOGE("SILENTLOGIN", "Failed to launch Login :: " + " " + e.getMessage());
		}
	}
}
