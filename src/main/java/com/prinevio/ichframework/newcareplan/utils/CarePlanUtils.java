/*
 * Shared helpers for the care plan screens, all static: constants for request codes, data keys,
 * status strings and file formats, plus methods that style text with spans, sort attachment URLs
 * into a MediaType, rotate expand arrows, ask for storage permission, open the notes screen for a
 * task or goal, and set a task's button, title and completion-date views from its status string.
 * The status methods compare against STATUS_OPEN and STATUS_COMPLETED, and getExtension checks
 * extensions against the format constants declared here. userChoosenTask, NOTES_SCREEN and
 * COMMENTS_SCREEN are non-final statics, so any caller can reassign them for the whole process.
 */
package com.prinevio.ichframework.newcareplan.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.careplan2.model.CarePlanAttachedFileInfo;
import com.prinevio.ichframework.newcareplan.ui.fragments.CarePlanContainerFragment;
import com.prinevio.ichframework.notes.PlanOfCareNotesActivity;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.Task;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CarePlanUtils {
    public static final int REQUEST_CAMERA = 101;
    public static final int REQUEST_VIDEO = 102;
    public static final int GALLERY_REQUEST_PIC = 3000;
    /**
     * checkPermission passes this code to requestPermissions, so the permission-result callback
     * can match on it.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    public static final String KEY_ATTACHMENTS="attachmentData";
    public static final String KEY_TASK_DATA="taskData";
    public static final String KEY_GOAL_DATA="goalData";
    public static final String KEY_FILE="file";
    public static final String KEY_OWNER_ID = "ownerId";
    public static final String KEY_PROBLEM_ID = "problemId";
    public static final String KEY_PROBLEM = "problem";
    public static final String KEY_DUE_DATE="dueDate";
    public static final String KEY_GOAL_ID = "goalId";
    public static final String KEY_TASK_ID = "taskId";
    public static final String KEY_COMPLETED_DATE = "completeDate";
    public static final String KEY_OBJECT_TYPE = "objectType";
    public static final String KEY_OBJECT_ID="objectId";
    public static final String KEY_IS_GOAL = "isGoal";
    public static final String KEY_RESPONSIBLE = "responsibleParty";
    public static final String KEY_GOAL_NAME = "goalName";
    /**
     * KEY_ORDER and KEY_TASK_ORDER both hold "order", so either constant reads or writes the same
     * entry.
     */
    public static final String KEY_ORDER = "order";
    public static final String KEY_TASK_ORDER = "order";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_STATUS = "status";
    public static final String KEY_ATTACHMENT = "attachment";
    public static final String KEY_GOAL = "goal";
    public static final String KEY_DASHBOARD_TILE = "dashboardTile";
    public static final String KEY_PATIENT_ADDED_POC = "patientAddedPlanOfCare";

    /**
     * A non-final static: it holds whatever value a caller last stored, shared by every user of
     * this class.
     */
    public static String userChoosenTask="";
    public static final String LOW = "low";
    public static final String MED = "med";
    public static final String HIGH = "high";
    /**
     * Status values that the view-status methods compare without regard to case; note that
     * STATUS_COMPLETED is "complete", not "completed".
     */
    public static final String STATUS_OPEN = "open";
    public static final String STATUS_DELETE = "delete";
    public static final String STATUS_IN_PROGRESS = "In Progress";
    public static final String STATUS_COMPLETED = "complete";
    public static final String STATUS_API = "updateStatus";
    public static final String UPLOAD_FROM_CAREPLAN="careplan";
    public static final String LOCAL_BROADCAST_ACTION="com.selbevan.careplan.update.action";
    public static final String LOCAL_BROADCAST_DOC_DASHBOARD_ACTION="com.selbevan.md.dashboard";
    public static final String LOCAL_BROADCAST_SOURCE="CARE_PLAN_BROADCAST_SOURCE";
    public static final String CP_TASK="careplanTask";
    public static final String CP_GOAL="careplanGoal";

    /**
     * Arrow angles in degrees: setExpanded sets 180 when expanded and 0 when collapsed, and
     * onExpansionToggled always animates toward 0.
     */
    public static final float INITIAL_POSITION = 0.0f;
    public static final float ROTATED_POSITION = 180f;

    public static final String DUE_TYPE="dueDate";
    /**
     * getExtension matches IMAGE, AUDIO and VIDEO against the MIME prefix and PDF against the
     * prefix or the subtype; it matches MOV, CAF and the office formats against the raw file
     * extension.
     */
    public static final String IMAGE_MIME_TYPE="image";
    public static final String VIDEO_MOV_FORMAT="MOV";
    public static final String AUDIO_MIME_TYPE="audio";
    public static final String AUDIO_CAF_FORMAT="caf";
    public static final String VIDEO_MIME_TYPE="video";
    public static final String PDF_MIME_TYPE="pdf";
    public static final String DOC_MIME_TYPE="doc";
    public static final String PPT_MIME_TYPE="ppt";
    public static final String XLS_MIME_TYPE="xls";
    public static final String DOCX_MIME_TYPE="docx";
    public static final String PPTX_MIME_TYPE="pptx";
    public static final String XLSX_MIME_TYPE="xlsx";
    public static final String NA="-";
    public static final String DUE="due";
    public static final String ON="on";
    public static final String BY="by";

    public static String NOTES_SCREEN="notesScreen";
    public static String COMMENTS_SCREEN="commentScreen";
    /**
     * The view's background must be a GradientDrawable, or the cast throws ClassCastException; the
     * fill and the 1-pixel stroke get the same color, so the border takes the new color too.
     */
    public static void setBackgroundColor(View view, int color) {
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        drawable.setColor(color);
        drawable.setStroke(1, color);
    }

    public static int getColor(Context context, int color) {
        return ContextCompat.getColor(context, color);
    }

    /**
     * Same as the overload above with the arguments swapped; both turn a color resource id into an
     * ARGB int through ContextCompat.
     */
    public static int getColor(int color, Context context) {
        return ContextCompat.getColor(context, color);
    }

    public static Drawable getDrawables(int id, Context context) {
        return ContextCompat.getDrawable(context, id);
    }

    /**
     * A bold StyleSpan covers the whole string; flags of 0 leave the default span behaviour.
     */
    public static CharSequence getBoldText(String text) {
        SpannableString boldString = new SpannableString(text);
        boldString.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), 0);
        return boldString;
    }

    /**
     * Result categories of getExtension; CAF is declared, but getExtension returns AUDIO for .caf
     * files.
     */
    public enum MediaType {
        AUDIO, VIDEO, IMAGE, PDF, CAF, UNKNOWN, DOC, PPT, XLS
    }

    public static CharSequence getChangedColorOfText(String text, int color) {
        SpannableString boldString = new SpannableString(text);
        boldString.setSpan(new ForegroundColorSpan(color), 0, text.length(), 0);
        return boldString;
    }

    /**
     * Sorts an attachment URL into a category. MimeTypeMap takes the extension from the URL, and
     * MOV maps straight to VIDEO. CAF with no system MIME type maps to AUDIO, and doc/docx,
     * ppt/pptx and xls/xlsx map to DOC, PPT and XLS. Otherwise the part of the MIME type before
     * the slash picks IMAGE, AUDIO or VIDEO, and "pdf" as prefix or subtype picks PDF. Example:
     * "files/scan.pdf" gives "application/pdf", so the prefix "application" fails and the subtype
     * "pdf" picks PDF. Any exception is printed and UNKNOWN is returned.
     */
    public static MediaType getExtension(String url) {
        MediaType type = MediaType.UNKNOWN;

        try {
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            // MOV is checked before the MIME lookup, so it yields VIDEO whatever type the system
            // gives for it.
            if(extension.equalsIgnoreCase(VIDEO_MOV_FORMAT))
                return MediaType.VIDEO;

            if (extension != null) {
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                // CAF counts as audio only when the system has no MIME type for it; if the system
                // has one, the prefix check below decides.
                if (mimeType == null && extension.equalsIgnoreCase(AUDIO_CAF_FORMAT)) {
                    return MediaType.AUDIO;
                }else if(extension.equalsIgnoreCase(DOC_MIME_TYPE) || extension.equalsIgnoreCase(DOCX_MIME_TYPE)){
                    return MediaType.DOC;
                }else if(extension.equalsIgnoreCase(PPT_MIME_TYPE) || extension.equalsIgnoreCase(PPTX_MIME_TYPE)){
                    return MediaType.PPT;
                }else if(extension.equalsIgnoreCase(XLS_MIME_TYPE) || extension.equalsIgnoreCase(XLSX_MIME_TYPE)){
                    return MediaType.XLS;
                }

                try {
                    // An extension with no known MIME type leaves mimeType null, so split throws
                    // here and the catch keeps type at UNKNOWN.
                    String prefix = mimeType.split("/")[0];
                    if (prefix.equalsIgnoreCase(IMAGE_MIME_TYPE))
                        type = MediaType.IMAGE;
                    else if (prefix.equalsIgnoreCase(AUDIO_MIME_TYPE))
                        type = MediaType.AUDIO;
                    else if (prefix.equalsIgnoreCase(VIDEO_MIME_TYPE))
                        type = MediaType.VIDEO;
                    else if ((prefix.equalsIgnoreCase(PDF_MIME_TYPE))||(mimeType.split("/")[1].equalsIgnoreCase(PDF_MIME_TYPE)))
                        type = MediaType.PDF;
                    else
                        type = MediaType.UNKNOWN;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Reads the view's top-left corner in screen coordinates through getLocationOnScreen.
     */
    public static Point getViewPoint(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        Point p = new Point();
        p.x = location[0];
        p.y = location[1];
        return p;
    }

    /**
     * Returns true as soon as one attachment reports getLocalAttachment(); a null or empty list
     * returns false.
     */
    public static boolean isAnyFileToUpload(ArrayList<CarePlanAttachedFileInfo> attachments){
        if(attachments != null && attachments.size() > 0){
            for(CarePlanAttachedFileInfo file : attachments){
                if(file.getLocalAttachment())
                    return true;
            }
        }
        return false;
    }

    /**
     * True only when dateTime falls on a different calendar day from today, judged by year and day
     * of year in the default time zone, and is earlier than now. Any time today, even an earlier
     * hour, returns false. Example: yesterday 23:00 returns true; today 08:00 when it is now 10:00
     * returns false; tomorrow returns false.
     */
    public static boolean isBeforeDateTime(Date dateTime){
        boolean isSameDay = false;
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateTime);

        if(cal.get(Calendar.YEAR) ==Calendar.getInstance().get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
            isSameDay = true;
        }
       if(!isSameDay){
           Date now = Calendar.getInstance().getTime();
           if(cal.getTime().before(now))
               return true;
       }
        return false;
    }

    /**
     * The context must be an AppCompatActivity, or the cast throws. The method finds the container
     * fragment by the tag equal to its class name, so the fragment must have been added under that
     * tag. If none is found, it does nothing.
     */
    public static void updateCarePlan(Context context){
        CarePlanContainerFragment rootFragment = (CarePlanContainerFragment)((AppCompatActivity)context).getSupportFragmentManager().findFragmentByTag(CarePlanContainerFragment.class.getName());
        if(rootFragment != null)
            rootFragment.updateCarePlan();
    }
    /**
     * The same lookup as above, passing isScrollDown through to the fragment's refresh.
     */
    public static void updateCarePlan(Context context,boolean isScrollDown){
        CarePlanContainerFragment rootFragment = (CarePlanContainerFragment)((AppCompatActivity)context).getSupportFragmentManager().findFragmentByTag(CarePlanContainerFragment.class.getName());
        if(rootFragment != null)
            rootFragment.updateCarePlan(isScrollDown);
    }
    /**
     * Sets the arrow at once with no animation: 180 degrees when expanded and 0 when collapsed,
     * tinted black_66 in both states. The version guard covers setRotation, which arrived in
     * Honeycomb.
     */
    public static void setExpanded(boolean isExpanded, ImageView arrow) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Resources r = arrow.getContext().getResources();
            int color = r.getColor(R.color.black_66);
            if (isExpanded) {
                arrow.setRotation(ROTATED_POSITION);
                arrow.setColorFilter(r.getColor(R.color.black_66));
            } else {
                arrow.setRotation(INITIAL_POSITION);
                arrow.setColorFilter(color);
            }
        }
    }

    /**
     * Runs a 100 ms animation that pivots on the view's centre and ends at 0 degrees, starting
     * from -180 when expanding or +180 when collapsing. setFillAfter keeps the last frame on
     * screen after the animation ends.
     */
    public static void onExpansionToggled(boolean isExpanded, ImageView arrow) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            RotateAnimation rotate = null;
            if (isExpanded) {
                rotate = new RotateAnimation(-ROTATED_POSITION, INITIAL_POSITION, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

            } else {
                rotate = new RotateAnimation(ROTATED_POSITION, INITIAL_POSITION, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }
            rotate.setDuration(100);
            rotate.setFillAfter(true);

            arrow.startAnimation(rotate);
        }
    }

    /**
     * Returns true if the device runs below Android M or read-storage permission is already
     * granted. Otherwise it starts a request and returns false at once, so the caller must try
     * again after the result for MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE arrives. When the
     * system asks for a rationale, a dialog appears first, and only its positive button sends the
     * request. The context must be an Activity for the casts.
     */
    public static boolean checkPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("External storage permission is necessary");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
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
     * True only when the app is not the doctor app and the signed-in user's stored id equals
     * ownerId; every other case returns false.
     */
    public static boolean isCarePlanAddedByPatient(Context context,String ownerId){
        if(!AppSharedPref.isDoctorApp(context) && UserPreference.getUserId(context).equals(ownerId))
            return true;
        else
            return false;
    }
    /**
     * toggle is a View visibility constant. VISIBLE shows the clear icon and highlights the date
     * row; INVISIBLE or GONE hides the icon and sets the row back to white.
     */
    public static void toggleDateClear(int toggle, Context context, LinearLayout layout, ImageView ivClear){
        if(toggle == View.VISIBLE){
            layout.setBackgroundColor(getColor(context,R.color.care_plan_calendar_clear_color));
        }else{
            layout.setBackgroundColor(getColor(context,R.color.white));
        }
        ivClear.setVisibility(toggle);
    }
    /**
     * The whole text gets the foreground color, the caption1 size in pixels and the background
     * color. The size span is inclusive at both ends, so text inserted at either edge also takes
     * that size.
     */
    public static CharSequence setBackgroundAndForgroundColor(String text,@ColorInt int foregroundColor,@ColorInt int backgroundColor,Context context) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(foregroundColor), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.caption1_tv_size)), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        s.setSpan(new BackgroundColorSpan(backgroundColor), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
    /**
     * textSize is in pixels, because AbsoluteSizeSpan's one-argument constructor takes pixels.
     */
    public static CharSequence increaseTextSize(int textSize,String text) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new AbsoluteSizeSpan(textSize), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return s;
    }

    /**
     * Bold, the sub_headline1 size in pixels and the given color, each spanning the whole text.
     */
    public static CharSequence getBoldText(String text, int color, Context context) {
        SpannableString boldString = new SpannableString(text);
        boldString.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), 0);
        boldString.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.sub_headline1_tv_size)), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        boldString.setSpan(new ForegroundColorSpan(color), 0, text.length(), 0);
        return boldString;
    }
    /**
     * Opens the notes screen for a task. The comment route fills the string resource's format with
     * the grandparent's id, the parent's id and the task id. The parent must be a Goal, or the
     * cast throws. The same URL serves both for loading and for posting notes. The title puts the
     * goal label in HTML bold before the task label, for example "<b>Walk daily: </b>Morning
     * walk".
     */
    public static void callNotesActivity(Task task, Context context){
        Intent intent = new Intent(context, PlanOfCareNotesActivity.class);
        String commentApiUrl = String.format(context.getString(R.string.poc_patient_comment_task), task.getParent().getParent().get_id(), task.getParent().get_id(), task.get_id());
        String goalLbl = ((Goal)task.getParent()).getGoalLabel();
        goalLbl = "<b>"+goalLbl+": </b>";
        goalLbl +=task.getTaskLabel();
        intent.putExtra(PlanOfCareNotesActivity.NOTES_GET_ROUTE, commentApiUrl);
        intent.putExtra(PlanOfCareNotesActivity.NOTES_POST_ROUTE, commentApiUrl);
        intent.putExtra(PlanOfCareNotesActivity.TASK_GOAL_TITLE,goalLbl);
        intent.putExtra(PlanOfCareNotesActivity.NOTES_REQUEST_FROM_KEY,PlanOfCareNotesActivity.NOTES_REQ_FROM_TASK_POC_PATIENT);
        context.startActivity(intent);
    }
    /**
     * The goal version builds the route from the parent's id and the goal id. Its title is "<b>"
     * followed by the goal label. It sends the same request-source value as the task version.
     */
    public static void callNotesActivity(Goal goal, Context context){
        Intent intent = new Intent(context, PlanOfCareNotesActivity.class);
        String commentApiUrl = String.format(context.getString(R.string.poc_patient_comment_goal), goal.getParent().get_id(), goal.get_id());
        String goalLbl = "<b>"+goal.getGoalLabel();
        intent.putExtra(PlanOfCareNotesActivity.NOTES_GET_ROUTE, commentApiUrl);
        intent.putExtra(PlanOfCareNotesActivity.NOTES_POST_ROUTE, commentApiUrl);
        intent.putExtra(PlanOfCareNotesActivity.TASK_GOAL_TITLE,goalLbl);
        intent.putExtra(PlanOfCareNotesActivity.NOTES_REQUEST_FROM_KEY,PlanOfCareNotesActivity.NOTES_REQ_FROM_TASK_POC_PATIENT);
        context.startActivity(intent);
    }

    /**
     * A null status leaves the view as it is. An open or blank status (after trimming) shows the
     * filled "mark as completed" button with a white check icon. Any other status shows the
     * outlined reopen button with no icon. Both cases apply 15dp of padding, converted to pixels,
     * on all four sides.
     */
    public static void updateTaskButtonStatus(Context context,final TextView textView,String status){
        int padding = (int)Utils.convertDpToPixel(15, context);
        if(status != null){
            if(status.trim().equalsIgnoreCase(STATUS_OPEN) || status.trim().equals("")){
                textView.setText(context.getString(R.string.mark_as_completed));
                textView.setBackground(context.getDrawable(R.drawable.poc_rounded_bg));
                textView.setTextColor(CarePlanUtils.getColor(context,R.color.white));
                textView.setPadding(padding,padding,padding,padding);
                textView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_poc_check_white,0);
            }else{
                textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                textView.setTextColor(CarePlanUtils.getColor(context,R.color.app_color));
                textView.setBackground(context.getDrawable(R.drawable.btn_status_appcolor_stok));
                textView.setText(context.getString(R.string.reopen_task));
                textView.setPadding(padding,padding,padding,padding);
            }
        }
    }
    /**
     * A completed status greys the text and strikes it through. Any other status uses dark text
     * and clears the strike-through by masking that paint flag out, which matters when a view is
     * reused after showing a completed task. The context must be an Activity.
     */
    public static void updateTaskViewStatus(Context context, final TextView textView, String status){
        if(status != null){
            if(status.equalsIgnoreCase(STATUS_COMPLETED)){
                textView.setTextColor(CarePlanUtils.getColor(context,R.color.black_99));
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            else{
                textView.setTextColor(CarePlanUtils.getColor(context,R.color.black_33));
                textView.setPaintFlags(textView.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
            }
            // If the hosting Activity was started with the isFromTimeline extra set to true, the
            // plain style replaces whatever the status set above.
            if(((Activity)context).getIntent() != null && ((Activity) context).getIntent().getExtras() != null && ((Activity) context).getIntent().getExtras().getBoolean("isFromTimeline", false)){
                textView.setTextColor(getColor(context, R.color.black_33));
                textView.setPaintFlags(textView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }
        }
    }
    /**
     * A completed status makes the view visible and, when completeDate is not null, sets text such
     * as "COMPLETED: " plus DateUtils' short date. If completeDate is null, the view stays visible
     * with its previous text. Any other non-null status hides the view, and a null status changes
     * nothing.
     */
    public static void updateCompletedDate(Context context, final TextView textView, String status, String completeDate){
        if(status != null){
            if(status.equalsIgnoreCase(STATUS_COMPLETED)){
                textView.setVisibility(View.VISIBLE);
                if(completeDate != null) {
                    String date = DateUtils.getShortFormatWithoutTimeZone(completeDate);
                    textView.setText(context.getString(R.string.completed).toUpperCase());
                    textView.append(": ");
                    textView.append(date);
                }
            } else{
                textView.setVisibility(View.GONE);
            }
        }
    }

}
