/*
 * Builds and sends the app's user account requests (password and social login, registration,
 * password reset and change, feedback, disclaimers, affiliation codes, profile images and logout)
 * through the base class's runThread. The request methods assemble a body map and a list of
 * HeaderValue entries, then pass the route, HTTP method and callback to runThread, so results
 * reach the caller only through that callback. Password login, the social logins, registration and
 * the Context-taking forgotPassword first ask GetIpAddress for the device address and start the
 * request only from its listener, so they return before anything is sent. A single instance is
 * shared through getInstance until destroy clears it.
 */
package com.prinevio.ichframework.network;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.GetIpAddress;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.Disclaimers;
import com.prinevio.ichframework.model.RegistationModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Handles All user related web request and response.
 */
public class UserWebService extends WebServiceV2 {

    /**
     * Shared instance, created by the first getInstance call and kept, with that call's Context,
     * until destroy sets it back to null.
     */
    private static UserWebService webService;
    /**
     * Header names for the stored coordinates; both device-header builders add them only when the
     * stored value is non-empty.
     */
    private static String KEY_LAT = "latitude";
    private static String KEY_LON = "longitude";

    private UserWebService(Context mContext) {
        super(mContext);
    }

    /**
     * Creates the instance lazily. A Context passed on later calls is ignored while an instance
     * exists, so every caller works with the Context of whichever call created it.
     */
    public static UserWebService getInstance(Context mContext) {
        if (webService == null) {
            webService = new UserWebService(mContext);
        }
        return webService;
    }

    /**
     * Drops the shared instance so that the next getInstance builds a new one around the Context
     * it is given.
     */
    public static void destroy() {
        webService = null;
    }

    /**
     * A WebServiceCallback that hands the response on under the name onWSResponseReceived.
     */
    public abstract static class ResponseReceiver implements WebServiceCallback {
        /**
         * Forwards every response unchanged to the abstract method, so a subclass only has to
         * implement onWSResponseReceived.
         */
        @Override
        public void onResponseRecieved(JSONObject response) {
            onWSResponseReceived(response);
        }

        public abstract void onWSResponseReceived(JSONObject response);
    }


    /**
     * Posts the access token as the only body entry to the Facebook login route. The body is built
     * at once, but the headers and the request wait until GetIpAddress reports the address. The
     * request is started with a progress flag of true.
     */
    public void doFBLogin(boolean isProgressDialog, final WebServiceCallback webServiceCallback, String accessToken) {
        try {
            final HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("accessToken", accessToken);
            new GetIpAddress(mContext, new GetIpAddress.ResponseListener() {
                @Override
                public void onResponse(String ipAddress) {
                    // Headers are built inside the listener, so their time-zone offset and
                    // coordinates reflect the moment the address arrived, and ip_address is
                    // appended after every device header.
                    ArrayList<HeaderValue> headerValues = setHeadersForSocialLogin();
                    headerValues.add(new HeaderValue("ip_address", "" + ipAddress));
                    runThread(true, HTTPMethod.POST, webServiceCallback, getString(R.string.facebook_login), hashMap, headerValues);
                }

            }).execute(Constants.URL_IP_ADDRESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the device header list: OS, OS version, manufacturer joined to model, an empty
     * resolution, carrier, app version, time-zone ID, app name, any stored coordinates, and
     * finally the reversed UTC offset in minutes. An exception stops the building and the entries
     * added so far are returned, so the list is never null but may be shorter.
     */
    private ArrayList<HeaderValue> setHeadersForSocialLogin() {
        String versionName;
        ArrayList<HeaderValue> valuesHeader = new ArrayList<HeaderValue>();
        try {
            valuesHeader.add(new HeaderValue(getString(R.string.os), getString(R.string.os_name)));
            valuesHeader.add(new HeaderValue(getString(R.string.os_version), android.os.Build.VERSION.RELEASE));
            valuesHeader.add(new HeaderValue(getString(R.string.device_name), android.os.Build.MANUFACTURER + android.os.Build.MODEL));
            valuesHeader.add(new HeaderValue(getString(R.string.device_resolution), ""));
            // The carrier header carries the network operator name reported by the telephony
            // service.
            TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String carrierName = manager.getNetworkOperatorName();
            valuesHeader.add(new HeaderValue(getString(R.string.carrier), carrierName));
            versionName = Utils.getVersionName(mContext);
            valuesHeader.add(new HeaderValue(getString(R.string.app_version_header), versionName));
            valuesHeader.add(new HeaderValue("timezonename", TimeZone.getDefault().getID()));
            valuesHeader.add(new HeaderValue("app_name", mContext.getString(R.string.app_name_provision)));
            // The Calendar is set to GMT, but SimpleDateFormat formats in the default zone.
            // Pattern Z therefore yields the device's current offset as a sign, two hour digits
            // and two minute digits, for example +0530.
            TimeZone tz = TimeZone.getTimeZone("GMT");
            Calendar cal = Calendar.getInstance(tz, Locale.getDefault());
            Date currentLocalTime = cal.getTime();
            DateFormat date = new SimpleDateFormat("Z");
            String localTime = date.format(currentLocalTime);
            // Hours are turned into minutes. For +0530, characters 1 to 3 give 05, so 300;
            // characters 3 to 5 give 30, so the total is 330.
            String x = localTime.substring(1, 3);
            int minutes1 = Integer.parseInt(x) * 60;
            LogUtils.LOGD("minutes1", Integer.toString(minutes1));
            String y = localTime.substring(3, 5);
            int minutes2 = Integer.parseInt(y);
            LogUtils.LOGD("minutes2", Integer.toString(minutes2));
            int totalMinutes = minutes1 + minutes2;
            String sign = localTime.substring(0, 1);
            LogUtils.LOGD("sign", sign);
            // The sign is reversed, so a zone east of UTC gets a negative value: +0530 gives -330
            // and -0800 gives +480. Any other first character leaves the value unsigned.
            if (sign.equalsIgnoreCase("+")) {
                sign = "-";
            } else if (sign.equalsIgnoreCase("-")) {
                sign = "+";
            } else {
                sign = "";
            }
            String latitude = AppSharedPref.getLatitude(mContext);
            String longitude = AppSharedPref.getLongitude(mContext);
            if (!latitude.isEmpty()) {
                valuesHeader.add(new HeaderValue(KEY_LAT, latitude));
            }
            if (!longitude.isEmpty()) {
                valuesHeader.add(new HeaderValue(KEY_LON, longitude));
            }
            String timezoneoffset = sign + Integer.toString(totalMinutes);
            LogUtils.LOGD("timezoneoffset", timezoneoffset);
            LogUtils.LOGD("ICH Login Header Values 2", valuesHeader.toString());
            // Here the offset header is added after the coordinates, whereas doLogin adds it
            // before them. The header list logged just above does not contain it yet.
            valuesHeader.add(new HeaderValue("TimeZoneOffset", timezoneoffset));
            LogUtils.LOGD("TimeZoneName", TimeZone.getDefault().getID());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return valuesHeader;
    }


    /**
     * Follows the same lookup-then-send sequence as doFBLogin, posting the token, its secret, the
     * screen name and the user ID to the Twitter login route with the device headers plus
     * ip_address.
     */
    public void doTwitterLogin(boolean isProgressDialog, final WebServiceCallback webServiceCallback, String accessToken, String accessTokenSecret, String screenName, String userID, Disclaimers disclaimers) {
        try {
            final HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("accessToken", accessToken);
            hashMap.put("accessTokenSecret", accessTokenSecret);
            hashMap.put("screenName", screenName);
            hashMap.put("userID", userID);
            new GetIpAddress(mContext, new GetIpAddress.ResponseListener() {
                @Override
                public void onResponse(String ipAddress) {
                    ArrayList<HeaderValue> headerValues = setHeadersForSocialLogin();
                    headerValues.add(new HeaderValue("ip_address", ipAddress));
                    runThread(true, HTTPMethod.POST, webServiceCallback, getString(R.string.twitter_login), hashMap, headerValues);
                }

            }).execute(Constants.URL_IP_ADDRESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postImage(boolean isProgressDialog, final WebServiceCallback webServiceCallback, String userName,
                          String filePath, Context mContext1) {
        // The user name is formatted into the image route resource, and the body carries the fixed
        // mediaType picture_user.
        String userImageRoute = String.format(getString(R.string.user_image_post), userName);
        /**
         * set below dynamic value as per requirement
         * */
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("mediaType", "picture_user");
        try {
            ArrayList<HeaderValue> valuesHeader = new ArrayList<>();
            valuesHeader.add(new HeaderValue(getString(R.string.sessionToken_tag), filePath));
            // The extra Context and the trailing true select a different runThread overload from
            // the plain requests; its behaviour lives in the base class.
            runThread(isProgressDialog, HTTPMethod.POST, webServiceCallback, userImageRoute, hashMap, valuesHeader, mContext1, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like postImage, except that the caller supplies the whole body map instead of the
     * fixed mediaType entry.
     */
    public void postProfileImage(boolean isProgressDialog, final WebServiceCallback webServiceCallback, String userName,
                                 String filePath, Context mContext1, HashMap<String, String> dynamicMap) {
        String userImageRoute = String.format(getString(R.string.user_image_post), userName);
        try {
            ArrayList<HeaderValue> valuesHeader = new ArrayList<>();
            valuesHeader.add(new HeaderValue(getString(R.string.sessionToken_tag), filePath));
            runThread(isProgressDialog, HTTPMethod.POST, webServiceCallback, userImageRoute, dynamicMap, valuesHeader, mContext1, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the device headers synchronously, then waits for the IP lookup before posting the
     * lower-cased user name and the password to the login route. The request is started with a
     * progress flag of true.
     */
    public void doLogin(boolean isProgressDialog, final WebServiceCallback webServiceCallback, String userName,
                        String password) {
        try {
            String versionName;
            // The list is final so that the listener can capture it and append ip_address as its
            // last entry once the address arrives.
            final ArrayList<HeaderValue> valuesHeader = new ArrayList<HeaderValue>();
            valuesHeader.add(new HeaderValue(getString(R.string.os), getString(R.string.os_name)));
            valuesHeader.add(new HeaderValue(getString(R.string.os_version), android.os.Build.VERSION.RELEASE));
            valuesHeader.add(new HeaderValue(getString(R.string.device_name), android.os.Build.MANUFACTURER + android.os.Build.MODEL));
            valuesHeader.add(new HeaderValue(getString(R.string.device_resolution), ""));
            TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String carrierName = manager.getNetworkOperatorName();
            valuesHeader.add(new HeaderValue(getString(R.string.carrier), carrierName));
            versionName = Utils.getVersionName(mContext);
            valuesHeader.add(new HeaderValue(getString(R.string.app_version_header), versionName));
            valuesHeader.add(new HeaderValue("app_name", mContext.getString(R.string.app_name_provision)));
            valuesHeader.add(new HeaderValue("timezonename", TimeZone.getDefault().getID()));
            // Computes the same reversed offset as setHeadersForSocialLogin, so a device at -0800
            // sends TimeZoneOffset +480.
            TimeZone tz = TimeZone.getTimeZone("GMT");
            Calendar cal = Calendar.getInstance(tz, Locale.getDefault());
            Date currentLocalTime = cal.getTime();
            DateFormat date = new SimpleDateFormat("Z");
            String localTime = date.format(currentLocalTime);
            String x = localTime.substring(1, 3);
            int minutes1 = Integer.parseInt(x) * 60;
            LogUtils.LOGD("minutes1", Integer.toString(minutes1));
            String y = localTime.substring(3, 5);
            int minutes2 = Integer.parseInt(y);
            LogUtils.LOGD("minutes2", Integer.toString(minutes2));
            int totalMinutes = minutes1 + minutes2;
            String sign = localTime.substring(0, 1);
            LogUtils.LOGD("sign", sign);
            if (sign.equalsIgnoreCase("+")) {
                sign = "-";
            } else if (sign.equalsIgnoreCase("-")) {
                sign = "+";
            } else {
                sign = "";
            }
            String timezoneoffset = sign + Integer.toString(totalMinutes);
            LogUtils.LOGD("timezoneoffset", timezoneoffset);
            LogUtils.LOGD("ICH Login Header Values 2", valuesHeader.toString());
            valuesHeader.add(new HeaderValue("TimeZoneOffset", timezoneoffset));
            String latitude = AppSharedPref.getLatitude(mContext);
            String longitude = AppSharedPref.getLongitude(mContext);
            if (!latitude.isEmpty()) {
                valuesHeader.add(new HeaderValue(KEY_LAT, latitude));
            }
            if (!longitude.isEmpty()) {
                valuesHeader.add(new HeaderValue(KEY_LON, longitude));
            }
            final HashMap<String, Object> hashMap = new HashMap<String, Object>();
            // toLowerCase without an argument uses the device's default locale, and a null
            // userName would throw before the lookup starts.
            hashMap.put("userName", userName.toLowerCase());
            hashMap.put("password", password);
            new GetIpAddress(mContext, new GetIpAddress.ResponseListener() {
                @Override
                public void onResponse(String ipAddress) {
                    valuesHeader.add(new HeaderValue("ip_address", ipAddress));
                    runThread(true, HTTPMethod.POST, webServiceCallback, getString(R.string.login_route), hashMap,
                            valuesHeader, mContext);
                }

            }).execute(Constants.URL_IP_ADDRESS);
            // Runs as soon as the lookup has been started, which can be before the listener has
            // fired and the request has been sent.
            LogUtils.LOGD("TimeZoneName", TimeZone.getDefault().getID());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Register the user.
     *
     * @param webServiceCallback
     */
    public void doRegistration(boolean isProgressDialog, final WebServiceCallback webServiceCallback,
                               RegistationModel registationModel) {
        // Optional fields pass through check4Null so that absent values are sent as empty strings.
        // First name, last name, password and gender are sent exactly as returned, and the
        // username must be non-null because it is lower-cased.
        final HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put(getString(R.string.firstName_tag), registationModel.getFirstName());
        hashMap.put(getString(R.string.lastName_tag), registationModel.getLastName());
        hashMap.put(getString(R.string.username_tag), registationModel.getUsername().toLowerCase());
        hashMap.put(getString(R.string.password_tag), registationModel.getPassword());
        hashMap.put(getString(R.string.gender_tag), registationModel.getGender());
        hashMap.put(getString(R.string.cancerType_tag), check4Null(registationModel.getCancerType()));
        hashMap.put(getString(R.string.state_tag), check4Null(registationModel.getState()));
        hashMap.put(getString(R.string.city_tag), check4Null(registationModel.getCity()));
        hashMap.put(getString(R.string.country_tag), check4Null(registationModel.getCountry()));
        hashMap.put(getString(R.string.zip_tag), check4Null(registationModel.getPostalCode()));
        hashMap.put(getString(R.string.affilationCode), check4Null(registationModel.getAffiliationCode()));
        // The three disclaimer flags from the model are sent as body fields alongside the app
        // name.
        hashMap.put("ageDisclaimer", registationModel.getShowAgeDisclaimer());
        hashMap.put("termsOfServiceDisclaimer", registationModel.getShowTermsOfServiceDisclaimer());
        hashMap.put("hipaaDisclaimer", registationModel.getShowHipaaDisclaimer());
        hashMap.put("app_name", mContext.getString(R.string.app_name_provision));
        new GetIpAddress(mContext, new GetIpAddress.ResponseListener() {
            @Override
            public void onResponse(String ipAddress) {
                // Registration reuses the device headers plus ip_address and, unlike the login
                // methods, passes the caller's isProgressDialog through.
                ArrayList<HeaderValue> headerValues = setHeadersForSocialLogin();
                headerValues.add(new HeaderValue("ip_address", ipAddress));
                runThread(isProgressDialog, HTTPMethod.POST, webServiceCallback, getString(R.string.user_route),
                        hashMap, headerValues);
            }

        }).execute(Constants.URL_IP_ADDRESS);
    }

    /**
     * Send user feedback.
     *
     * @param webServiceCallback
     */
    public void doFeedback(boolean isProgressDialog, final WebServiceCallback webServiceCallback, String feedback, String sessionToken) {

        // Posts the feedback text with the caller's session token as the only header. The body is
        // a String map rather than the Object map used by the other requests.
        String feedbackRoute = getString(R.string.user_feedback_route);
        ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("feedback", feedback);
        runThread(isProgressDialog, HTTPMethod.POST, webServiceCallback, feedbackRoute, params, headerValues);
    }

    public void doLoginProceed(boolean isProgressDialog, final WebServiceCallback webServiceCallback, String sessionToken) {

        // Sends a GET to the proceed route with the session token first, followed by the full
        // device header set; no body is sent.
        String logoutProtRoute = getString(R.string.user_proceed_route);
        ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        headerValues.addAll(setHeadersForSocialLogin());
        runThread(isProgressDialog, HTTPMethod.GET, webServiceCallback, logoutProtRoute, null, headerValues);
    }

    public void getDisclaimers(boolean isProgressDialog, final WebServiceCallback webServiceCallback, String sessionToken) {

        // The session token is formatted into the disclaimer route itself, and the only header is
        // the app name.
        String logoutProtRoute = String.format(getString(R.string.disclaimer_route), sessionToken);
        ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
        headerValues.add(new HeaderValue("app_name", mContext.getString(R.string.app_name_provision)));

        runThread(isProgressDialog, HTTPMethod.GET, webServiceCallback, logoutProtRoute, null, headerValues);
    }

    public void getUserIpAddress() {
    }

    /**
     * Password Reset
     *
     * @param webServiceCallback
     */
    public void forgotPassword(boolean isProgressDialog, final WebServiceCallback webServiceCallback,
                               String email) {
        // Posts the email to the reset route and passes null as the header list.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("email", email);
        String protRoute = getString(R.string.forgot_password_route);
        runThread(isProgressDialog, HTTPMethod.POST, webServiceCallback, protRoute, hashMap, null);
    }

    /**
     * Password reset sent with app name and IP address headers.
     *
     * @param isProgressDialog
     * @param webServiceCallback
     * @param email
     * @param mContext
     */
    public void forgotPassword(boolean isProgressDialog, final WebServiceCallback webServiceCallback,
                               String email, Context mContext) {
        // The Context parameter shadows the field, so the app name, the IP lookup and the
        // runThread call inside the listener all use the caller's Context. The header list is
        // completed with ip_address only when the lookup answers.
        final ArrayList<HeaderValue> values = new ArrayList<HeaderValue>();
        values.add(new HeaderValue("app_name", mContext.getString(R.string.app_name_provision)));
        final HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("email", email);
        new GetIpAddress(mContext, new GetIpAddress.ResponseListener() {
            @Override
            public void onResponse(String ipAddress) {
                values.add(new HeaderValue("ip_address", ipAddress));
                runThread(true, HTTPMethod.POST, webServiceCallback, getString(R.string.forgot_password_route), hashMap, values, mContext);
            }

        }).execute(Constants.URL_IP_ADDRESS);
    }

    /**
     * Fetch all user.
     *
     * @param webServiceCallback
     */
    public void getAllUsers(boolean isProgressDialog, final WebServiceCallback webServiceCallback) {

        // Sends a GET to the user route with neither body nor headers.
        String userFetchRoute = getString(R.string.user_route);
        runThread(isProgressDialog, HTTPMethod.GET, webServiceCallback, userFetchRoute, null, null);
    }

    /**
     * @param isProgressDialog
     * @param webServiceCallback
     * @param userName
     * @param sessionToken
     */
    public void deleteAllUser(boolean isProgressDialog, final WebServiceCallback webServiceCallback,
                              String userName, String sessionToken) {
        // Sends a DELETE to the shared user route with the session token as its only header and no
        // body.
        ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        runThread(isProgressDialog, HTTPMethod.DELETE, webServiceCallback, getString(R.string.user_route),
                null, headerValues);
    }

    public void putAffilationCode(boolean isProgressDialog, final WebServiceCallback webServiceCallback,
                                  String value, String sessionToken) {
        // Sends a PUT of the affiliation code under its resource key to the affiliation route,
        // authorised by the session token header.
        ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(mContext.getString(R.string.affiliation_code), value);
        runThread(isProgressDialog, HTTPMethod.PUT, webServiceCallback, getString(R.string.affilation_route),
                hashMap, headerValues);
    }

    public void getAffilationCode(boolean isProgressDialog, final WebServiceCallback webServiceCallback,
                                  String value, String sessionToken) {
        // Without a session token, the code is appended to the route as a path segment, for
        // example route/ABC, and no headers are sent. With a token, the route stays bare and the
        // code goes in the parameter map next to the token header.
        if (sessionToken == null) {
            runThread(isProgressDialog, HTTPMethod.GET, webServiceCallback, getString(R.string.affilation_route) + "/" + value,
                    null, null);
        } else {
            ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put(mContext.getString(R.string.affiliation_code), value);
            runThread(isProgressDialog, HTTPMethod.GET, webServiceCallback, getString(R.string.affilation_route),
                    hashMap, headerValues);
        }
    }

    public void putDisclaimer(boolean isProgressDialog, final WebServiceCallback webServiceCallback,
                              String sessionToken) {
        // The token argument goes into the route, while the header token is read from the stored
        // user data through getHeaderSession. The body is an empty JSON object.
        String logoutProtRoute = String.format(getString(R.string.disclaimer_put_route), sessionToken);
        ArrayList<HeaderValue> headerValues = getHeaderSession(mContext);

        runThread(isProgressDialog, HTTPMethod.PUT, webServiceCallback, logoutProtRoute, new JSONObject(), headerValues);
    }

    public void putResetPassword(boolean isProgressDialog, final WebServiceCallback webServiceCallback,
                                 String password, String sessionToken) {
        // Sends a PUT of the new password under the password resource key, with the session token
        // as the only header.
        ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(mContext.getString(R.string.password_tag), password);
        runThread(isProgressDialog, HTTPMethod.PUT, webServiceCallback, getString(R.string.login_reset_password),
                hashMap, headerValues);
    }

    // To make the web service call for password change with the old and new password
    public void postResetPassword(boolean isProgressDialog, final WebServiceCallback webServiceCallback,
                                  String oldPassword, String newPassword, String sessionToken) {
        ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        // Both passwords travel in the body under fixed keys, and the session token is the only
        // header.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("oldPassword", oldPassword);
        hashMap.put("newPassword", newPassword);
        runThread(isProgressDialog, HTTPMethod.POST, webServiceCallback, getString(R.string.mp_change_pass_post_v2_route),
                hashMap, headerValues);
    }

    /**
     * Reads the session token from the saved user data and sends it under the sessionToken
     * resource name, a different resource from the sessionToken_tag used by the methods that take
     * a token argument. Any exception is logged and null is returned, so callers may hand
     * runThread a null header list.
     */
    private ArrayList<HeaderValue> getHeaderSession(Context mContext) {
        try {
            String token = UserPreference.getUserData(mContext).getSessionToken();
            ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken), token));
            return headerValues;
        } catch (Exception e) {
            LogUtils.LOGE(UserWebService.class.getSimpleName(), e.getMessage());
        }
        return null;
    }

    /**
     * Registering user's logout request
     *
     * @param isProgressDialog
     * @param webServiceCallback
     */
    public void doLogOut(boolean isProgressDialog, final WebServiceCallback webServiceCallback) {
        // Posts to the logout URL with no body and with the header built from the stored session,
        // which is null whenever getHeaderSession failed.
        String logoutProtRoute = getString(R.string.logout_url);
        ArrayList<HeaderValue> values = getHeaderSession(mContext);
        runThread(isProgressDialog, HTTPMethod.POST, webServiceCallback, logoutProtRoute, null, values);
    }

    /**
     * Maps null to an empty string and returns every other value unchanged, including an empty
     * one.
     */
    private String check4Null(String string) {
        return string == null ? "" : string;
    }
}
