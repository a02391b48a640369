/*
 * Collects static helpers shared across the app's screens. Most methods either build an Intent
 * with a fixed action and extras and send it through LocalBroadcastManager, or register and
 * unregister receivers for those same actions, so senders and listeners meet only through the
 * action strings declared here. A few methods send global broadcasts through
 * Context.sendBroadcast, and their receivers must be registered with the matching global call.
 * Logout runs in stages: an optional call hang-up, a server logout, and, once the server reports
 * success, a local cleanup that relaunches the login screen; the static session-timeout flag
 * carries state between those stages. The rest formats vital readings and question scores, picks
 * icons and viewers for documents by media or MIME type, and routes education links after a domain
 * check.
 */
package com.prinevio.ichframework.Utills;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.education.EducationWebViewScreen;
import com.prinevio.ichframework.healthtracker.model.GuidedHtChoiceOption;
import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.livehelp.linphone.LiveHelpUtil;
import com.prinevio.ichframework.login.BaseLoginActivity;
import com.prinevio.ichframework.medicalsummary.model.Vital;
import com.prinevio.ichframework.network.UserWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.restcomm.RestcommIncallService;
import com.prinevio.ichframework.safepass.LocationHelper;
import com.prinevio.ichframework.webview.IchWebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.urbanairship.UAirship;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers use the class only as a namespace and never create an
 * instance.
 */
public class Utility {

    public static final String BELNOVEL_PERIPHEREAL_REMOVE_BROADCAST = "removeBelnovelPeripheralBroadcast";
    public static String SENDING_ATTACHMENT_PROGRESS_ACTION = "SENDING_ATTACHMENT_PROGRESS_ACTION";
    /**
     * Action for patient-status local broadcasts: updatePatientStatusBroadcast sends it with a
     * KEY_ALL boolean, and registerPatientStatusReceiverBroadcastReceiver listens for it.
     */
    public static final String BROADCAST_PATIENT_STATUS = "BROADCAST_PATIENT_STATUS";
    public static final String BROADCAST_PLAN_OF_CARE_STATUS = "BROADCAST_PLAN_OF_CARE_STATUS";
    public static final String BROADCAST_TM_STATUS = "BROADCAST_TM_STATUS";
    private static final String TAG = "Utility";
    /**
     * Shared by the logout routines: logout(Activity, boolean) sets it, ichLogout and doctorLogout
     * copy it into the login intent, and performLogout resets it to false before the server call.
     */
    private static boolean isSessionTimeout;
    public static final String BROADCAST_PLAN_OF_CARE_PATIENT_POPUP = "BROADCAST_PLAN_OF_CARE_PATIENT_POPUP";
    /**
     * Extra key that showPatientPopUpPlanOfCareBroadcast always sets to true next to the patientId
     * extra.
     */
    public static final String BROADCAST_PLAN_OF_CARE_POPUP_SHOW_KEY = "BROADCAST_PLAN_OF_CARE_POPUP_SHOW_KEY";
    /**
     * Used both as the action and as the boolean extra key in sendMsSelectTabBroadcast, so a
     * receiver reads the flag with the same string it filtered on.
     */
    public static final String BROADCAST_MS_SELECT_TAB_KEY = "BROADCAST_MS_SELECT_TAB_KEY";
    public static final String SOCKET_SAFEPASS_SOCKET_ACTION = "SOCKET_SAFEPASS_SOCKET_ACTION";
    public static final String BROADCAST_PLAN_OF_CARE_STATUS_KEY = "BROADCAST_PLAN_OF_CARE_STATUS_KEY";
    public static final String SOCKET_VITAL_ACTION = "SOCKET_VITAL_ACTION";
    public static final String SOCKET_VIDEO_LOBBY_MD_DASHBOARD = "SOCKET_VIDEO_LOBBY_MD_DASHBOARD";
    /**
     * Appended to the app's package name to form the implicit action that opens the login screen,
     * for example "com.example.app" + ".login".
     */
    public static final String LOGIN_ACTION = ".login";
    public static final String MD_DASHBOARD_REFRESH_ACTION = "MD_DASHBOARD_REFRESH_ACTION";
    public static final String SOCKET_MSG_MD_DASHBOARD = "SOCKET_MSG_MD_DASHBOARD";
    public static final String REMOVE_SOCKET_MSG_FROM_PATIENTACTION = "REMOVE_SOCKET_MSG_FROM_PATIENTACTION";
    /**
     * Extra key that holds the raw socket message string in the dashboard socket broadcasts.
     */
    public static final String PAYLOAD = "PAYLOAD";


    // Guided Session related
    public static final String GUIDED_PROGRESS_UPDATE = "GUIDED_SESSION_PROGRESS_UPDATE";
    /**
     * Carries an "enabled" boolean; it is registered together with GUIDED_PROGRESS_UPDATE, so one
     * receiver gets both guided-session updates.
     */
    public static final String GUIDED_REQUIRED_QUESTION_UPDATE= "GUIDED_REQUIRED_QUESTION_UPDATE";
    /**
     * Action sent with no extras by updateDashboardTile and filtered by
     * registerDashboardTileBroadcastListener.
     */
    public static final String DASHBOARD_GUIDED_SESSION_TILE = "dashboardGuidedSessionTile";

    /**
     * method for update dashboard broadcast
     *
     * @param context context
     */
    public static void updateDashboardBroadcast(Context context) {
        // Reuses the navigation-drawer broadcast with module code 98, the same code the
        // guided-session leave dialog sends when the user stays.
        navigationDrawerActionBroadcast(context, 98);
    }

    /**
     * method for update profile image broadcast
     *
     * @param context context
     */
    public static void updateProfileImageBroadcast(Context context) {

        // A null context ends the call quietly instead of throwing, because there is nothing to
        // send the broadcast from.
        if (context == null) {
            return;
        }

        // Sent as a global broadcast, so only receivers registered through
        // registerBroadcastProfileImageUpdate (Context.registerReceiver) get it;
        // LocalBroadcastManager listeners do not.
        Intent intent = new Intent("com.selbevan.broadcasts.update_profile_image");
        context.sendBroadcast(intent);
    }

    /**
     * Send navigation action broadcast
     *
     * @param context    context
     * @param moduleCode key to update item on the navigation drawer
     */
    public static void navigationDrawerActionBroadcast(Context context, int moduleCode) {

        // A null context returns early, so callers that may have been detached can call this
        // without a check of their own.
        if (context == null) {
            return;
        }


        // Receivers registered for MODULE_LAUNCH_ACTION read the int extra "module_id" to find
        // which drawer item to act on.
        Intent intent = new Intent("MODULE_LAUNCH_ACTION");
        intent.putExtra("module_id", moduleCode);
        sendLocalBraodcast(context, intent);
    }

    /**
     * user logout method
     *
     * @param activity         activity
     * @param isSessionTimeout true if the logout is caused by a session timeout
     */
    public static void logout(Activity activity, boolean isSessionTimeout) {

        // Stored before branching, because ichLogout and doctorLogout read this static field when
        // they build the login intent.
        Utility.isSessionTimeout = isSessionTimeout;

        try {

            // The doctor and patient builds clear different local state, so the branch depends on
            // the flag kept in AppSharedPref.
            if (AppSharedPref.isDoctorApp(activity)) {
                doctorLogout(activity);
            } else {
                ichLogout(activity);
            }

        } catch (Exception e) {
            LogUtils.LOGE(TAG, "Logout()" + e.getMessage());
        }

        // Runs even when the logout above threw, because that exception is caught and only logged.
        if (activity != null) {
            LiveHelpUtil.stopRestcomm(activity);
        }
    }


    /**
     * Logout path that first ends any active call, then asks the server to log out through
     * performLogout instead of clearing local state right away.
     */
    public static void logout(Activity activity) {
        // first do the hang up call is some active video call is there
        if (RestcommIncallService.getInstance() != null) {
            RestcommIncallService.getInstance().performHangup();

            // logout one second after the hang up
            Handler h = new Handler();
            // The Handler is bound to the calling thread's Looper, so this overload must be called
            // from a thread that has one, such as the main thread; logout starts 1000 ms after the
            // hang-up request.
            h.postDelayed(() -> {
                performLogout(activity);
            }, 1000);
        } else {
            performLogout(activity);
        }

    }

    /**
     * Starts the server-driven logout: the local cleanup (ichLogout or doctorLogout) runs only
     * inside the web-service callback, after the server reports success.
     */
    private static void performLogout(Activity activity) {
        try {

            // Reset so the login intent built later reports a normal logout rather than a timeout
            // left over from an earlier call.
            isSessionTimeout = false;
            // Push notifications are switched off before the server call, so they are off even if
            // the server never answers.
            setUrbanAirshipEnable(activity, false);
            callLogoutWebService(activity);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "Logout()" + e.getMessage());
        }

        if (activity != null) {
            // The call stack is stopped right away, without waiting for the server response.
            LiveHelpUtil.stopRestcomm(activity);
        }
    }


    /**
     * The stored flag is written before the Urban Airship push manager is touched, so if the SDK
     * call throws, the flag is already changed while push stays as it was; the exception is
     * logged, not rethrown.
     */
    public static void setUrbanAirshipEnable(Context context, boolean enable) {
        try {
            AppSharedPref.setUrbanAirShipConfigured(context.getApplicationContext(), enable);
            UAirship.shared().getPushManager().setUserNotificationsEnabled(enable);
            UAirship.shared().getPushManager().setPushEnabled(enable);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "setUrbanAirshipEnable()" + e.getMessage());
        }
    }

    /***
     *
     * @param value json string
     * @return: json status
     */
    public static boolean isValidJson(String value) {

        // Only JSON objects pass: "{\"a\":1}" returns true, while an array such as "[1]" or
        // malformed text makes the JSONObject constructor throw, which gives false after the stack
        // trace is printed.
        try {
            new JSONObject(value);
            return true;

        } catch (Exception jsonException) {
            jsonException.printStackTrace();
            return false;
        }
    }

    /**
     * Full patient-side logout: it clears the session token and guided-session flags, resets the
     * social-login flags, relaunches the login screen on a cleared task, signs out of Facebook and
     * stops location updates, all inside one catch that logs failures.
     */
    private static void ichLogout(Activity activity) {
        try {
            // resetting guided session do not show flag
            AppSharedPref.setGuidedSessionDoNotShow(activity, false);
            UserPreference.setSessionToken(activity, null);
            // The shared preferences object is created lazily here when AppSharedPref has not set
            // it up yet, so the editor below always has a target.
            if (AppSharedPref.mSharedPreferences == null) {
                AppSharedPref.mSharedPreferences = activity.getSharedPreferences("twitter_pref", Context.MODE_PRIVATE);
            }

            // Both social-login flags are set to false; apply() writes them in the background, so
            // the values in memory change at once while the disk write finishes later.
            SharedPreferences.Editor editor = AppSharedPref.mSharedPreferences.edit();
            editor.putBoolean("is_facebook_loggedin", false);
            editor.putBoolean("is_twitter_loggedin", false);
            editor.apply();

            AppSharedPref.resetGuidedSessionFlag(activity);

            try {
                // Looks up the app's own package. If the lookup throws NameNotFoundException, the
                // relaunch and finishAffinity are skipped silently, but the steps after this block
                // still run.
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                // The login screen is reached through an implicit action built from the package
                // name, which lets several app builds share this code.
                Intent intentLaunchMain = new Intent(packageInfo.packageName + LOGIN_ACTION);
                intentLaunchMain.putExtra("dashboard", true);
                intentLaunchMain.putExtra(BaseLoginActivity.KEY_LOGOUT_SESSION_EXTRA, isSessionTimeout);
                // CLEAR_TOP with CLEAR_TASK drops every screen of the old session, so Back cannot
                // return to logged-in content.
                intentLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intentLaunchMain);
                // Closes this activity and the ones below it in the same task affinity after the
                // login screen has been started.
                activity.finishAffinity();
            } catch (PackageManager.NameNotFoundException e) {
            }

            // logout from facebook
            if (AccessToken.getCurrentAccessToken() != null) {
                // The Facebook SDK logout runs only when a current access token exists.
                LoginManager.getInstance().logOut();
            }
            // Location updates are removed after navigation has started, as the last step of the
            // patient cleanup.
            stopSafePassService(activity);

        } catch (Exception e) {
            LogUtils.LOGE(TAG, "Logout()" + e.getMessage());
        }
    }

    /**
     * Stops location tracking by removing updates on the LocationHelper singleton bound to this
     * activity.
     */
    private static void stopSafePassService(Activity activity) {
        LocationHelper.getInstance(activity).removeLocationUpdate();
    }


    /**
     * this method will clear the doctors data
     *
     * @param activity activity
     */
    public static void doctorLogout(Activity activity) {
        try {

            // Unlike ichLogout, this clears only the session token, adds no task-clearing flags,
            // and leaves guided-session, social-login and location state as they are.
            UserPreference.setSessionToken(activity, null);
            try {
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                Intent intentLaunchMain = new Intent(packageInfo.packageName + LOGIN_ACTION);
                intentLaunchMain.putExtra("dashboard", true);
                intentLaunchMain.putExtra(BaseLoginActivity.KEY_LOGOUT_SESSION_EXTRA, isSessionTimeout);
                activity.startActivity(intentLaunchMain);
                activity.finishAffinity();
            } catch (PackageManager.NameNotFoundException e) {
            }

        } catch (Exception e) {
            LogUtils.LOGE(TAG, "Logout()" + e.getMessage());
        }
    }

    /**
     * Returns null for a null context; otherwise it returns the Universal Image Loader singleton,
     * initialised on first use.
     */
    public static ImageLoader getImageLoader(Context context) {

        if (context == null) {
            return null;
        }

        ImageLoader imageLoader = ImageLoader.getInstance();
        // init is called only once, with the default configuration built from the application
        // context, so later calls reuse the same setup rather than calling init again.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return imageLoader;
    }

    public static boolean isDoctorApp(Context context) {
        return AppSharedPref.isDoctorApp(context);
    }

    /**
     * This method will return if given date is of today
     *
     * @param date DATE
     * @return if today then true else false.
     */
    public static boolean isToday(Date date) {

        try {
            // Compares against today in the device's time zone; a null date throws inside the try
            // and yields false.
            return android.text.format.DateUtils.isToday(date.getTime());
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "isToday()" + e.getMessage());
        }
        return false;
    }

    /**
     * This method will return if given date is of yesterday
     *
     * @param date DATE
     * @return if yesterday then true else false.
     */

    public static boolean isYesterday(Date date) {

        try {
            // The date is compared field by field with a calendar moved one day back: on 1 March,
            // a date on 28 February (non-leap year) has matching day, month and year and returns
            // true.
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            Calendar yesterday = Calendar.getInstance();
            // Calendar.add rolls the month and year over, so on 1 January the check targets 31
            // December of the previous year.
            yesterday.add(Calendar.DATE, -1);

            return (cal.get(Calendar.DATE) == yesterday.get(Calendar.DATE) &&
                    cal.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH) &&
                    cal.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR));
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "isYesterday()" + e.getMessage());
        }
        return false;
    }

    /**
     * unRegisterBroadcastProfileImageUpdate
     *
     * @param activity activity
     * @param receiver change notification receiver
     */
    public static void unRegisterBroadcastProfileImageUpdate(FragmentActivity activity, BroadcastReceiver receiver) {
        // Must be paired with registerBroadcastProfileImageUpdate on the same activity;
        // unregistering a receiver that was never registered makes the framework throw.
        activity.unregisterReceiver(receiver);
    }

    /**
     * registerBroadcastProfileImageUpdate
     *
     * @param activity activity
     * @param receiver change notification receiver
     */
    public static void registerBroadcastProfileImageUpdate(FragmentActivity activity, BroadcastReceiver receiver) {
        // Registers a global receiver for the same action that updateProfileImageBroadcast sends
        // with Context.sendBroadcast.
        IntentFilter filter = new IntentFilter("com.selbevan.broadcasts.update_profile_image");
        activity.registerReceiver(receiver, filter);
    }

    /**
     * Close keyboard
     *
     * @param mContext mContext
     * @param view     inputView
     */
    public static void closeKeyboard(Context mContext, View view) {
        // Hides the keyboard for the window that holds the given view; the view must be attached
        // to a window, or its token is null and nothing is hidden.
        InputMethodManager inputManager = (InputMethodManager)
                mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * This method will send broadcast to update the push notification count
     *
     * @param context context
     */
    public static void updateBadgeBroadcast(Context context) {
        // The action matches the filter in registerBadgeUpdaterBroadcastListener, so only
        // receivers registered there are told to refresh the count.
        Intent intent = new Intent();
        intent.setAction("BADGE_UPDATER_ACTION");
        sendLocalBraodcast(context, intent);
    }

    /**
     * This method will send a local broadcast with the given action
     *
     * @param context context
     * @param action  action name
     */
    public static void sendBadgeBroadcast(Context context, String action) {
        // Sends a local broadcast for any action the caller passes, not only the badge action its
        // name suggests.
        Intent intent = new Intent();
        intent.setAction(action);
        sendLocalBraodcast(context, intent);
    }

    /**
     * sendDeepLinkMsgBroadcast
     *
     * @param context context
     * @param msgId   msgId
     */
    public static void sendDeepLinkMsgBroadcast(Context context, String msgId) {
        // Receivers for DEEP_LINK_MSG_INBOX read the string extra "msg_id" to open that message.
        Intent intent = new Intent("DEEP_LINK_MSG_INBOX");
        intent.putExtra("msg_id", msgId);
        sendLocalBraodcast(context, intent);
    }

    /**
     * This method will send a system broadcast with the given action
     *
     * @param context context
     * @param action  action name
     */
    public static void sendSystemBroadcast(Context context, String action) {
        // Global counterpart of sendBadgeBroadcast: it reaches receivers registered with
        // Context.registerReceiver, not LocalBroadcastManager listeners.
        Intent intent = new Intent();
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    /**
     * This method will register the local broadcast for Badge update
     *
     * @param context  context
     * @param receiver receiver
     */
    public static void registerBadgeUpdaterBroadcastListener(Context context, BroadcastReceiver receiver) {
        // The local filter matches only BADGE_UPDATER_ACTION, the action that updateBadgeBroadcast
        // sends.
        IntentFilter filter = new IntentFilter("BADGE_UPDATER_ACTION");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * This method will Un-register the local broadcast for Badge update
     *
     * @param context  context
     * @param receiver receiver
     */
    public static void unRegisterBadgeUpdaterBroadcastListener(Context context, BroadcastReceiver receiver) {
        // LocalBroadcastManager removes the receiver from every filter it was registered with,
        // which is why several unRegister methods below delegate here whatever action they were
        // registered for.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }


    /**
     * Shows a leave prompt whose buttons are wired in reverse: the button labelled with the yes
     * string fires the negative callback, which keeps the dashboard tile shown and sends module
     * code 98, while the no button hides the tile.
     */
    public static void showGuidedSessionLeaveDialog(Context ctx) {
        CustomizeAlertDialog alertDialog = new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                AppSharedPref.setShowGuidedDashboardTile(ctx, false);
                dialog.dismiss();

            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                AppSharedPref.setShowGuidedDashboardTile(ctx, true);
                navigationDrawerActionBroadcast(ctx, 98);
                dialog.dismiss();
            }
        });
        // Labels go on the opposite callbacks, so the yes string sits on the negative button and
        // the no string on the positive one.
        alertDialog.setNegativeButton(ctx.getString(R.string.yes));
        alertDialog.setPositiveButton(ctx.getString(R.string.no));
        alertDialog.setSubTitle(ctx.getString(R.string.guided_session_leave_msg));
        alertDialog.showDialog();
    }


    /**
     * Lists score times weight for each selected choice in a dialog, or shows a toast when none is
     * selected.
     */
    public static void showQuestionScoreDialog(Context context, ArrayList<GuidedHtChoiceOption> choices) {

        CustomizeAlertDialog alertDialog = new CustomizeAlertDialog(context, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }
        });

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row container is taken from the inflated layout and emptied first, so the dialog
        // lists only rows added by this loop.
        View dialogView = layoutInflater.inflate(R.layout.score_info_view, null, false);
        LinearLayout vieww = dialogView.findViewById(R.id.vieww_container);
        vieww.removeAllViews();
        boolean hasScore = false;
        // A row view is inflated for every choice, but only rows for selected choices are added to
        // the container.
        for (int i = 0; i < choices.size(); i++) {
            View scoreView = layoutInflater.inflate(R.layout.score_view_weight, null, false);
            TextView textView = scoreView.findViewById(R.id.txt);
            GuidedHtChoiceOption choiceOption = choices.get(i);
            // Unselected choices add nothing; for example, a selected choice with score 2 and
            // weight 1.5 adds a row whose total is computed as 3.0 before formatting.
            if (choiceOption.isSelected()) {
                float score = choiceOption.getScoreValue();
                float weight = choiceOption.getScoreWeight();
                String strScore = Utils.removeTrailingZero(String.valueOf(score));
                String strweight = Utils.removeTrailingZero(String.valueOf(weight));
                // The total is the float product of score and weight; each of the three numbers
                // passes through Utils.removeTrailingZero before it is shown.
                String strTotal = String.valueOf(score * weight);
                strTotal = Utils.removeTrailingZero(strTotal);
                textView.setText(strScore + "x" + strweight + " = " + strTotal);
                vieww.addView(scoreView);
                hasScore = true;
            }
        }
        alertDialog.setContentView(dialogView);

        // The save button in the custom layout only dismisses the dialog; the dialog's own button
        // callbacks also just dismiss it.
        TextView saveButton = (TextView) dialogView.findViewById(R.id.saveButtonNew);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // hasScore turns true only when at least one row was added, so an empty list shows the
        // toast instead of a blank dialog.
        if (hasScore) {
            alertDialog.showDialog();
        } else {
            Toast.makeText(context, "There is no option selected", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * send local broadcast
     *
     * @param context context
     * @param intent  intent to send
     */

    public static void sendLocalBraodcast(Context context, Intent intent) {
        // Local broadcasts stay inside this process and reach only receivers registered through
        // LocalBroadcastManager, never global receivers or other apps.
        LogUtils.LOGD("LOCAL_BROADCAST", "Sending local broadcast");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * register broadcast for navigation
     *
     * @param context           context
     * @param navActionReceiver receiver
     */

    public static void registerNavigationLocalBroadcastReceiver(Context context, BroadcastReceiver navActionReceiver, IntentFilter intentFilter) {
        LogUtils.LOGD("LOCAL_BROADCAST", "registering local broadcast");
        // Registers for whatever actions the caller's filter holds; the same receiver must later
        // be removed through LocalBroadcastManager as well.
        LocalBroadcastManager.getInstance(context).registerReceiver(navActionReceiver, intentFilter);
    }

    /**
     * UN register broadcast for navigation
     *
     * @param context           context
     * @param navActionReceiver receiver
     */

    public static void registerNavigationLocalBroadcastReceiver(Context context, BroadcastReceiver navActionReceiver) {
        LogUtils.LOGD("LOCAL_BROADCAST", "registering local broadcast");
        // This two-argument overload shares the register name but removes the receiver from every
        // local filter.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(navActionReceiver);
    }

    /**
     * register local broadcast receiver
     *
     * @param context           context
     * @param broadcastReceiver receiver
     * @param filter            filter action
     */
    public static void registerLocalBroadcastReciever(Context context, BroadcastReceiver broadcastReceiver, IntentFilter filter) {
        // General local registration; the matching removal is unRegisterLocalBroadcastReciever or
        // any other LocalBroadcastManager unregister helper in this class.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, filter);
    }

    public static void registerProgressReceiverBroadcastReciever(Context context, BroadcastReceiver broadcastReceiver) {
        // Listens for SENDING_ATTACHMENT_PROGRESS_ACTION, read when this method runs, since that
        // field is not final.
        IntentFilter filter = new IntentFilter(SENDING_ATTACHMENT_PROGRESS_ACTION);
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * unregister local broadcast receiver
     *  @param context        context
     * @param myReceiver     receiver
     */

    public static void unRegisterLocalBroadcastReciever(Context context, BroadcastReceiver myReceiver) {
        // Removes the receiver from all local filters, whatever it was registered for.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(myReceiver);
    }

    public static void registerPatientStatusReceiverBroadcastReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        // Pairs with updatePatientStatusBroadcast, which sends this action with the KEY_ALL extra.
        IntentFilter filter = new IntentFilter(BROADCAST_PATIENT_STATUS);
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, filter);
    }

    public static void unRegisterPatientStatusReceiverBroadcastReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        // Removes the receiver from every local filter, not only the patient-status one.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
    }

    /**
     * go to medical summary tab
     *
     * @param context               context
     * @param medicalSummaryScreeen medicalsummary Screeen class
     * @param tabIndex              tabIndex
     */
    public static void goToMedicalSummaryTab(Context context, Class<?> medicalSummaryScreeen, int tabIndex) {
        // Opens the given medical summary screen class and passes the tab to select as the int
        // extra MEDICALSUMMARY_TAB.
        Intent intent = new Intent(context, medicalSummaryScreeen);
        intent.putExtra("MEDICALSUMMARY_TAB", tabIndex);
        context.startActivity(intent);
    }


    public static void registerMdDashboardRefreshBroadcastListener(Context context, BroadcastReceiver receiver) {
        // Listens for MD_DASHBOARD_REFRESH_ACTION on the local bus.
        IntentFilter filter = new IntentFilter(MD_DASHBOARD_REFRESH_ACTION);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unRegisterMdDashboardRefreshBroadcastListener(Context context, BroadcastReceiver receiver) {
        // Delegates to the badge unregister helper, which works because LocalBroadcastManager
        // unregistering ignores which action was filtered.
        unRegisterBadgeUpdaterBroadcastListener(context, receiver);
    }

    public static void registerBroadcastRefreshNavigationitems(Context context, BroadcastReceiver receiver) {
        // Same action string as sendNavigationItemUpdateBroadcast, so both must stay in step if it
        // changes.
        IntentFilter filter = new IntentFilter("NAVIGATION_MODULE_UPDATER_ACTION");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unRegisterBroadcastRefreshNavigationitems(Context context, BroadcastReceiver receiver) {
        // Delegates to the generic local unregister, which removes this receiver from every
        // filter.
        unRegisterBadgeUpdaterBroadcastListener(context, receiver);
    }

    public static void sendNavigationItemUpdateBroadcast(Context context) {
        // Sends the navigation-refresh action with no extras.
        Intent intent = new Intent("NAVIGATION_MODULE_UPDATER_ACTION");
        sendLocalBraodcast(context, intent);
    }

    public static void updatePatientStatusBroadcast(Context context, boolean isAllPatient) {

        LogUtils.LOGD(BROADCAST_PATIENT_STATUS, "ISACTIVE " + isAllPatient);
        // Receivers read the boolean extra KEY_ALL; the log line records that value under the
        // patient-status tag.
        Intent intent = new Intent(BROADCAST_PATIENT_STATUS);
        intent.putExtra("KEY_ALL", isAllPatient);
        sendLocalBraodcast(context, intent);
    }


    public static void showPatientPopUpPlanOfCareBroadcast(Context context, String patientId) {

        LogUtils.LOGD(BROADCAST_PLAN_OF_CARE_STATUS, "patientId " + patientId);

        // Carries a fixed true flag under BROADCAST_PLAN_OF_CARE_POPUP_SHOW_KEY and the patient id
        // under "patientId".
        Intent intent = new Intent(BROADCAST_PLAN_OF_CARE_PATIENT_POPUP);
        intent.putExtra(BROADCAST_PLAN_OF_CARE_POPUP_SHOW_KEY, true);
        intent.putExtra("patientId", patientId);
        sendLocalBraodcast(context, intent);
    }

    public static void updatePlanOfCareBroadcast(Context context, boolean isCurationEnabled) {

        LogUtils.LOGD(BROADCAST_PLAN_OF_CARE_STATUS, "ISACTIVE " + isCurationEnabled);
        // The curation flag travels under BROADCAST_PLAN_OF_CARE_STATUS_KEY, read by receivers
        // registered through registerBroadcastPlanOfCare.
        Intent intent = new Intent(BROADCAST_PLAN_OF_CARE_STATUS);
        intent.putExtra(BROADCAST_PLAN_OF_CARE_STATUS_KEY, isCurationEnabled);
        sendLocalBraodcast(context, intent);
    }

    public static void updateTMBroadcast(Context context, boolean isActionUpdate) {

        LogUtils.LOGD(BROADCAST_PLAN_OF_CARE_STATUS, "ISACTIVE " + isActionUpdate);
        // Sends the care-plan update action, not BROADCAST_TM_STATUS, so receivers registered for
        // that constant do not get this broadcast.
        Intent intent = new Intent("com.selbevan.careplan.update.action");
        // The CARE_PLAN_BROADCAST_SOURCE extra is a fixed non-empty string when isActionUpdate is
        // true and an empty string otherwise; receivers must compare the exact literal.
        if (isActionUpdate) {
            intent.putExtra("CARE_PLAN_BROADCAST_SOURCE", "Upated");
        } else {
            intent.putExtra("CARE_PLAN_BROADCAST_SOURCE", "");
        }
        sendLocalBraodcast(context, intent);
    }


    public static void registerBroadcastMSSelectTab(Context context, BroadcastReceiver receiver) {
        // Pairs with sendMsSelectTabBroadcast, which uses this key as both action and extra name.
        IntentFilter filter = new IntentFilter(BROADCAST_MS_SELECT_TAB_KEY);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregisterBroadcast(Context context, BroadcastReceiver receiver) {
        // Generic local unregister that drops the receiver from all filters.
        unRegisterBadgeUpdaterBroadcastListener(context, receiver);
    }


    public static void registerBroadcastPlanOfCarePatientPopup(Context context, BroadcastReceiver receiver) {
        // Listens for the plan-of-care popup action sent by showPatientPopUpPlanOfCareBroadcast.
        IntentFilter filter = new IntentFilter(BROADCAST_PLAN_OF_CARE_PATIENT_POPUP);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregisterBroadcastPlanOfCarePatientPopup(Context context, BroadcastReceiver receiver) {
        unRegisterBadgeUpdaterBroadcastListener(context, receiver);
    }


    public static void registerBroadcastPlanOfCare(Context context, BroadcastReceiver receiver) {
        // Listens for the plan-of-care status action sent by updatePlanOfCareBroadcast.
        IntentFilter filter = new IntentFilter(BROADCAST_PLAN_OF_CARE_STATUS);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregisterBroadcastPlanOfCare(Context context, BroadcastReceiver receiver) {
        unRegisterBadgeUpdaterBroadcastListener(context, receiver);
    }

    public static void safePassServiceRestartBroadcastBroadcast(Context context) {
        // Builds a global action from the package name, for example
        // "com.example.app.safePassBroadcast", so it stays distinct for each installed build.
        String pkg_name = getPackageName(context);
        LogUtils.LOGD("SAFE_PASS_FLOW", "packafename " + pkg_name);
        Intent intent = new Intent(pkg_name + ".safePassBroadcast");
        context.sendBroadcast(intent);
    }

    public static void setCheckBoxColor(Context context, CheckBox checkBox) {

        if (checkBox == null || context == null) {
            return;
        }

        // setButtonTintList needs API 21, so older devices keep the default checkbox colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//for Android >= 5.0

            // Both entries use the enabled state and the same colour, so the checkbox gets one
            // tint whenever it is enabled.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_enabled},
                    new int[]{android.R.attr.state_enabled},
            };

            int[] colors = new int[]{
                    Utils.getColor(context, R.color.cigna_green),
                    Utils.getColor(context, R.color.cigna_green)
            };

            // invalidate() forces a redraw so the new tint shows at once.
            ColorStateList myColorStateList = new ColorStateList(states, colors);
            checkBox.setButtonTintList(myColorStateList);
            checkBox.invalidate();
        }
    }

    public static String getMimeType(String url) {
        // Returns an empty string rather than null for a null URL or an unknown extension, so
        // callers can call string methods on the result directly.
        String type = "";

        if (url == null) {
            return type;
        }

        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension.toLowerCase());
        }

        LogUtils.LOGD("MIME_TYPE", "type :: " + type);

        // An unknown extension leaves type null here, which is turned into an empty string.
        if (type == null) {
            type = "";
        }

        return type;
    }

    public static boolean setImageType(ImageView imageType, String contentType) {

        // A null or empty content type shows the generic document icon.
        if (contentType == null || contentType.length() == 0) {
            imageType.setImageResource(R.drawable.ic_doc);
            return true;
        }

        // Checks run in order, so a type containing "pdf" wins over the later video and audio
        // checks; "video/mp4" gets the video icon and "audio/mpeg" the audio icon.
        if (contentType.contains("pdf")) {
            imageType.setImageResource(R.drawable.ic_pdf_128);
        } else if (contentType.contains("video") || contentType.contains("mp4")) {
            imageType.setImageResource(R.drawable.ic_video);
        } else if (contentType.contains("audio") || contentType.contains("mp3")) {
            imageType.setImageResource(R.drawable.ic_audio);
        } else {
            imageType.setImageResource(R.drawable.ic_doc);
        }


        // Every path sets an icon and returns true.
        return true;

    }

    public static void viewDocument(Context context, String url) {

        // Opens the URL in IchWebViewActivity with no title extra.
        Intent intent = new Intent(context, IchWebViewActivity.class);
        intent.putExtra(IchWebViewActivity.INTENT_URL, url);
        context.startActivity(intent);
    }

    public static void viewDocument(Context context, String url, String title) {

        // Same as the two-argument overload, with the title passed as INTENT_TITLE.
        Intent intent = new Intent(context, IchWebViewActivity.class);
        intent.putExtra(IchWebViewActivity.INTENT_URL, url);
        intent.putExtra(IchWebViewActivity.INTENT_TITLE, title);
        context.startActivity(intent);
    }

    private static void callLogoutWebService(final Activity context) {

        // The existing UserWebService singleton is destroyed first, so the logout request runs on
        // a freshly created instance.
        UserWebService.destroy();
        UserWebService service = UserWebService.getInstance(context);
        service.doLogOut(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                try {
                    // The local cleanup runs only when the success key equals 1; any other value
                    // leaves local state in place, and a response without the key throws
                    // JSONException, which is only printed.
                    if (response.getInt(Constants.SUCCESS_KEY) == 1) {
                        if (AppSharedPref.isDoctorApp(context)) {
                            doctorLogout(context);
                        } else {
                            ichLogout(context);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void sendSocketVitalBraodcast(Context context, String vitalData) {
        Intent intent = new Intent();
        // Receivers read the vital payload as the string extra "vital_data".
        intent.setAction(SOCKET_VITAL_ACTION);
        intent.putExtra("vital_data", vitalData);
        sendLocalBraodcast(context, intent);
    }

    public static void sendSocketSafePassBraodcast(Context context, String safePassData) {
        Intent intent = new Intent();
        // Receivers read the payload as the string extra "safePass_data".
        intent.setAction(SOCKET_SAFEPASS_SOCKET_ACTION);
        intent.putExtra("safePass_data", safePassData);
        sendLocalBraodcast(context, intent);
    }

    public static void registerSocketSafePassBroadcastReciever(Context context, BroadcastReceiver broadcastReceiver) {
        // Pairs with sendSocketSafePassBraodcast.
        IntentFilter filter = new IntentFilter(SOCKET_SAFEPASS_SOCKET_ACTION);
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, filter);
    }

    public static void registerSocketVitalBroadcastReciever(Context context, BroadcastReceiver broadcastReceiver) {
        // Pairs with sendSocketVitalBraodcast.
        IntentFilter filter = new IntentFilter(SOCKET_VITAL_ACTION);
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, filter);
    }

    public static void unRegisterSocketVitalBroadcastReciever(Context context, BroadcastReceiver broadcastReceiver) {
        // Removes the receiver from every local filter.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
    }

    /**
     * getVitaldateString
     *
     * @return date string
     */
    public static String getVitaldateString(Context context, String rawDate, String vitalType, String date) {

        // Both the date and the value must be present; the literal text "null", which some JSON
        // values turn into, counts as missing, and the never-recorded string is returned.
        if (date == null || "null".equals(date) || rawDate == null || "null".equals(rawDate)) {
            return context.getString(R.string.never_recorded);
        }

        String strTime = context.getString(R.string.recorded);

        // Values in mmHg are kept verbatim, and every other unit passes through
        // Utils.removeZeroFractionValue.
        if (!vitalType.equalsIgnoreCase("mmHg")) {
            rawDate = Utils.removeZeroFractionValue(rawDate);
        }

        // Produces "<value> <unit>, <recorded> <date>"; with value "72" and unit "bpm", the text
        // starts "72 bpm, " followed by the recorded string and the date from
        // DateUtils.getUpdatedDateTime.
        StringBuilder date_str = new StringBuilder(rawDate).append(" ").append(vitalType).append(",").append(" ");
        date_str.append(strTime).append(" ");
        if (date != null) {
            date_str.append(DateUtils.getUpdatedDateTime(context, date));
        }
        return date_str.toString();
    }

    /**
     * getVitaldateString
     *
     * @return date string
     */
    public static String getVitaldateString(Context context, Vital mVital) {

        // Only the raw date is checked here; a missing value does not stop the string from being
        // built.
        if (mVital.getRawDate() == null || "null".equals(mVital.getRawDate())) {
            return context.getString(R.string.never_recorded);
        }

        String strValue = mVital.getConvertedValue(context);
        String strVitalType = mVital.getConvertedUnit(context);
        String strTime = context.getString(R.string.recorded);
        // A null converted value becomes an empty string, so the result starts with a space and
        // the unit.
        if (strValue == null) {
            strValue = "";
        }
        StringBuilder date_str = new StringBuilder(strValue).append(" ").append(strVitalType).append(",").append(" ");
        date_str.append(strTime).append(" ");
        // The vital's raw date is the date shown after the recorded string.
        String strDate = mVital.getRawDate();
        if (strDate != null) {
            date_str.append(DateUtils.getUpdatedDateTime(context, strDate));
        }
        return date_str.toString();
    }

    public static double roundAvoid(double value, int places) {
        // Scales, rounds to the nearest whole number, then scales back: value 1.23456 with places
        // 2 gives 123.456, rounded to 123, then 1.23.
        double scale = Math.pow(10, places);
        return Math.round(value * scale) / scale;
    }

    public static void sendMsSelectTabBroadcast(Context context, boolean isMsTabSelected) {

        LogUtils.LOGD(BROADCAST_PLAN_OF_CARE_STATUS, "ISACTIVE " + isMsTabSelected);
        // The flag goes under the same key that serves as the action; the log line reuses the
        // plan-of-care tag.
        Intent intent = new Intent(BROADCAST_MS_SELECT_TAB_KEY);
        intent.putExtra(BROADCAST_MS_SELECT_TAB_KEY, isMsTabSelected);
        sendLocalBraodcast(context, intent);
    }

    public static int dpToPx(Context context, float dp) {
        // Multiplies by the display density and rounds: 3 dp at density 1.5 gives 4.5, which
        // rounds to 5 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    static boolean isSelbevanDomainUrl(String url) {
        boolean result = false;
        // A URL with no host part yields a null host, and the result stays false.
        String host = Uri.parse(url).getHost();
        if (host != null) {
            // The host is lower-cased with Locale.ROOT so that case and device locale do not
            // affect the match.
            String[] labels = host.toLowerCase(Locale.ROOT).split("\\.");
            if (labels.length >= 2 && "icancerspace".equals(labels[labels.length - 2])) {
                result = true;
            }
        }
        return result;
    }


    public static void loadEducationWebViewScreenNew(Context ctx, String mediaType, String title, String type, String url) {
        // Null or blank URLs are ignored, which also keeps null away from Uri.parse in the domain
        // check.
        if (url == null || url.trim().length() == 0) {
            return;
        }

        // URLs in the recognised domain open directly; any other URL first shows a confirmation
        // dialog.
        if (isSelbevanDomainUrl(url)) {
            Utility.loadEducationWebViewScreen(ctx, mediaType, title, type, url);
        } else {
            // Only the positive button opens the link; the negative button and the close icon just
            // dismiss the dialog.
            CustomizeAlertDialog myDialog = new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
                @Override
                public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                    Utility.loadEducationWebViewScreen(ctx, mediaType, title, type, url);
                    dialog.dismiss();
                }

                @Override
                public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                    dialog.dismiss();
                }
            });
            myDialog
                    .setCloseIcon()
                    .setPositiveButton()
                    .setNegativeButton()
                    .setSubTitle(ctx.getString(R.string.alert_msh_for_url_domain_type))
                    .showDialog();
        }
    }

    /**
     * This method is used to launch a web view screen to load the url in education module
     *
     * @param context   context
     * @param mediaType media type
     * @param title     title
     * @param mimeType  urlType
     * @param url       url
     */
    static void loadEducationWebViewScreen(Context context, String mediaType, String title, String mimeType, String url) {


        // Routing checks mediaType first and mimeType second: "video" or "mp4" always opens an
        // external video viewer, whatever the MIME type.
        if (mediaType.equals("video")
                || mediaType.equals("mp4")) {
            Intent videoIntent = new Intent(Intent.ACTION_VIEW);
            videoIntent.setDataAndType(Uri.parse(url), "video/mp4");
            context.startActivity(videoIntent);
        } else if (mediaType.equals("html") && mimeType != null) {
            // HTML-like types (any type starting with text/html, case-sensitive, or with
            // image/png) open in the in-app education web view with the URL and title.
            if (mimeType.equalsIgnoreCase("text/html; charset=UTF-8")
                    || mimeType.equalsIgnoreCase("text/html")
                    || mimeType.startsWith("text/html")
                    || mimeType.equals("text/html;charset=UTF-8")
                    || mimeType.startsWith("text/html")
                    || mimeType.startsWith("image/png")) {

                Intent webViewIntent = new Intent(context, EducationWebViewScreen.class);
                webViewIntent.putExtra("weburl", url);
                webViewIntent.putExtra("title", title);
                context.startActivity(webViewIntent);
            } else if (mimeType.equalsIgnoreCase("video/mp4")) {
                // An mp4 MIME type under an html media type goes to an external video viewer.
                Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                videoIntent.setDataAndType(Uri.parse(url), "video/mp4");
                context.startActivity(videoIntent);
            } else if (mimeType.equalsIgnoreCase("application/pdf")) {

                // PDF, Word and all other MIME types under html open in a custom tab, so these
                // three branches behave the same.
                ViewCustomTabHelper.navigateToCustomTab(context, url);

            } else if (mimeType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {

                ViewCustomTabHelper.navigateToCustomTab(context, url);

            } else {
                ViewCustomTabHelper.navigateToCustomTab(context, url);
            }
        } else if (mediaType.equals("pdf")) {
            // A "pdf" media type goes straight to a custom tab without looking at the MIME type.
            ViewCustomTabHelper.navigateToCustomTab(context, url);
        } else if (mediaType.equals("image")) {
            // A "image" media type opens an external viewer with type image/png.
            Intent imageIntent = new Intent(Intent.ACTION_VIEW);
            imageIntent.setDataAndType(Uri.parse(url), "image/png");
            context.startActivity(imageIntent);
        } else if (mimeType != null) {

            // Any other media type with a known MIME type follows the same rules as the html
            // branch.
            if (mimeType.equalsIgnoreCase("text/html; charset=UTF-8")
                    || mimeType.equalsIgnoreCase("text/html")
                    || mimeType.startsWith("text/html")
                    || mimeType.equals("text/html;charset=UTF-8")
                    || mimeType.startsWith("text/html")
                    || mimeType.startsWith("image/png")) {

                Intent webViewIntent = new Intent(context, EducationWebViewScreen.class);
                webViewIntent.putExtra("weburl", url);
                webViewIntent.putExtra("title", title);
                context.startActivity(webViewIntent);
            } else if (mimeType.equalsIgnoreCase("video/mp4")) {
                Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                videoIntent.setDataAndType(Uri.parse(url), "video/mp4");
                context.startActivity(videoIntent);
            } else if (mimeType.equalsIgnoreCase("application/pdf")) {
                ViewCustomTabHelper.navigateToCustomTab(context, url);

            } else if (mimeType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                ViewCustomTabHelper.navigateToCustomTab(context, url);
            } else {
                Intent webViewIntent2 = new Intent(context, EducationWebViewScreen.class);
                // Any MIME type not matched above opens in a custom tab; the intent on the line
                // before is never started.
                ViewCustomTabHelper.navigateToCustomTab(context, url);
            }
        } else {
            // With no MIME type at all, the URL opens in the in-app education web view; for
            // example, mediaType "html" with a null mimeType lands here.
            Intent webViewIntent3 = new Intent(context, EducationWebViewScreen.class);
            webViewIntent3.putExtra("weburl", url);
            webViewIntent3.putExtra("title", title);
            context.startActivity(webViewIntent3);
        }

    }

    static public String getPackageName(Context context) {

        // Returns the package name from the package manager, or the empty starting value if the
        // lookup throws NameNotFoundException.
        String pkgName = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            pkgName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.LOGD(TAG, "getPackageName()  " + e.getMessage());
        }

        return pkgName;
    }


    public static void setQuestionScore(View root, Context context, HTQuestion question) {
        // Both views are looked up under the given root, which must contain the score,
        // scoreContainer and score_info_img ids.
        TextView score = root.findViewById(R.id.score);
        View scoreContainer = root.findViewById(R.id.scoreContainer);
        // The score is shown only in the doctor build, when the question allows it and has a score
        // object; every other case hides the container.
        if (Utility.isDoctorApp(context) && question.isShowScore() && (question.getQuestionScoreObject() != null)) {
            scoreContainer.setVisibility(View.VISIBLE);
            String strScore = context.getString(R.string.score);
            // Builds "<score label> = <score>", with the score passed through
            // Utils.removeTrailingZero.
            strScore = strScore + " = " + Utils.removeTrailingZero(String.valueOf(question.getQuestionScore()));
            score.setText(strScore);

            View infoImage = root.findViewById(R.id.score_info_img);
            // Only pick-list questions get the info icon that opens the per-choice breakdown.
            if (question.isPickListType()) {
                infoImage.setVisibility(View.VISIBLE);
                // The question is stored as the view's tag so the click listener reads the
                // question bound at click time, not one captured earlier.
                infoImage.setTag(question);
                infoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag is read back at click time, and its pick-list choices go to
                        // showQuestionScoreDialog.
                        HTQuestion q = (HTQuestion)view.getTag();
                        ArrayList<GuidedHtChoiceOption> ch = q.getPickListChoices();
                        Utility.showQuestionScoreDialog(view.getContext(), q.getPickListChoices());
                    }
                });
            } else {
                infoImage.setVisibility(View.GONE);
            }

        } else {
            // The text is cleared as well as the container hidden, so an earlier question's score
            // does not remain if the root is shown again.
            scoreContainer.setVisibility(View.GONE);
            score.setText("");
        }
    }

    public static void sendSocketMsgToPatient(Context context, String socketMsgs) {

        // Receivers registered through registeAddSocketMsghBroadcastListener read the message
        // under PAYLOAD.
        Intent intent = new Intent();
        intent.setAction(SOCKET_MSG_MD_DASHBOARD);
        intent.putExtra(PAYLOAD, socketMsgs);
        sendLocalBraodcast(context, intent);
    }

    public static void sendVideoLobbySocketMsgToDashboard(Context context, String socketMsgs) {

        // Receivers registered through registerAddSocketVideoLobbyBroadcastListener read the
        // message under PAYLOAD.
        Intent intent = new Intent();
        intent.setAction(SOCKET_VIDEO_LOBBY_MD_DASHBOARD);
        intent.putExtra(PAYLOAD, socketMsgs);
        sendLocalBraodcast(context, intent);
    }

    public static void registeAddSocketMsghBroadcastListener(Context context, BroadcastReceiver receiver) {
        // Listens for SOCKET_MSG_MD_DASHBOARD, the action sendSocketMsgToPatient sends.
        IntentFilter filter = new IntentFilter(SOCKET_MSG_MD_DASHBOARD);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void registerAddSocketVideoLobbyBroadcastListener(Context context, BroadcastReceiver receiver) {
        // Listens for SOCKET_VIDEO_LOBBY_MD_DASHBOARD, the action
        // sendVideoLobbySocketMsgToDashboard sends.
        IntentFilter filter = new IntentFilter(SOCKET_VIDEO_LOBBY_MD_DASHBOARD);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void registeRemoveSocketMsghBroadcastListener(Context context, BroadcastReceiver receiver) {
        // Listens for REMOVE_SOCKET_MSG_FROM_PATIENTACTION, which no method in this class sends.
        IntentFilter filter = new IntentFilter(REMOVE_SOCKET_MSG_FROM_PATIENTACTION);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * register guided session progress and required question broadcasts
     *
     * @param context           context
     * @param broadcastReceiver broadcastReceiver
     */
    public static void registerBroadcastGuidedProgressUpdate(Context context, BroadcastReceiver broadcastReceiver) {
        // One filter holds both guided-session actions, so the receiver must check getAction() to
        // tell a progress update from a required-question update.
        IntentFilter filter = new IntentFilter();
        filter.addAction(GUIDED_PROGRESS_UPDATE);
        filter.addAction(GUIDED_REQUIRED_QUESTION_UPDATE);
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * unRegisterBroadcastListener
     *
     * @param context          context
     * @param broadcastReceiver broadcastReceiver
     */

    public static void unRegisterBroadcastListener(Context context, BroadcastReceiver broadcastReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
    }

    /**
     * update dashboard guided session progress
     *
     * @param context context
     * @param stepId  HtStepId
     */
    public static void updateProgressGuidedSessionBroadcast(Context context,String stepId) {
        // A null context returns without sending, so no progress update goes out.
        if (context == null) {
            return;
        }
        // The step id travels as the string extra "stepId".
        Intent intent = new Intent(GUIDED_PROGRESS_UPDATE);
        intent.putExtra("stepId",stepId);
        sendLocalBraodcast(context, intent);
    }

    /**
     * update dashboard guided session required enabled
     *
     * @param context  context
     * @param isFilled required question state
     */
    public static void requiredQuestionStateBroadcast(Context context, boolean isFilled) {
        if (context == null) {
            return;
        }
        // The required-question state travels as the boolean extra "enabled".
        Intent intent = new Intent(GUIDED_REQUIRED_QUESTION_UPDATE);
        intent.putExtra("enabled",isFilled);
        sendLocalBraodcast(context, intent);
    }

    /**
     * register dashboard guided session tile broadcast
     *
     * @param context           context
     * @param broadcastReceiver broadcastReceiver
     */
    public static void registerDashboardTileBroadcastListener(Context context, BroadcastReceiver broadcastReceiver) {
        // Listens only for DASHBOARD_GUIDED_SESSION_TILE, which updateDashboardTile sends.
        IntentFilter filter = new IntentFilter();
        filter.addAction(DASHBOARD_GUIDED_SESSION_TILE);
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * update dashboard guided session tile
     *
     * @param context context
     */
    public static void updateDashboardTile(Context context) {
        // Sends the tile action with no extras; unlike the guided-session senders above, there is
        // no null-context guard.
        Intent intent = new Intent(DASHBOARD_GUIDED_SESSION_TILE);
        sendLocalBraodcast(context, intent);
    }

    public static boolean AllowedUnauthorisedRoute(Context context ,String destScreen){
        // Returns false whatever context and destination are passed.
        return false;
    }
}
