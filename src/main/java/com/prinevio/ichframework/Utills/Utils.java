package com.prinevio.ichframework.Utills;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomTypeFace;
import com.prinevio.ichframework.model.Modules;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.navigation.NavigationAdapter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Purpose: the app-wide helpers: connectivity, device and user state, unit conversions and
 * number formats, input checks and filters, messages and dialogs, images, broadcasts, and the
 * state shared by the upload screens (the picked file, bitmap or URI to send).
 */
public class Utils {

    /** Folder for downloaded documents. */
    public static String FILE_PATH = Environment.getExternalStorageDirectory() + "/selbevan_doc";
    /** The file to upload, handed from the picker screens to the upload helpers. */
    public static String mediaUploadFilePath;
    public static Uri UPLOAD_URI;
    public static Bitmap mediaBitmap;
    public static Bitmap userBitmap;

    /** US state codes for the state pickers. */
    public static String[] stateArr = {"AL", "AK", "AZ", "AR", "CA", "CO", "CT", "DE", "DC", "FL", "GA", "HI",
            "ID", "IL", "IN", "IA", "KS", "KY", "LA", "ME", "MD", "MA", "MI", "MN", "MS", "MO", "MT", "NE", "NV",
            "NH", "NJ", "NM", "NY", "NC", "ND", "OH", "OK", "OR", "PA", "RI", "SC", "SD", "TN", "TX", "UT", "VT",
            "VA", "WA", "WV", "WI", "WY"};

    /** Up to five digits and one decimal (locale separator), e.g. heights and weights. */
    public static InputFilter decimalInputFilter = numberFilter(5, 1);
    /** Up to three digits, no decimals, e.g. blood pressure values. */
    public static InputFilter numberInputFilter = numberFilter(3, 0);

    /** Modules a caretaker may not open: inbox, scrapbook, community, live help. */
    private static final List<Integer> CARETAKER_BLOCKED_MODULES = Arrays.asList(113, 120, 122, 124);

    public interface DialogButtonClickListener {
        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }

    // ---- device, app and user state ----

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Tablet layouts apply from 600dp smallest width, as the sw600dp resources do. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** True while a session token is stored (sign-out clears it). */
    public static boolean isLogedIn(Context context) {
        String token = UserPreference.getSessionToken(context);
        return token != null && !token.isEmpty();
    }

    public static boolean isSafePassApp(Context context) {
        return AppSharedPref.isSafepassApp(context);
    }

    public static boolean isContactracing(Context context) {
        UserModel user = UserPreference.getUserData(context);
        return user != null && user.isSafepassContactTracing();
    }

    /** True when the module is closed to the signed-in user because they act as a caretaker. */
    public static boolean enableModule(int moduleId, Context context) {
        return UserPreference.isCaretaker(context) && CARETAKER_BLOCKED_MODULES.contains(moduleId);
    }

    public static boolean isServicesOK(Activity activity, int requestCode) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int status = availability.isGooglePlayServicesAvailable(activity);
        if (status == ConnectionResult.SUCCESS) return true;
        if (availability.isUserResolvableError(status)) {
            availability.getErrorDialog(activity, status, requestCode).show();
        }
        return false;
    }

    /** Offers the location settings when location is off. */
    public static void checkGPSSettings(FragmentActivity activity) {
        GPSTracker gps = new GPSTracker(activity);
        if (!gps.canGetLocation()) gps.showSettingsAlert();
    }

    public static void hideKeypad(Context context) {
        if (!(context instanceof Activity)) return;
        View focus = ((Activity) context).getCurrentFocus();
        if (focus == null) focus = ((Activity) context).getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    // ---- resources ----

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static String getString(Context context, int stringRes) {
        return context.getString(stringRes);
    }

    public static Drawable getDrawables(int drawableRes, Context context) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /** The toolbar's back arrow, in white. */
    public static Drawable getWhiteUpArrow(Context context) {
        Drawable arrow = ContextCompat.getDrawable(context, R.drawable.abc_ic_ab_back_material).mutate();
        arrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        return arrow;
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }

    public static float convertDpToPixel(int dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** Shows the menu item's title in the app font, in the given colour. */
    public static void applyFontToMenuItem(Context context, MenuItem item, int color) {
        if (CustomTypeFace.customTypeFace == null) CustomTypeFace.customTypeFace = new CustomTypeFace(context);
        SpannableString title = new SpannableString(item.getTitle());
        title.setSpan(new CustomTypeFaceSpan("", CustomTypeFace.customTypeFace.medium, color), 0, title.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(title);
    }

    /** Tints the image with a colour such as "#FF6600". */
    public static void changeImageColor(String color, ImageView imageView) {
        try {
            imageView.setColorFilter(Color.parseColor(color.trim()), PorterDuff.Mode.SRC_ATOP);
        } catch (IllegalArgumentException e) {
            LogUtils.LOGE("Utils", "not a colour: " + color);
        }
    }

    public static void updateBdgeCountView(TextView badge, String count) {
        boolean show = count != null && !count.trim().isEmpty() && !count.trim().equals("0");
        badge.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) badge.setText(count.trim());
    }

    // ---- checks ----

    /** A real value: not null, not blank and not the text "null". */
    public static boolean checkString(String value) {
        return value != null && !value.trim().isEmpty() && !value.trim().equalsIgnoreCase("null");
    }

    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean isPasswordValid(String password) {
        return password != null && password.length() >= Constants.MIN_PASSWORD_LENGTH
                && password.length() <= Constants.MAX_PASSWORD_LENGTH;
    }

    /** The ten digits of a US number, without formatting or a leading +1 / 1. */
    public static String getValidMobileNo(String number) {
        String digits = number == null ? "" : number.replaceAll("\\D", "");
        return digits.length() == 11 && digits.startsWith("1") ? digits.substring(1) : digits;
    }

    public static boolean isValidPhoneNo(String number) {
        return number != null && !isValidEmail(number) && number.matches("[0-9+()\\-. ]+")
                && getValidMobileNo(number).length() == 10;
    }

    public static boolean isValidMobileNo(String number) {
        return isValidPhoneNo(number);
    }

    /** Checks a typed phone number; an invalid one gets an error on the field. */
    public static boolean isValidPhoneNo(Context context, EditText field) {
        String number = field.getText().toString().trim();
        if (number.isEmpty() || isValidPhoneNo(number)) return true;
        field.setError(context.getString(R.string.invalid_mobile_msg));
        field.requestFocus();
        return false;
    }

    public static boolean isValidUrl(String url) {
        return url != null && URLUtil.isValidUrl(url.trim()) && Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    /** The URL with "http://" in front when it has no scheme. */
    public static String getValidUrl(String url) {
        if (url == null) return "";
        String trimmed = url.trim();
        return trimmed.matches("(?i)^[a-z][a-z0-9+.-]*://.*") ? trimmed : "http://" + trimmed;
    }

    /** The video id of a YouTube link (watch, embed, youtu.be forms), or null. */
    public static String extractYTId(String url) {
        if (url == null) return null;
        Matcher matcher = Pattern.compile("^(?:https?://)?(?:www\\.|m\\.)?(?:youtu\\.be/|youtube\\.com/(?:embed/|v/|watch\\?(?:.*&)?v=))([\\w-]{11})")
                .matcher(url.trim());
        return matcher.find() ? matcher.group(1) : null;
    }

    // ---- phone numbers ----

    /** "1234567890" is shown as "(123) 456-7890"; other text is shown as it is. */
    public static CharSequence phoneFormatter(String number) {
        if (number == null) return "";
        String digits = getValidMobileNo(number);
        if (digits.length() != 10) return number;
        return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
    }

    /** The digits of a formatted number field, as the server stores them. */
    public static String phoneUnFormatter(EditText field) {
        return field.getText().toString().replaceAll("\\D", "");
    }

    public static void setPhoneNumberFormatter(EditText field) {
        field.addTextChangedListener(new PhoneNumberFormattingTextWatcher("US"));
    }

    // ---- numbers and units ----

    private static InputFilter numberFilter(final int digitsBefore, final int digitsAfter) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = new StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()).toString();
                String pattern = "[0-9]{0," + digitsBefore + "}" + (digitsAfter > 0 ? "(" + getDecimalSeparater() + "[0-9]{0," + digitsAfter + "})?" : "");
                return result.matches(pattern) ? null : dest.subSequence(dstart, dend);
            }
        };
    }

    /** The filter for a vital's input: decimals for weight, temperature and blood sugar, whole numbers else. */
    public static InputFilter getInputFilter(Context context, String vital) {
        String name = vital == null ? "" : vital.toLowerCase(Locale.US);
        boolean decimal = name.contains("weight") || name.contains("temperature") || name.contains("sugar");
        return decimal ? numberFilter(4, 1) : numberFilter(6, 0);
    }

    /** The device locale's decimal separator, escaped for use in a pattern. */
    public static String getDecimalSeparater() {
        return "\\" + DecimalFormatSymbols.getInstance().getDecimalSeparator();
    }

    /** Two decimals at most, with "." as separator so the result can be parsed back. */
    public static DecimalFormat getDecimalFormat() {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
    }

    /** A server number ("72.5") shown in the device locale ("72,5"); other text is returned as is. */
    public static String localNumberFormat(String value) {
        if (value == null) return "";
        try {
            NumberFormat format = NumberFormat.getInstance();
            format.setGroupingUsed(false);
            format.setMaximumFractionDigits(2);
            return format.format(Double.parseDouble(value.trim()));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /** A number typed in the device locale as a double; text that is no number (a "Select" slot) gives NaN. */
    public static double convertLocaleStringToServerNumber(String value) {
        try {
            return NumberFormat.getInstance().parse(value.trim()).doubleValue();
        } catch (ParseException e) {
            return Double.NaN;
        }
    }

    public static double convertToSingleFraction(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** "5.50" gives "5.5", "5.0" gives "5". */
    public static String removeTrailingZero(String value) {
        if (value == null || !value.contains(".")) return value;
        return value.replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /** "5.0" gives "5"; a value with a non-zero fraction is kept. */
    public static String removeZeroFractionValue(String value) {
        return value != null && value.trim().matches("-?\\d+\\.0+") ? value.trim().substring(0, value.trim().indexOf('.')) : value;
    }

    public static double convertCelicusToFahrenheit(double celsius) {
        return round2(celsius * 9 / 5 + 32);
    }

    public static double convertFahrenheitToCelicus(double fahrenheit) {
        return round2((fahrenheit - 32) * 5 / 9);
    }

    public static double convertKgtoLB(double kg) {
        return kg * 2.20462262;
    }

    public static double convertLBtoKG(double lb) {
        return lb * 0.45359237;
    }

    public static double convertToLb(double kg) {
        return convertKgtoLB(kg);
    }

    public static Double convertToKg(double lb) {
        return convertLBtoKG(lb);
    }

    /** Blood sugar mg/dL to mmol/L, one decimal. */
    public static double convertMiliGramToMiliMoles(double mgPerDl) {
        return convertToSingleFraction(mgPerDl / 18.0);
    }

    /** Blood sugar mmol/L to mg/dL, one decimal. */
    public static double convertMilliMolesToMiliGram(double mmolPerL) {
        return convertToSingleFraction(mmolPerL * 18.0);
    }

    /** Centimetres as "feet,inches", e.g. 180 gives "5,10.866..."; the inches keep their fraction. */
    public static String convertCentimeterToHeight(double cm) {
        double inches = cm / 2.54;
        int feet = (int) (inches / 12);
        return feet + "," + (inches - feet * 12);
    }

    public static double convertFeetandInchesToCentimeter(String feet, String inches) {
        return (parseOrZero(feet) * 12 + parseOrZero(inches)) * 2.54;
    }

    private static double parseOrZero(String value) {
        double number = value == null || value.trim().isEmpty() ? 0 : convertLocaleStringToServerNumber(value);
        return Double.isNaN(number) ? 0 : number;
    }

    /**
     * Body mass index, one decimal: "standard" takes inches and pounds (703 lb / in²), "metric"
     * centimetres and kilograms (kg / m²). 0 without a height.
     */
    public static double calculateBMI(double height, Double weight, String unit) {
        if (height <= 0 || weight == null) return 0;
        double bmi = Constants.UNIT_MEASUREMENT_STANDARD.equalsIgnoreCase(unit)
                ? 703 * weight / (height * height)
                : weight / Math.pow(height / 100, 2);
        return convertToSingleFraction(bmi);
    }

    /** Whole years since a birth date ("yyyy-MM-dd" or server form), "0" when it cannot be read. */
    public static String getAge(String birthDate) {
        Calendar birth = DateUtils.getCalendarFromYYYY_MM_DDFormat(birthDate);
        if (birth == null) return "0";
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) age--;
        return String.valueOf(Math.max(age, 0));
    }

    /** Now, in the server format. */
    public static String getTodayDate() {
        return DateUtils.getCurrentDateInServerFormat();
    }

    // ---- messages ----

    private static void showMessage(Context context, CharSequence title, CharSequence message, final OnClickHandler onOk) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onOk != null) onOk.handleOnClick();
                    }
                }).show();
    }

    public static void showCustomDialog(Context context, CharSequence title, CharSequence message) {
        showMessage(context, title, message, null);
    }

    public static void showCustomDialog(Context context, int title, int message) {
        showMessage(context, context.getString(title), context.getString(message), null);
    }

    /** A message whose OK button runs the handler. */
    public static void showCustomDialog(Context context, String title, String message, OnClickHandler handler) {
        showMessage(context, title, message, handler);
    }

    public static void showNewCustomDialog(Context context, String message) {
        showMessage(context, "", message, null);
    }

    public static void showGuidedAlertMsg(Context context, String message) {
        showMessage(context, "", message, null);
    }

    /** Asks a question with two buttons and reports the answer to the listener. */
    public static void showPrompt(Context context, String title, String message, String positive, String negative,
                                  final DialogButtonClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onPositiveButtonClick();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onNegativeButtonClick();
                    }
                }).show();
    }

    /** A toast with the message; the title names its kind (e.g. "success" or "Error"). */
    public static void showCustomToast(Context context, String title, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showToastMsg(Context context, int message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastMsg(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showNetworkErrorMsg(Context context) {
        Toast.makeText(context, R.string.error_network_unreachable, Toast.LENGTH_SHORT).show();
    }

    // ---- module info ----

    private static final HashMap<Integer, String> MODULE_KEYS = new HashMap<>();

    static {
        Object[] pairs = {101, "healthcheck", 100, "vitals", 104, "education", 102, "mymedication", 105, "calendar",
                126, "profile", 111, "medicaldiary", 113, "inbox", 112, "nutrition", 122, "community", 120, "diary",
                124, "video", 99, "carePlan", 107, "support", 106, "settings"};
        for (int i = 0; i < pairs.length; i += 2) MODULE_KEYS.put((Integer) pairs[i], (String) pairs[i + 1]);
    }

    /** Shows the info icon of a dashboard tile only when the user's module has info text. */
    public static void setIsShowModuleInfo(FragmentActivity activity, int moduleId, ImageView infoView) {
        UserModel user = UserPreference.getUserData(activity);
        Modules module = user == null || user.getModulesHashMap() == null ? null : user.getModulesHashMap().get(MODULE_KEYS.get(moduleId));
        infoView.setVisibility(module != null && checkString(module.getInfo()) ? View.VISIBLE : View.GONE);
    }

    public static void showModuleInfo(FragmentActivity activity, View anchor, Modules module) {
        if (module == null) return;
        new InfoActionPopup(activity, module.getInfo(), module.getTrainingVideo()).show(anchor);
    }

    // ---- broadcasts ----

    public static void updateDashboardBroadcast(Context context) {
        Utility.updateDashboardBroadcast(context);
    }

    public static void navigationDrawerActionBroadcast(Context context, int moduleId) {
        Utility.navigationDrawerActionBroadcast(context, moduleId);
    }

    /** Opens a module and hands it a value (e.g. the patient id) under "data". */
    public static void navigationDrawerActionWithDataBroadcast(Context context, int moduleId, String data) {
        Intent intent = new Intent("MODULE_LAUNCH_ACTION");
        intent.putExtra("module_id", moduleId);
        intent.putExtra("data", data);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** Opens the progress graph of the given name and type ("vital", "nutrition"...). */
    public static void navigationGraphBroadcast(Context context, String graphName, String graphType) {
        Intent intent = new Intent(NavigationAdapter.DASHBOARD_NAVIGATION_GRAPH_ACTION);
        intent.putExtra("graphName", graphName);
        intent.putExtra("graphtype", graphType);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    // ---- files ----

    /** Saves the file of a URL to the Downloads folder through the system download manager. */
    public static void downloadFileFromUrl(String url, FragmentActivity activity) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, FileUtils.getName(url));
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    /** The bitmap turned upright as the photo's EXIF orientation says. */
    public static Bitmap rotateImage(String path, Bitmap bitmap) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees == 0) return bitmap;
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            return bitmap;
        }
    }

    // ---- images ----

    public static ImageLoader ImageLoader(Context context) {
        return Utility.getImageLoader(context);
    }

    public static DisplayImageOptions GetImageOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static DisplayImageOptions getHtIconOptions() {
        return options(R.drawable.ht_icon_placeholder, false);
    }

    private static DisplayImageOptions options(int placeholder, boolean round) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
        if (placeholder != 0) builder.showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder);
        if (round) builder.displayer(new CircleBitmapDisplayer());
        return builder.build();
    }

    /** The signed-in user's default picture for their gender. */
    public static void setDefaultProfilePic(Context context, ImageView imageView) {
        UserModel user = UserPreference.getUserData(context);
        boolean female = user != null && "Female".equalsIgnoreCase(user.getGender());
        imageView.setImageResource(female ? R.drawable.profile_avatar_female : R.drawable.profile_avatar_male);
    }

    /** A person's picture, the placeholder while loading or when there is none. */
    public static void setImage(ImageLoader imageLoader, ImageView imageView, String url) {
        imageLoader.displayImage(url, imageView, options(R.drawable.user_img_placeholder, false));
    }

    public static void setImageWithoutDefault(ImageLoader imageLoader, ImageView imageView, String url) {
        imageLoader.displayImage(url, imageView, options(0, false));
    }

    public static void setHtIconImage(ImageLoader imageLoader, ImageView imageView, String url) {
        imageLoader.displayImage(url, imageView, getHtIconOptions());
    }

    public static void setVitalIconImage(ImageLoader imageLoader, ImageView imageView, String url) {
        setImageWithoutDefault(imageLoader, imageView, url);
    }

    public static void setSafepassBrandImage(ImageLoader imageLoader, ImageView imageView, String url) {
        setImageWithoutDefault(imageLoader, imageView, url);
    }

    /** A message's sender picture; conversations with several people show the group picture. */
    public static void setMessageProfileImage(ImageLoader imageLoader, ImageView imageView, String url, boolean isMultiParticipants) {
        if (isMultiParticipants) imageView.setImageResource(R.drawable.my_community_avatar);
        else imageLoader.displayImage(url, imageView, options(R.drawable.user_img_placeholder, true));
    }

    public static void urlLoadImage(ImageLoader imageLoader, ImageView imageView, String url) {
        if (imageView != null) imageLoader.displayImage(url, imageView, GetImageOptions());
    }

    public static void urlLoadImage(Context context, ImageView imageView, String url) {
        urlLoadImage(ImageLoader(context), imageView, url);
    }

    public static void urlLoadBrandLogoImage(ImageLoader imageLoader, ImageView imageView, String url) {
        urlLoadImage(imageLoader, imageView, url);
    }

    public static void urlLoadCircularImage(ImageLoader imageLoader, ImageView imageView, String url) {
        imageLoader.displayImage(url, imageView, options(R.drawable.profile_avatar_male, true));
    }

    /** Loads an attachment picture, showing the progress bar (when given) until it is done. */
    public static void loadAttachment(Context context, ImageView imageView, String url, final ProgressBar progressBar) {
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        ImageLoader(context).displayImage(url, imageView, GetImageOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
            }
        });
    }
}
