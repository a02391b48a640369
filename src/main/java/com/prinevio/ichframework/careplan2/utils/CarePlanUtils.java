/*
 * Static helpers for the care plan screens: request codes and string keys, whole-text styling with
 * spans, colour and drawable lookup, sorting a URL's extension into a MediaType, a past-date
 * check, arrow rotation for expandable rows, a storage permission request and a refresh of the
 * care plan container fragment. No state is kept between calls except the mutable userChoosenTask
 * string. Several helpers cast the given Context to Activity or AppCompatActivity, so they need an
 * activity context, not an application context.
 */
package com.prinevio.ichframework.careplan2.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.careplan2.model.CarePlanAttachedFileInfo;
import com.prinevio.ichframework.careplan2.ui.fragments.CarePlanContainerFragment;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CarePlanUtils {
    public static final int REQUEST_VIDEO = 102;
    public static final int REQUEST_CAMERA = 101;
    public static final int GALLERY_REQUEST_PIC = 3000;
    /**
     * Unlike the constants around it, this is mutable and shared across the whole process, so any
     * caller may overwrite it.
     */
    public static String userChoosenTask = "";
    public static String COMMENTS_SCREEN = "commentScreen";
    public static String NOTES_SCREEN = "notesScreen";
    public static final String BY = "by";
    public static final String ON = "on";
    public static final String NA = "NA";
    public static final String DUE = "due";
    public static final String KEY_GOAL = "goal";
    public static final String KEY_PROBLEM = "problem";
    public static final String KEY_RESPONSIBLE = "responsibleParty";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DESCRIPTION = "description";
    public static final String STATUS_IN_PROGRESS = "In Progress";
    public static final String STATUS_COMPLETED = "Completed";
    public static final String STATUS_OPEN = "Open";
    /**
     * getExtension compares the image, audio and video values with the part of a MIME type before
     * the slash, and the pdf value with either part; the doc, ppt and xls values, plus MOV and
     * caf, are compared with the URL's extension itself, ignoring case.
     */
    public static final String IMAGE_MIME_TYPE = "image";
    public static final String AUDIO_MIME_TYPE = "audio";
    public static final String VIDEO_MOV_FORMAT = "MOV";
    public static final String AUDIO_CAF_FORMAT = "caf";
    public static final String VIDEO_MIME_TYPE = "video";
    public static final String PDF_MIME_TYPE = "pdf";
    public static final String DOCX_MIME_TYPE = "docx";
    public static final String DOC_MIME_TYPE = "doc";
    public static final String PPTX_MIME_TYPE = "pptx";
    public static final String PPT_MIME_TYPE = "ppt";
    public static final String XLSX_MIME_TYPE = "xlsx";
    public static final String XLS_MIME_TYPE = "xls";
    public static final String DUE_TYPE = "dueDate";
    public static final String KEY_GOAL_ID = "goalId";
    public static final String KEY_TASK_ORDER = "order";
    public static final String CP_GOAL = "careplanGoal";
    public static final String CP_TASK = "careplanTask";
    public static final String KEY_TASK_ID = "taskId";
    public static final String KEY_IS_GOAL = "isGoal";
    public static final String KEY_STATUS = "status";
    public static final String KEY_TASK_DATA = "taskData";
    public static final String KEY_GOAL_DATA = "goalData";
    public static final String KEY_GOAL_NAME = "goalName";
    public static final String KEY_DUE_DATE = "dueDate";
    public static final String KEY_ATTACHMENTS = "attachmentData";
    public static final String KEY_ATTACHMENT = "attachment";
    public static final String KEY_OBJECT_TYPE = "objectType";
    public static final String KEY_DASHBOARD_TILE = "dashboardTile";
    public static final String KEY_OBJECT_ID = "objectId";
    public static final String KEY_FILE = "file";

    /**
     * Same string value as KEY_TASK_ORDER, so the two keys address the same entry in any map or
     * bundle.
     */
    public static final String KEY_ORDER = "order";
    /**
     * Angles in degrees: setExpanded sets the arrow to 90 when expanded and 0 otherwise, and
     * onExpansionToggled animates toward 0 from one side or the other.
     */
    public static final float ROTATED_POSITION = 90f;
    public static final float INITIAL_POSITION = 0.0f;
    /**
     * Request code sent with the storage permission request in checkPermission; the activity gets
     * the same value back in its permission result callback.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * Sets the fill and a 1-pixel stroke to the same colour, so the border blends into the fill.
     * The view's background must be a GradientDrawable, or the cast throws ClassCastException.
     */
    public static void setBackgroundColor(View v, int color) {
        GradientDrawable shape = (GradientDrawable) v.getBackground();
        shape.setColor(color);
        shape.setStroke(1, color);
    }

    public static int getColor(Context context, int color) {
        return ContextCompat.getColor(context, color);
    }

    /**
     * Same lookup as the overload above, with the arguments in the other order.
     */
    public static int getColor(int color, Context context) {
        return ContextCompat.getColor(context, color);
    }

    public static Drawable getDrawables(int value, Context context) {
        return ContextCompat.getDrawable(context, value);
    }

    /**
     * Method to set bold text
     *
     * @param text
     * @return : spannable
     */

    public static CharSequence getBoldText(String text) {
        // One span from index 0 to the text length makes the whole string bold; a null text throws
        // before any span is set.
        SpannableString span = new SpannableString(text);
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(),
                0);
        return span;
    }

    /**
     * Method to change foreground color of text
     *
     * @param text
     * @return : spannable
     */

    public static CharSequence getChangedColorOfText(String text, int color) {
        // The colour span likewise covers the full length of the text.
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(),
                0);
        return span;
    }


    /**
     * Special cases come first: MOV is video, caf is audio when MimeTypeMap knows no MIME type for
     * it, and doc/docx, ppt/pptx and xls/xlsx map straight to DOC, PPT and XLS. Otherwise the MIME
     * type from MimeTypeMap is split on the slash, so image/png gives IMAGE and application/pdf
     * gives PDF through its second part. Anything else ends as UNKNOWN.
     */
    public static MediaType getExtension(String url) {
        MediaType mediaType = MediaType.UNKNOWN;
        try {
            // Gives the extension without its dot, such as mov for a URL ending in .mov, or an
            // empty string when there is none; that finds no MIME type and ends as UNKNOWN.
            String type = MimeTypeMap.getFileExtensionFromUrl(url);
            if (type.equalsIgnoreCase(VIDEO_MOV_FORMAT)) {
                return MediaType.VIDEO;
            }
            if (type != null) {
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type.toLowerCase());
                if (mimeType == null &&
                        type.equalsIgnoreCase(AUDIO_CAF_FORMAT)) {
                    return MediaType.AUDIO;
                } else if (type.equalsIgnoreCase(DOC_MIME_TYPE) || type.equalsIgnoreCase(DOCX_MIME_TYPE)) {
                    return MediaType.DOC;
                } else if (type.equalsIgnoreCase(PPT_MIME_TYPE) || type.equalsIgnoreCase(PPTX_MIME_TYPE)) {
                    return MediaType.PPT;
                } else if (type.equalsIgnoreCase(XLS_MIME_TYPE) || type.equalsIgnoreCase(XLSX_MIME_TYPE)) {
                    return MediaType.XLS;
                }
                // When mimeType is null, the split throws a NullPointerException that this catch
                // swallows, so mediaType stays UNKNOWN.
                try {
                    String[] typeInfo = mimeType.split("/");
                    if (typeInfo[0].equalsIgnoreCase(IMAGE_MIME_TYPE)) {
                        mediaType = MediaType.IMAGE;
                    } else if (typeInfo[0].equalsIgnoreCase(AUDIO_MIME_TYPE)) {
                        mediaType = MediaType.AUDIO;
                    } else if (typeInfo[0].equalsIgnoreCase(VIDEO_MIME_TYPE)) {
                        mediaType = MediaType.VIDEO;
                    } else if (typeInfo[0].equalsIgnoreCase(PDF_MIME_TYPE) || typeInfo[1].equalsIgnoreCase(PDF_MIME_TYPE)) {
                        mediaType = MediaType.PDF;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaType;
    }

    /**
     * Top-left corner of the view in screen coordinates, not relative to its parent.
     */
    public static Point getViewPoint(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        Point size = new Point();
        size.x = location[0];
        size.y = location[1];

        return size;
    }

    /**
     * True as soon as one entry has a null id; a null or empty list, or one whose entries all have
     * ids, gives false.
     */
    public static boolean isAnyFileToUpload(ArrayList<CarePlanAttachedFileInfo> fileInfos) {
        boolean isFileAttached = false;
        if (fileInfos != null && fileInfos.size() > 0) {
            for (CarePlanAttachedFileInfo fileInfo : fileInfos) {
                if (fileInfo.getId() == null) {
                    isFileAttached = true;
                    break;
                }
            }
        }
        return isFileAttached;
    }

    /**
     * Same calendar day as now (same year and day of year in the default time zone) gives false,
     * even if the due time has passed; any other day gives true only if it lies before now.
     * Example: at 10:00 on day 150, a due date of 09:00 on day 150 gives false, while 23:00 on day
     * 149 gives true.
     */
    public static boolean isBeforeDateTime(Date dueDate) {
        boolean isSame = false;
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(dueDate);
        Calendar cal2 = Calendar.getInstance();
        if (cal1.get(Calendar.YEAR) ==
                cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) ==
                        cal2.get(Calendar.DAY_OF_YEAR)) {
            isSame = true;
        }
        if (!isSame) {
            return (cal1.getTime().before(Calendar.getInstance().getTime()));
        } else {
            return false;
        }
    }

    /**
     * Finds the container fragment by a tag equal to its class's full name and asks it to refresh;
     * does nothing if no fragment with that tag is attached. The context must be an
     * AppCompatActivity, or the cast throws.
     */
    public static void updateCarePlan(Context context) {
        CarePlanContainerFragment fragment = (CarePlanContainerFragment) ((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag(CarePlanContainerFragment.class.getName());
        if (null != fragment) {
            fragment.updateCarePlan();
        }
    }

    /**
     * Same lookup as above, passing the flag on to the fragment's updateCarePlan overload.
     */
    public static void updateCarePlan(Context context, boolean isNetworkCallRequired) {
        CarePlanContainerFragment fragment = (CarePlanContainerFragment) ((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag(CarePlanContainerFragment.class.getName());
        if (null != fragment) {
            fragment.updateCarePlan(isNetworkCallRequired);
        }
    }

    /**
     * Sets the arrow's resting angle without animation: 90 degrees when expanded, 0 when
     * collapsed. The black_66 colour filter is applied in both states.
     */
    public static void setExpanded(boolean isExpanded, ImageView imageView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Resources resources = imageView.getContext().getResources();
            final int black = resources.getColor(R.color.black_66);
            if (isExpanded) {
                imageView.setRotation(ROTATED_POSITION);
                imageView.setColorFilter(resources.getColor(R.color.black_66));
            } else {
                imageView.setRotation(INITIAL_POSITION);
                imageView.setColorFilter(black);
            }
        }
    }

    /**
     * Plays a 100 ms rotation about the image's centre that ends at 0 degrees in both cases: from
     * -90 when expanded, from 90 when collapsed. setFillAfter keeps the end frame once it
     * finishes. The animation transform is drawn on top of the view's rotation property, so the
     * visible angle also depends on any rotation set earlier with setExpanded.
     */
    public static void onExpansionToggled(boolean expanded, ImageView imageView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            RotateAnimation rotateAnimation;
            if (expanded) {
                rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
                        INITIAL_POSITION,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            } else {
                rotateAnimation = new RotateAnimation(ROTATED_POSITION,
                        INITIAL_POSITION,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            }
            rotateAnimation.setDuration(100);
            rotateAnimation.setFillAfter(true);
            imageView.startAnimation(rotateAnimation);
        }
    }

    /**
     * Returns true when reading external storage is already granted, or on devices before API 23.
     * Otherwise it starts a request and returns false at once; the user's answer comes later in
     * the activity's permission result callback with request code 123. When the system says a
     * rationale should be shown, a cancellable dialog is shown first, and the request is sent only
     * if its positive button is pressed.
     */
    public static boolean checkPermission(final Context context) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("External storage permission is necessary");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Gives true only outside the doctor app, and then only when the stored user id equals the
     * given one; in the doctor app it gives false whatever the id.
     */
    public static boolean isCarePlanAddedByPatient(Context context, String userId) {
        boolean isCarePlanAddedByPatient = false;
        if (!AppSharedPref.isDoctorApp(context)) {
            if (UserPreference.getUserId(context).equals(userId)) {
                isCarePlanAddedByPatient = true;
            }
        }
        return isCarePlanAddedByPatient;
    }

    /**
     * Any visibility other than VISIBLE, such as GONE or INVISIBLE, gives a white background; the
     * image takes the same visibility value.
     */
    public static void toggleDateClear(int visibility, Context context, LinearLayout linearLayout, ImageView imageView) {
        if (visibility == View.VISIBLE) {
            linearLayout.setBackgroundColor(CarePlanUtils.getColor(context, R.color.care_plan_calendar_clear_color));
        } else {
            linearLayout.setBackgroundColor(CarePlanUtils.getColor(context, R.color.white));
        }
        imageView.setVisibility(visibility);
    }

    /**
     * Both spans cover the whole string, giving it a text colour and a background colour at once.
     */
    public static CharSequence setBackgroundAndForgroundColor(String text, int textColor, int
            backgroundColor) {
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(textColor), 0, text.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new BackgroundColorSpan(backgroundColor), 0, text.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Does what the one-argument getBoldText does and also sets a text colour over the same full
     * range.
     */
    public static CharSequence getBoldText(String text, int color) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(),
                0);
        span.setSpan(new ForegroundColorSpan(color),0, text.length(),0);
        return span;
    }


    /**
     * Result categories of getExtension; UNKNOWN is its default when nothing matches.
     */
    public enum MediaType {
        AUDIO,
        VIDEO,
        IMAGE,
        PDF,
        CAF,
        UNKNOWN,
        DOC,
        PPT,
        XLS
    }
}
