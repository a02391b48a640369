/*
 * Holds the app-wide values that the rest of the program reads directly by class name: request and
 * screen codes, intent and preference keys, server endpoints, unit labels and shared date
 * formatters. Nothing here computes anything. Final fields are fixed once the class loads. The
 * non-final statics, such as the endpoints, environment label, flags and device size, are
 * process-wide state that any code may reassign, and every later reader sees the new value.
 * Integer codes are grouped by screen, and the groups reuse the same numbers, so a code only has
 * meaning inside its own group.
 */
package com.prinevio.ichframework.Utills;

import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constants {


    /**
     * Request code for the web-view launch; 100 differs from every other integer code declared in
     * this class.
     */
    public static final int WEBVIEW_REQUEST_CODE = 100;


    /**
     * Mutable switches; liveHelpFlag has no initializer, so it reads false until some code sets
     * it.
     */
    public static boolean isProduction = true;
    public static boolean liveHelpFlag;
    /**
     * TIME_OUT is a long with no unit stated and is separate from TIMEOUT_SECONDS below; the two
     * hold different values, 20 and 30.
     */
    public static long TIME_OUT = 20L;

   /**
    * Endpoints are plain non-final strings, so they can be swapped at run time, and any reader
    * that fetches one afterwards gets the new address.
    */
   public static String BASE_URL = "https://api.vendor.example/";

    public static String SAFE_PASS_LOC_URL = "https://ingest.vendor.example";
    public static String URL_PRIVACY_POLICY = "https://www.customer.example/privacy-policy";
    public static String URL_TERM_OF_USE = "https://www.customer.example/terms-and-conditions";
    public static String URL_SOCKET = "";

    public static final int TIMEOUT_SECONDS = 30;
    /* KEYS and other constants */
    public static final String PREF_NAME = "twitter_pref";
    /**
     * Preference key names for a login session; changing any of these strings orphans values
     * already stored under the old key.
     */
    public static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
    public static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
    public static final String PREF_KEY_TWITTER_LOGIN = "is_twitter_loggedin";
    public static final String PREF_KEY_FACEBOOK_LOGIN = "is_facebook_loggedin";
    public static final String PREF_KEY_SCREEN_NAME = "twitter_screen_name";
    public static final String PREF_USERID = "twitter_user_id";
    public static final String PREF_KEY_ACCESS_TOKEN = "access_token";

    public static final String CALL_KEY = "call_key";

    public static final String LAST_CALL_KEY = "last_call_key";

    public static final String LINPHONE_LAUNCHER = "LinphoneLanucher";

    /**
     * From here on most constants are string keys or tags whose text is what gets stored or
     * compared, so renaming a constant is harmless but editing its string is not.
     */
    public static final String MY_POST = "mine";
    public static final String ALL_POST = "all";
    public static final String PROFILE = "profile";
    public static final String FILE_NAME_KEY = "filename";
    public static final String COMMUNITY_POST_POSITION_TO_EDIT = "post_pos_to_edit";
    public static final String COMMUNITY_POST_TO_EDIT = "post_to_edit";
    public static final String MY_COMMUNITY_TAB_TYPE = "myCommunityTabType";
    public static final String EVENT_SIDE_FRAGMENT = "eventSideFragment";
    public static final String GUIDANCE_FLOW = "GUIDANCE_FLOW";
    public static final String REPLY_FLOW = "MD_DASHBOARD_REPLY_FLOW";
    public static final String SAFEPASS_FLOW = "SAFE_PASS_FLOW";
    public static final String SAFEPASS_SOCKET_FLOW = "SAFEPASS_SOCKET_FLOW";
    public static final String LAT = "lat";
    public static final String LONG = "long";
    public static final String MSG_COUNT = "MSG_COUNT";
    public static final String USER_DATA = "userData";
    public static final String USER_ID = "userId";

    public static final int SUCCESS_YES = 1;
    public static final int SUCCESS_NO = 0;
    public static final int SESSION_TIME_OUT = 50000;
    public static final String SESSION_TOKEN = "sessionToken";
    public final static String TITLE = "iCancerHealth";
    public final static String VENUE = "venue";
    public final static String EVENT_TITLE = "title";
    public final static String DESCRIPTION = "description";
    public final static String CONTACT_NAME = "contactName";
    public final static String CONTACT_EMAIL = "contactEmail";
    public final static String CONTACT_PHONE = "contactPhone";
    public final static String EVENT = "event";
    public final static String ADDRESS1 = "address1";
    public final static String ADDRESS2 = "address2";
    public final static String CITY = "city";
    public final static String STATE = "state";
    public final static String COUNTRY = "country";
    public final static String ZIP = "zip";
    public final static String POSTALCODE = "postalCode";
    public final static String LIVE_HELP_SHARED_IMAGES_PATHS_KEY = "shared_images_during_call_key";
    public final static String STUN_SERVER = "StunServer";
    public final static String LOGS_TAG = "linphone_logs";
    public final static String URL_KEY = "url";
    public static String URL_IP_ADDRESS = "http://myipdoc.com/ip.php";
    public final static String QUESTION = "question";
    /**
     * FOllOWING and FOLLOW hold the same text, so an equals check cannot tell which constant
     * produced a value.
     */
    public final static String FOllOWING = "follow";
    public final static String LAST_TAG_PUBLIC_FORUM = "last_tag_pf";
    public final static String LAST_TAG_QUESTIONS = "last_tag_questions";

    public final static String REALM_SERVER = "realm-server";
    public final static String STATUS_IO = "STATUS_IO";

    public static final String ENVIRONMENT_HEADER = "environment";
    /**
     * Paired by name with ENVIRONMENT_HEADER; it is non-final, so the environment label can be
     * changed at run time.
     */
    public static String ENVIRONMENT = "dev";

    public static String APP_STAUTUS_IO_URL = "https://status.vendor.example/";
    public static String APP_STATUS_INDICATOR_URL = "https://status-page.example/api/v2/components.json";
    public static final String COMMUNITY_ORIGNAL_MESSAGE = "communityOrignalMessage";

    public static final String CONFERENCING_API = "ConferencingAPI";
    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";
    public static final String POPULAR = "popular";
    public static final String RECENT = "recent";
    public static final String HASH_TAG_SEARCH = "hashtagsearch";
    public static final String FOLLOW = "follow";
    public static final String PUBLIC = "public";


    /* Constants for Shared Preference Keys */
    public static final String USER_NAME = "key_user_name";
    /**
     * Each of these preference keys carries a key_ prefix, which keeps the stored names distinct
     * from the unprefixed keys above such as userId or sessionToken.
     */
    public static final String PASSWORD = "key_password";
    public static final String SRV_IP = "key_srv_ip";
    public static final String SRV_HOST = "key_srv_host";
    public static final String SRV_HOST_PORT = "key_srv_port";
    public static final String DOMAIN = "key_domain";
    public static final String PROXY = "key_proxy";

    public static final String PAGINATION = "RECYCLEVIEW_PAGINATION";
    public static final String DEBUG = "debug";

    public static final String PICKLIST_IMAGE_TYPE = "PICKLIST_IMAGE_TYPE";

    public static final String CA_SYSTEM_ID = "5236psymd0nw";
    public static final String USA_SYSTEM_ID = "xz36jv5f7kn9";

    /**
     * Holds the same text as US, so comparing the default country against US succeeds.
     */
    public static String DEFUALT_COUNTRY = "United States";

    /**
     * Stays null until some code assigns a sound.
     */
    public static Uri notificationSound;


    /**
     * ordinal() follows declaration order, so inserting a value in the middle shifts the ordinals
     * of the values after it.
     */
    public enum SettingsType {
        REMINDER, LIVEHELP, SOUNDS, LEGAL, ABOUT, AFFILATION, MANAGEDEVICES, NOTIFICATION
    }


    /**
     * Fields in an interface are implicitly public static final, so these are compile-time
     * constants that can be used as switch case labels.
     */
    public interface Activities {
        int REGISTRATION_PART1 = 1;
        int REGISTRATION_PART2 = 2;
        int LOGIN = 3;
        int DASHBOARD = 4;
    }

    /* Measurement tracking constants */
    public static final String UNIT_MEASUREMENT_STANDARD = "standard";
    public static final String UNIT_MEASUREMENT_METRIC = "metric";

    /**
     * Unit labels are exact display text with mixed case, such as Kg beside lbs, so any lookup by
     * label must match case.
     */
    public static final String MEASUREMENT_UNIT_WEIGHT_IN_LBS = "lbs";
    public static final String MEASUREMENT_UNIT_WEIGHT_IN_KG = "Kg";
    public static final String MEASUREMENT_UNIT_HEIGHT_IN_FEET = "ft";
    public static final String MEASUREMENT_UNIT_HEIGHT_IN_INCHES = "in";
    public static final String MEASUREMENT_UNIT_HEIGHT_IN_CM = "cm";
    public static final String MEASUREMENT_UNIT_TEMPERATURE_IN_FAHRENHEIT = "F";
    public static final String MEASUREMENT_UNIT_TEMPERATURE_IN_CELSIUS = "C";
    public static final String MEASUREMENT_UNIT_BLOODSUGAR_IN_MMOL = "mmol/L";
    public static final String MEASUREMENT_UNIT_BLOODSUGAR_IN_MGDL = "mg/dL";

    /**
     * Broadcast action strings; sender and receiver must use identical text for delivery to match.
     */
    public static final String CHANGE_USER_BROADCAST_RECEIVER = "com.selbevan.broadcasts.ChangeUsernameFragment";
    public static final String UPDATE_PROFILE_IAMGE_BROADCAST_RECEIVER = "com.selbevan.broadcasts.update_profile_image";
    public static final String CALL_TRANSFERING = "CallTrasfering";
    public static final String USER_UNREACHABLE = "UserUnreachable";
    public static final String USER_BUSY = "UserBusy";
    public static final String USER_NOT_FOUND = "UserNotFound";


    /*
    * Intent key const for activity
    * */
    public static String KEY_DEEPLINK = "deepLink";

    public static String SELBEVAN_BOT = "Selbevan Bot";
    public static String CA = "Canada";
    public static String US = "United States";

    /**
     * Medication codes are unique within their group, with 104 and 105 listed out of numeric
     * order.
     */
    public static final int ADD_MEDICATION = 101;
    public static final int Edit_MEDICATION = 102;
    public static final int CABINET_MEDICATION = 103;
    public static final int CHEMO_MEDICATION = 105;
    public static final int UNREPORTED_MEDICATION = 104;

    /**
     * These settings codes reuse 101 to 104 from the medication group, so a result handler must
     * know which group launched the request.
     */
    public static final int SETTING_LEGAL = 101;
    public static final int SETTING_LIVE_HELP = 102;
    public static final int SETTING_PREFERENCES = 103;
    public static final int SETTING_NOTIFICATION = 104;

    /**
     * The MY_PROFILE and DOC codes together form one run, 101 to 107, with no value repeated
     * between them.
     */
    public static final int MY_PROFILE_SCREEN = 101;
    public static final int MY_PROFILE_HISTORY_SCREEN = 102;
    public static final int MY_PROFILE_PROVIDER_SCREEN = 103;
    public static final int MY_PROFILE_CAREGIVER_SCREEN = 104;

    public static final int DOC_PROFILE_PERSONAL_INFO_SCREEN = 105;
    public static final int DOC_PROFILE_CONTACT_SCREEN = 106;
    public static final int DOC_CHANGE_PASSWORD_SCREEN = 107;

    public static boolean isLogsAllowed = true;

    /**
     * Both start at zero, so any code that divides by them must handle zero.
     */
    public static int DEVICE_HEIGHT = 0;
    public static int DEVICE_WIDTH = 0;

    /**
     * Password length bounds of 8 and 20; whether the ends are inclusive depends on how callers
     * compare against them.
     */
    public static final int MIN_PASSWORD_LENGTH = 8;
    public static final int MAX_PASSWORD_LENGTH = 20;

    /**
     * Default day span for graphs; it is non-final, so assigning it changes the span for every
     * later reader.
     */
    public static int GRAPH_SELECTION_DAYS = 30;

    public static String SUCCESS_KEY = "success";
    public static String MESSAGE_KEY = "message";

    public static String APPROVAL_CODE = "OPSUS20EBP0044";


    /**
     * Every formatter is a single shared instance. Those built without a Locale use the default
     * locale at class load, so month names from mDateFormatter follow the device language, while
     * mDateFormatterGlobal always prints English names.
     */
    public static final SimpleDateFormat DAY_OF_MONTH_ONLY_FORMATTER = new SimpleDateFormat("dd");
    /**
     * hh zero-pads the 12-hour value, giving 09:05 AM, while the h pattern below gives 9:05 AM.
     */
    public static final SimpleDateFormat mTimeFormatter = new SimpleDateFormat("hh:mm a");
    public static final SimpleDateFormat mTimeFormatterNoZeroPrefix = new SimpleDateFormat("h:mm a");
    public static final SimpleDateFormat mDateFormatter = new SimpleDateFormat("MMM dd, yyyy");
    public static final SimpleDateFormat mDateFormatterGlobal = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
    /**
     * These two yyyy-MM-dd formatters share a pattern but are separate objects.
     */
    public static final SimpleDateFormat mMyCalendarWebServiceDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat mYYYY_MM_DD_DateFormatter = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat mCompleteCalendarDateFormatter = new SimpleDateFormat("MMM dd, yyyy - hh:mm a");
    /**
     * Here Z is the zone-offset field and prints something like +0530. The next two patterns quote
     * 'Z' as a literal letter, so their text ends in Z whatever time zone the formatter uses.
     */
    public static final SimpleDateFormat MY_COMMUNITY_EVENT_DATE_FORMAT_FOR_SERVER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    public static final SimpleDateFormat mDateFormatForMyCalendarEvent = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    /**
     * The .SSS field adds milliseconds; text without milliseconds must be parsed with the pattern
     * above instead.
     */
    public static final SimpleDateFormat mDateFormatForMyCalendarEventWhileRecieving2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    /**
     * HH is the 24-hour field, running from 00 to 23.
     */
    public static final SimpleDateFormat mHourOnlyFormatter = new SimpleDateFormat("HH");

    public static final SimpleDateFormat mAppDateFormat = new SimpleDateFormat("MM/dd/yyyy");
    public static final SimpleDateFormat mAppDateFormatWithTime = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
    /**
     * Differs from the pattern above only by four spaces between the date and the time.
     */
    public static final SimpleDateFormat mAppDateFormatWithTimeExtraSpace = new SimpleDateFormat("MM/dd/yyyy    hh:mm a");
    /**
     * Uses the same pattern as mDateFormatForMyCalendarEventWhileRecieving2.
     */
    public static final SimpleDateFormat mYYYY_MM_DD_THH_MM_SS_SSS_Z = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");


}
