package com.prinevio.ichframework.Utills;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.model.Community;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Purpose: helpers of the community and live-help screens: the app's default shared preferences,
 * message dialogs, stream reading, dates, profile pictures and the joined/suggested community
 * listing (saved as the listing response {"message": {"joined": [..], "suggested": [..]}}).
 */
public class MyCommunityUtils {

    private static final String KEY_COMMUNITIES = "communities";
    private static final String KEY_HAS_CANCER = "hasCancer";
    private static final String KEY_SYNC_TIME = "SyncTime";
    private static AlertDialog singleInstanceDialog;

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static void saveToSharedPref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void saveToSharedPref(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** The stored text, or null when nothing is stored under the key. */
    public static String getFromSharedPref(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static boolean getBooleanFromSharedPref(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void SaveLastSynTime(Context context) {
        prefs(context).edit().putLong(KEY_SYNC_TIME, System.currentTimeMillis()).apply();
    }

    /** The time (ms) saved under the key, 0 when none. */
    public static Long GetLastSynTime(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void saveCommunities(Context context, String listing) {
        saveToSharedPref(context, KEY_COMMUNITIES, listing);
    }

    public static String getCommunities(Context context) {
        return getFromSharedPref(context, KEY_COMMUNITIES);
    }

    public static void saveHasCancer(FragmentActivity activity, boolean hasCancer) {
        saveToSharedPref(activity, KEY_HAS_CANCER, hasCancer);
    }

    public static boolean getHasCancer(Context context) {
        return getBooleanFromSharedPref(context, KEY_HAS_CANCER);
    }

    public static ArrayList<Community> parseJoinedCommunities(String listing) throws JSONException {
        return parseCommunities(listing, "joined");
    }

    public static List<Community> parseSuggestedCommunities(String listing) throws JSONException {
        return parseCommunities(listing, "suggested");
    }

    private static ArrayList<Community> parseCommunities(String listing, String key) throws JSONException {
        if (listing == null) return new ArrayList<>();
        JSONObject response = new JSONObject(listing);
        JSONObject message = response.optJSONObject("message");
        String array = (message != null ? message : response).getJSONArray(key).toString();
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(array, Community[].class)));
    }

    public static boolean isOnline(Context context) {
        return Utils.isOnline(context);
    }

    /** Stores the screen size in Constants.DEVICE_WIDTH / DEVICE_HEIGHT. */
    public static void CalculateDeviceDimensions(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        Constants.DEVICE_WIDTH = metrics.widthPixels;
        Constants.DEVICE_HEIGHT = metrics.heightPixels;
    }

    public static String convertStreamToString(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.LOGE("MyCommunityUtils", "stream not read: " + e.getMessage());
            return out.toString();
        }
    }

    /** A server date as a moment, or null when it cannot be read. */
    public static Date StringToDate(String server) {
        return DateUtils.getDateFromServerFormat(server);
    }

    /** How long ago a server date was, e.g. "5 minutes ago". */
    public static CharSequence ConvertDate(String server) {
        Date date = StringToDate(server);
        return date == null ? "" : android.text.format.DateUtils.getRelativeTimeSpanString(date.getTime());
    }

    /** The current moment in the server format. */
    public static String getCurrentDate() {
        return DateUtils.getCurrentDateInServerFormat();
    }

    public static void DisplayDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** As DisplayDialog, but not while a dialog shown this way is still open. */
    public static void DisplaySingleInstanceDialog(Context context, String title, String message) {
        if (singleInstanceDialog != null && singleInstanceDialog.isShowing()) return;
        singleInstanceDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** Sets "label value" with the label and the value in their own colours (colour resources). */
    public static void StringBuilderFunction(Context context, TextView textView, String label, String value, int labelColor, int valueColor) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        append(text, label, ContextCompat.getColor(context, labelColor));
        append(text, " " + (value == null ? "" : value), ContextCompat.getColor(context, valueColor));
        textView.setText(text);
    }

    private static void append(SpannableStringBuilder text, String part, int color) {
        int start = text.length();
        text.append(part == null ? "" : part);
        text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static DisplayImageOptions avatarOptions(int defaultImage, boolean round) {
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(defaultImage).showImageForEmptyUri(defaultImage).showImageOnFail(defaultImage);
        if (round) options.displayer(new CircleBitmapDisplayer());
        return options.build();
    }

    public static void updateProfileImageSmall(Context context, ImageLoader imageLoader, ImageView imageView, String url) {
        imageLoader.displayImage(url, imageView, avatarOptions(R.drawable.my_community_avatar, true));
    }

    public static void updateProfileImageLarge(Context context, ImageLoader imageLoader, ImageView imageView, String url,
                                               boolean round, int defaultImage) {
        imageLoader.displayImage(url, imageView, avatarOptions(defaultImage, round));
    }

    /** A round picture, shown at most width x height pixels. */
    public static void showRoundImage(FragmentActivity activity, ImageLoader imageLoader, ImageView imageView, String url,
                                      int defaultImage, int width, int height) {
        imageView.setMaxWidth(width);
        imageView.setMaxHeight(height);
        imageView.setAdjustViewBounds(true);
        imageLoader.displayImage(url, imageView, avatarOptions(defaultImage, true));
    }
}
