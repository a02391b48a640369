/*
 * Static helpers around the Linphone SIP core for the live-help feature: they report registration
 * and call state, classify calls as conference, support or video calls, and resolve caller names
 * and contacts. saveUserSettings flattens server-supplied settings JSON into shared-preference
 * keys such as key_user_name, key_password, key_domain and StunServer. updateRestcommPrefs re-runs
 * that step from the stored settings, then copies those keys, plus fixed push, TURN and codec
 * values, into the default preferences. setupTurnServer writes fetched TURN credentials into
 * LinphonePreferences, and resetStunToVideoSettings puts back the STUN server saved from the
 * settings. Most core queries go through LinphoneManager.getLcIfManagerNotDestroyedOrNull and
 * return a neutral value when it yields null.
 */
package com.prinevio.ichframework.livehelp.linphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommunityUser;
import com.prinevio.ichframework.restcomm.RestcommService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneProxyConfig;

public class LiveHelpUtil {

    /**
     * Each updateRestcommPrefs call copies this value and the five constants below into the
     * default preferences, under the turn-url, turn-username, turn-password, ice-domain,
     * turn-enabled and signaling-secure keys.
     */
    public static String MEDIA_ICE_URL = "https://us.xirsys.com/_turn";
    public static final String MEDIA_ICE_USERNAME = "turn_user";
    public static final String MEDIA_ICE_PASSWORD = "TURN_PASSWORD_PLACEHOLDER";
    public static final String MEDIA_ICE_DOMAIN = "livehelp";
    public static final boolean MEDIA_TURN_ENABLED = true;
    public static final boolean SIGNALING_SECURE_ENABLED = true;


    /**
     * True while the core holds at least one call, whatever that call's state. False when no core
     * is available.
     */
    public static boolean isInCall() {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        return lc != null && lc.getCallsNb() > 0;
    }

    private static int getStatusIconResource(LinphoneCore.RegistrationState state,boolean isDefaultProxyConfigOnGoingState) {
        try {
            // The default proxy only holds back the OK icon while it is mid-registration. For
            // example, state RegistrationOk with the ongoing flag false gives the OK icon, but
            // with the flag true the default proxy must also report isRegistered. A null core or
            // proxy throws here, and the catch falls back to the not-OK icon.
            boolean useDefaultProxyConfig = (isDefaultProxyConfigOnGoingState
                    && LinphoneManager.getLcIfManagerNotDestroyedOrNull()
                        .getDefaultProxyConfig()
                        .isRegistered()) || !isDefaultProxyConfigOnGoingState;
            if (state == LinphoneCore.RegistrationState.RegistrationOk && useDefaultProxyConfig) {
                return R.drawable.live_help_status_ok;
            } else if (state == LinphoneCore.RegistrationState.RegistrationProgress) {
                return R.drawable.live_help_status_not_ok;
            } else if (state == LinphoneCore.RegistrationState.RegistrationFailed) {
                return R.drawable.live_help_status_not_ok;
            } else {
                return R.drawable.live_help_status_not_ok;

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return R.drawable.live_help_status_not_ok;
        }
    }

    private static String getStatusIconText(Context context, LinphoneCore.RegistrationState state) {
        try {

            // Connected needs both the reported state and the default proxy's own isRegistered.
            // With no core or no default proxy the dereference throws, and the catch returns the
            // not-connected text.
            if (state == LinphoneCore.RegistrationState.RegistrationOk
                    && LinphoneManager.getLcIfManagerNotDestroyedOrNull()
                    .getDefaultProxyConfig()
                    .isRegistered()) {
                return context.getString(R.string.status_connected);
            } else if (state == LinphoneCore.RegistrationState.RegistrationProgress) {
                return context.getString(R.string.status_in_progress);
            } else if (state == LinphoneCore.RegistrationState.RegistrationFailed) {

                return context.getString(R.string.status_error);
            } else {
                return context.getString(R.string.status_not_connected);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return context.getString(R.string.status_not_connected);
        }
    }


    /**
     * Boolean shortcut that never touches the core: true maps to the OK drawable, false to the
     * not-OK one.
     */
    public static int getStatusIconResource(boolean status) {
        return status ? R.drawable.live_help_status_ok : R.drawable.live_help_status_not_ok;
    }

    /**
     * Returns a string resource id rather than text, so the caller resolves it with getString.
     */
    public static int getStatusIconText(boolean status) {
        return status ? R.string.status_connected : R.string.status_not_connected;
    }

    public static void setStatus(Activity contextMessages, LinphoneCore.RegistrationState state, ImageButton leftMenuStatus, TextView leftMenuStatusText) {


        if (!LinphoneService.isReady()) return;
        final LinphoneCore lcInstance = LinphoneManager.getLcIfManagerNotDestroyedOrNull();

        boolean isDefaultProxyConfigOnGoingState = false;
        // Only a null state leads to a check of the default proxy, to see whether its registration
        // is still in progress.
        if (state == null) {
            if (lcInstance != null) {
                if (lcInstance.getDefaultProxyConfig() != null) {
                    isDefaultProxyConfigOnGoingState = (lcInstance
                            .getDefaultProxyConfig().getState() == LinphoneCore.RegistrationState.RegistrationProgress);
                }
            }
        }

        if (contextMessages != null) {
            contextMessages.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * The first-launch flag is set even when saveUserSettings caught a JSONException partway
     * through. It is not set when the Settings value fails the object check, because that
     * exception escapes. commit writes synchronously.
     */
    public static void saveAndInitializeSipSettings(Context ctx, JSONArray uerSettings) throws JSONException {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext());

        LiveHelpUtil.saveUserSettings(ctx, uerSettings, false);
        prefs.edit().putBoolean(ctx.getString(R.string.first_launch_suceeded_once_key), true).commit();

    }

    /**
     * Each array entry is read on its own and its non-null fields are stored through
     * MyCommunityUtils, so a later entry overwrites an earlier value under the same key. A
     * JSONException from any entry stops the loop; values already saved stay saved and the error
     * is only logged.
     */
    public static void saveUserSettings(Context ctx, JSONArray object, boolean savePlainTextPassword) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext());

        try {
            for(int i=0 ; i<object.length(); i++) {

                JSONObject settings = object.getJSONObject(i);
                // Only the keys are logged, the entry carries the SIP password
                LogUtils.LOGD("UserSettings", "JSON-------------" + settings.names());

                // isNull is true for a missing key as well as for an explicit JSON null, so an
                // absent field leaves the previously stored value untouched.
                if (!settings.isNull("SupportContact")) { MyCommunityUtils.saveToSharedPref(ctx, "support", settings.getString("SupportContact"));}
                if (!settings.isNull("Server")) { MyCommunityUtils.saveToSharedPref(ctx, "realm-server", settings.getString("Server")); }
                if (!settings.isNull("UserName")) { MyCommunityUtils.saveToSharedPref(ctx, "key_user_name", settings.getString("UserName")); }
                if (!settings.isNull("Password")) { MyCommunityUtils.saveToSharedPref(ctx, "key_password", settings.getString("Password")); }
                if (!settings.isNull("ConferencingAPI")) { MyCommunityUtils.saveToSharedPref(ctx, "ConferencingAPI", settings.getString("ConferencingAPI")); }

                UserPreference.getUserData(ctx).getFullName();

                if (!settings.isNull("Settings")){
                    String Transport = "udp";
                    boolean SRTP = false;

                    // Settings arrives as a JSON-encoded string rather than a nested object, so it
                    // is parsed a second time.
                    String jsonString = settings.getString("Settings");
                    LogUtils.LOGI("VideoCodecs", "Settings: "+jsonString);
                    Object json = new JSONTokener(jsonString).nextValue();

                    // A Settings string that decodes to an array or a scalar throws Gson's
                    // JsonParseException. That is a runtime exception the JSONException handler
                    // below does not catch, so it leaves this method.
                    if (!(json instanceof JSONObject)) {
                        throw new JsonParseException("Unable to parse Settings");
                    }
                    JSONObject subSettings = new JSONObject(jsonString);

                    if (!subSettings.isNull("Transport")){
                        Transport = subSettings.getString("Transport");
                    }

                    if (!subSettings.isNull("SRTP")) { SRTP = subSettings.getBoolean("SRTP"); }

                    // getBoolean accepts a boolean or the strings true and false. Any other value
                    // throws a JSONException and ends the whole loop.
                    if (!subSettings.isNull("debug")) { MyCommunityUtils.saveToSharedPref(ctx, "debug", subSettings.getBoolean("debug")); }

                    // Saved for resetStunToVideoSettings, which restores it after setupTurnServer
                    // has replaced the STUN preference with a TURN host.
                    if (!subSettings.isNull("StunServer")) {
                        MyCommunityUtils.saveToSharedPref(ctx, "StunServer", subSettings.getString("StunServer"));
                    }

                    if (!subSettings.isNull("Proxy")) { MyCommunityUtils.saveToSharedPref(ctx, "key_proxy", subSettings.getString("Proxy")); }


                    if (!subSettings.isNull("Domain")) { MyCommunityUtils.saveToSharedPref(ctx, "key_domain", subSettings.getString("Domain"));
                    }

                }

                if (!settings.isNull("VideoFiles")){

                    // VideoFiles is also a string holding a JSON array, so it is parsed again.
                    JSONArray videoFiles = new JSONArray(settings.getString("VideoFiles"));

                    for(int k=0; k<videoFiles.length(); k++) {

                        JSONObject fileObject = videoFiles.getJSONObject(k);
                        LogUtils.LOGI("VideoFiles",""+fileObject.toString());

                            if (!fileObject.isNull("MediaURL"))
                            {
                                // Any entry with a MediaURL must carry an integer ResponseCode,
                                // otherwise getInt throws and the whole save stops. Codes 486, 404
                                // and 477 choose the key and any other code is ignored; when a
                                // code repeats, the last entry wins.
                                if (fileObject.getInt("ResponseCode") ==486) {
                                    MyCommunityUtils.saveToSharedPref(ctx, "UserBusy", fileObject.getString("MediaURL"));
                                } else if (fileObject.getInt("ResponseCode") ==404) {
                                    MyCommunityUtils.saveToSharedPref(ctx, "UserNotFound", fileObject.getString("MediaURL"));
                                } else if (fileObject.getInt("ResponseCode") ==477) {
                                    MyCommunityUtils.saveToSharedPref(ctx, "UserUnreachable", fileObject.getString("MediaURL"));
                                }
                            }
                    }
                    // Stored whenever VideoFiles is present, whatever the array holds.
                    MyCommunityUtils.saveToSharedPref(ctx,"CallTrasfering","https://media-storage.example/asset-6236086c-2859-4c76-8669-4da258422511/Alternatate.mp4?sv=2012-02-12&sr=c&si=54435932-27a1-4b85-8d03-3f73803bcb72&sig=SAS_SIGNATURE_PLACEHOLDER&st=2014-11-14T23:00:25Z&se=2016-11-13T23:00:25Z");
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.LOGE("Registration","Error LiveHelpUtil.saveUserSettings: "+e.getMessage());
        }

    }

    /**
     * Ready only when the default proxy's state is RegistrationOk and it also reports
     * isRegistered. No core or no default proxy gives false.
     */
    public static boolean isLiveHelpReady(Context ctx) {

        boolean ready=false;
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if ( lc != null ){
            LinphoneProxyConfig proxyConfig = lc.getDefaultProxyConfig();
            if (proxyConfig != null){
                if ((proxyConfig.getState() == LinphoneCore.RegistrationState.RegistrationOk ) && (proxyConfig.isRegistered())) {
                    ready = true;
                }
            }
        }
        return ready;

    }
    public static void performSIPDeregistration(Context ctx, boolean exitApp) {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            Log.d("LiveHelpUtil", "going to perform SIP De-registration");
            // Proxy configs are removed first. DeregAsyncTask is started even when there is no
            // core, and it receives the exitApp flag.
            lc.clearProxyConfigs();
        }
        new DeregAsyncTask(ctx, exitApp).execute((Void) null);

    }




    /**
     * Compares the remote user agent, trimmed and ignoring case, against two fixed agent names. A
     * null call or a null agent gives false.
     */
    public static boolean isSelbevanConfCall(LinphoneCall call) {
        boolean isSelbevanConf = false;
        if (call == null) {
            return isSelbevanConf;
        }

        String ua = call.getRemoteUserAgent();

        if (ua != null) {
            ua = ua.trim();

            if (ua.equalsIgnoreCase("SelbevanConf")
                    || (ua.equalsIgnoreCase("Medocityptp"))) {
                isSelbevanConf = true;
            }
        }
        return isSelbevanConf;
    }

    /**
     * Checks if the given call is a conference call, by its session name or the remote display name.
     */
    public static boolean isMeodictyConfOutgoingCall(Context _context, LinphoneCall call) {
        boolean isconf = false;
        if(call != null) {
            LinphoneAddress toAddress = call.getRemoteAddress();
            if (toAddress != null) {

                LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
                if (lc != null) {
                    // Params are built from the call itself, and a session name of exactly
                    // Conference, case-sensitive, marks a conference. The display-name test below
                    // ignores case and can set the flag even when there is no core.
                    LinphoneCallParams params = lc.createCallParams(call);
                    if ((params != null) && (params.getSessionName() != null) &&
                            params.getSessionName().equals("Conference")) {
                        isconf = true;
                    }
                }

                String callersFullname = LinphoneManager.extractADisplayName(
                        _context.getResources(), toAddress);
                if (callersFullname != null) {
                    if (callersFullname.equalsIgnoreCase("Conference")) {
                        isconf = true;
                    }
                }
            }
        }
        return isconf;
    }


    /**
     * Numbers without a leading country code are parsed with US as the default region. Input that
     * cannot be parsed is logged and gives false.
     */
    public static boolean isValidNumber(String number) {
        boolean isValidNumber = false;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, "US");
            isValidNumber = phoneUtil.isValidNumber(phoneNumber);

        } catch (NumberParseException e) {

            e.printStackTrace();
        }
        return isValidNumber;
    }

    public static boolean isInVideoCall() {
        boolean ret = false;
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if( lc != null ){

            // No current call leaves params null.
            LinphoneCall call = lc.getCurrentCall();
            LinphoneCallParams params = call != null ? call.getRemoteParams() : null;
            if(params != null)
            {
                // Reads the remote side's params, so it reports whether the peer has video
                // enabled, not the local setting.
                ret = params.getVideoEnabled();
            }
        }
        return ret;
    }


    public static boolean isCurrentCallVideo() {
        boolean isVideo = false;
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            LinphoneCall call = lc.getCurrentCall();
            // Unlike isInVideoCall, which reads the remote params, this passes the current call,
            // possibly null, to LinphoneManager.isVideoEnabled.
            isVideo = LinphoneManager.getInstance().isVideoEnabled(call);
        }
        return isVideo;
    }


    /**
     * call must not be null and must have a remote address. The display name from parsing the URI
     * string replaces the one extracted by LinphoneManager. If the result is null, a SIP address
     * falls back to its user part and anything else to the raw URI.
     */
    public static String getNameOfCallerToDisplay(LinphoneCall call, Context context) {

        String which = call.getRemoteAddress().asStringUriOnly();
        String name =
                LinphoneManager.extractADisplayName(context.getResources(), call.getRemoteAddress());

        LinphoneAddress linphoneStringAddress = null;
        try {
            linphoneStringAddress =
                    LinphoneCoreFactory.instance().createLinphoneAddress(which);
        } catch (LinphoneCoreException e1) {
            e1.printStackTrace();
        }

        // A parsed address always overrides the extracted display name, even when it has none
        if (linphoneStringAddress != null) {
            name = linphoneStringAddress.getDisplayName();
        }
        if ((null == name)) {
            if (LinphoneUtils.isSipAddress(which)) {
                name = LinphoneUtils.getUsernameFromAddress(which);
            } else {
                name = which;
            }
        }

        return name;

    }

    public static String getUserNameFromAOR(String aor) {

        String userName = null;

        if (aor != null && aor.length() > 0) {
            String[] cellArray = aor.split("@");

            if (cellArray != null && cellArray.length > 0) {
                userName = cellArray[0];
            }
        }

        return userName;
    }

    /**
     * Flattens every contact group into one list and returns the first user whose user name
     * matches the current call's remote user name, ignoring case; groups are visited in the map's
     * insertion order. No call, no contacts, an empty remote user name or no match all give null.
     */
    public static CommunityUser getCurrentCalledContact() {

        LinphoneCall call = LinphoneManager.getLc().getCurrentCall();

        if (call == null) {
            return null;
        }

        LinphoneAddress addr = call.getRemoteAddress();

        LinkedHashMap<String, List<CommunityUser>> contactsMap = LinphoneManager.getContacts();

        if (contactsMap != null && contactsMap.size() > 0) {

            List<CommunityUser> userList = new ArrayList<CommunityUser>();

            for (Map.Entry<String, List<CommunityUser>> entry : contactsMap.entrySet()) {
                String key = entry.getKey();
                List<CommunityUser> value = entry.getValue();
                userList.addAll(value);
            }

            String remoteUserName = addr.getUserName();

            if (remoteUserName == null || remoteUserName.isEmpty()) {
                return null;
            }

            for (CommunityUser user : userList) {


                if (user != null && user.getUserName() != null) {

                    if (user.getUserName().equalsIgnoreCase(remoteUserName)) {
                        return user;
                    }
                }
            }
        }

        return null;
    }


    public static boolean isSupportCall(Context context, LinphoneCall call) {

        boolean isSupport = false;

        if (call != null) {

            LinphoneAddress toAddress = call.getRemoteAddress();
            if (toAddress != null) {
                String userName = toAddress.getUserName();
                // If the stored support value is null it never matches, because equalsIgnoreCase
                // returns false for null.
                String support = MyCommunityUtils.getFromSharedPref(context, "support");

                if (userName != null && userName.equalsIgnoreCase(support)) {
                    isSupport = true;
                }

            }
        }

        return isSupport;
    }

    /**
     * Expects a UTC timestamp with milliseconds and a literal Z, parsed in GMT with Locale.US.
     * Null, one-character or unparseable input returns 0, which cannot be told apart from the
     * epoch itself. The Calendar round trip yields the same value as date.getTime().
     */
    public static long dateToMilliseconds(String dateStr) {
        long dateInMilli = 0;

        if (dateStr != null && dateStr.length() > 1) {

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));


            Date date = null;

            try {
                date = formatter.parse(dateStr);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                dateInMilli = calendar.getTimeInMillis();

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return dateInMilli;
    }

    public static String removeNonNumericCharacters(String phone) {

        // Keeps ASCII digits only, so "(555) 123-4567" becomes "5551234567" and a leading + is
        // dropped as well. phone must not be null.
        String cleanPhone = phone.replaceAll("[^0-9]", "");

        return cleanPhone;

    }

    public static void setupTurnServer(Context ctx, JSONObject result) {
        // The response carries TURN credentials, so only the status is logged
        Log.d("TurnServers", "TurnServers : " + result.optInt("success"));
        // Only a response whose success is the integer 1 is applied; optInt gives 0 when the key
        // is missing. Only the first turnServers entry is used, and an empty list changes nothing
        // and logs nothing. Missing username, password or urls fields become empty strings.
        if (result.optInt("success") == 1) {
            JSONObject messageObj = result.optJSONObject("message");
            if (messageObj != null) {
                JSONArray turnServers = messageObj.optJSONArray("turnServers");
                if (turnServers != null && turnServers.length() > 0) {
                    JSONObject turnSettings = turnServers.optJSONObject(0);
                    String username = turnSettings.optString("username");
                    String password = turnSettings.optString("password");
                    String urls = turnSettings.optString("urls");
                    // Example: "turn:turn.example.org:3478?transport=udp" loses its scheme and
                    // then everything from the last ?, leaving "turn.example.org:3478".
                    urls = urls.replace("turn:", "");
                    // A url without '?' is used whole.
                    int queryIndex = urls.lastIndexOf("?");
                    String server = queryIndex >= 0 ? urls.substring(0, queryIndex) : urls;
                    setAndEnableTurnServer(true, server, username, password);

                    LogUtils.LOGD("TurnSettings", "ICE turn settings applied successfully.");
                }
            }

        } else {
            LogUtils.LOGE("TurnSettings", "Error fetching ICE turn settings.");
        }

    }

    /**
     * The TURN host goes into the STUN server preference, so it replaces the STUN server until
     * resetStunToVideoSettings restores the saved one.
     */
    private static void setAndEnableTurnServer(boolean enable, String server, String username, String password) {
        LinphonePreferences prefs = LinphonePreferences.instance();
        prefs.setTurnEnabled(enable);
        prefs.setStunServer(server);
        prefs.setTurnUsername(username);
        prefs.setTurnPassword(password);

        Log.d("TurnServers", "TurnServers setup done for url: " + server);
    }

    /**
     * Reapplies the StunServer value stored by saveUserSettings, undoing the server that
     * setupTurnServer set.
     */
    public static void resetStunToVideoSettings(Context ctx) {
        String videoStunServer = MyCommunityUtils.getFromSharedPref(ctx, "StunServer");

        LinphonePreferences prefs = LinphonePreferences.instance();
        prefs.setStunServer(videoStunServer);
        Log.d("TurnServers", "Stun reset to the one in video settings : " + videoStunServer);

    }

    /**
     * Order matters: the stored SIP settings are applied again first, so the reads of
     * key_user_name, key_password and key_domain below see current values. Any failure in that
     * step, including unparseable JSON or a Settings value that is not an object, is logged, and
     * the method carries on with whatever was stored before.
     */
    public static void updateRestcommPrefs(Context ctx) {
        String json = UserPreference.getSIPSettings(ctx);

        try {
            JSONArray array = new JSONArray(json);
            saveAndInitializeSipSettings(ctx, array);
        } catch (Exception e) {
            // The exception is passed whole, since getMessage() can be null.
            Log.e("LiveHelpUtil", "Unable to apply stored SIP settings", e);
        }

        // Credentials are copied into the default preferences under pref_* keys. The push, TURN,
        // ICE and codec values are fixed and are rewritten on every call.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor edit = sharedPreferences.edit();

        String userName = MyCommunityUtils.getFromSharedPref(ctx, "key_user_name");
        String userPassword = MyCommunityUtils.getFromSharedPref(ctx, "key_password");
        String sipDomain = MyCommunityUtils.getFromSharedPref(ctx, "key_domain");

        edit.putString("pref_sip_display_name", UserPreference.getUserData(ctx).getFullName());
        edit.putString("pref_sip_user", userName);
        edit.putString("pref_sip_password", userPassword);
        edit.putString("pref_proxy_domain", sipDomain);

        edit.putString("push-application-name", "Olympus");
        edit.putString("push-fcm-key", "");
        edit.putBoolean("push-enable-push-for-account", false);
        edit.putString("push-domain", "push.restcomm.com");
        edit.putString("push-http-domain", "cloud.restcomm.com");

        edit.putString("turn-url", LiveHelpUtil.MEDIA_ICE_URL);
        edit.putString("turn-username", LiveHelpUtil.MEDIA_ICE_USERNAME);
        edit.putString("turn-password", LiveHelpUtil.MEDIA_ICE_PASSWORD);
        edit.putString("ice-domain", LiveHelpUtil.MEDIA_ICE_DOMAIN);
        edit.putBoolean("turn-enabled", LiveHelpUtil.MEDIA_TURN_ENABLED);
        edit.putBoolean("signaling-secure", LiveHelpUtil.SIGNALING_SECURE_ENABLED);
        edit.putString("media-ice-servers-discovery-type", "1");

        // Preferred audio and video codecs
        edit.putString("preferred-audio-codec", "OPUS");
        edit.putString("preferred-video-codec", "VP8");

        edit.putString("preferred-video-resolution", "Default");
        edit.putString("preferred-video-frame-rate", "Default");

        // apply writes to disk asynchronously, unlike the commit used in
        // saveAndInitializeSipSettings.
        edit.apply();
    }

    /**
     * Stops RestcommService through an explicit intent; stopService has no effect when the service
     * is not running.
     */
    public static void stopRestcomm(Context context) {
        Intent i = new Intent(context, RestcommService.class);
        context.stopService(i);

    }

}
