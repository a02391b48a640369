/*
 * Collects the first step of an event form (title, description, start and end date-times and an
 * optional image) and hands it to the parent AddEditEventFragment through the getters and
 * validateFields. Tapping a date text view toggles an embedded CalendarFragment. Choosing a day
 * there opens a CustomizeTimePicker, and the day reaches the time callback through strDateString,
 * convertDate1/convertDate2 and the strHour/strMin seeds. A second route, showPopup, edits
 * mStartDate or mEndDate with wheels and getDateTime. Both routes leave display text and a
 * server-format string for each date, and an end day is accepted only once strDateString holds a
 * start day. The image goes from ImageOptionsDialog to the camera or gallery, back through
 * onActivityResult, and onto the thumbnail via setYourSelectedImage.
 */
package com.prinevio.ichframework.community.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.framework.widget.adapter.NumericWheelIncrementalAdapter;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeTimePicker;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.FileUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.calendar.calendar_fragment.CalendarFragment;
import com.prinevio.ichframework.Utills.calendar.calendar_fragment.CalendarFragment.OnDateSelectedListener;
import com.prinevio.ichframework.community.ui.common.AddEditEventFragment;
import com.prinevio.ichframework.font.CustomFontEditText;
import com.prinevio.ichframework.model.CommunityEvent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class AddEventFragmentStep1 extends Fragment implements OnClickListener {
    /**
     * Request codes passed to startActivityForResult by takePhoto and chooseFromGallery;
     * onActivityResult switches on them to pick the handler.
     */
    public static final int START_ACTIVITY_FOR_CAMERA = 4001;
    public static final int START_ACTIVITY_FOR_GALLERY = 3001;

    /**
     * Frames hosting the start and end CalendarFragment; taps on the date text views toggle their
     * visibility, and they are hidden once a day is accepted.
     */
    FrameLayout calendarContainerStart, calendarContainerEnd;
    CalendarFragment mCalendarFragmentStart, mCalendarFragmentEnd;
    /**
     * While a flag is set, the next onDateSelected of that calendar is ignored and the flag is
     * cleared instead.
     */
    boolean isEditModeOnStart, isEditModeOnEnd;
    /**
     * Medium-format text of the chosen start and end days. The time-picker callbacks parse these
     * back into a Date, then overwrite them with the date plus the chosen time.
     */
    String convertDate1, convertDate2;
    String endDateString;
    /**
     * Set once a start time is chosen; the end calendar's next onDateSelected then only clears it
     * instead of handling the date.
     */
    boolean isTimeShow;

    /**
     * The pattern ends in the literal "at", so getDateTime can append "hh:mm a" text and parse the
     * whole string with mDateTimeFormat.
     */
    private SimpleDateFormat mDateFormatter = new SimpleDateFormat("MMM dd, yyyy 'at'");
    private SimpleDateFormat mDateTimeFormat = new SimpleDateFormat("MMM dd, yyyy 'at' hh:mm a");
    /**
     * Number of days the popup day wheel spans. The adapter shows this plus one items, with index
     * 182 as the starting day.
     */
    private final int mDaysCount = 365;
    private EditText mDescET;
    /**
     * True while the popup edits the start time and false for the end; decides whether wheel
     * changes go into mStartDate or mEndDate.
     */
    private boolean mManipulateStartTime;
    /**
     * Server-format text of the date-time built in the popup; the OK button copies it into the
     * start or end server string.
     */
    private String mSendDateTime=null;
    private Calendar mStartDate;
    private Calendar mEndDate;
    /**
     * Copy of the start or end date the popup opened with; the day wheel counts its day offsets
     * from this value.
     */
    private Calendar mStartOrEndDate;
    private String mDateString, mEventIdString;
    public String mTimeString ="";
    private String mAmPMString;
    /**
     * Hour (1 to 12) and minute currently chosen in the popup wheels; getDateTime combines them
     * with mAmPMString.
     */
    private int mHrs, mMin;
    private Context mContext;

    private Typeface tf_Md, tf_Bd;

    private TextView addImage;
    private TextView mStartDateTextView;
    private TextView mEndDateTextView;
    private ImageButton mImageThumbBT;
    private EditText mEventTitleEditText;
    /**
     * Server-format start and end strings returned by getStartDate and getEndDate. They are set by
     * the time pickers, the popup OK button, increaseEndDateIfNeeded and edit mode.
     */
    private String mStartDateTimeServerString, mEndDateTimeServerString;

    private Button mNextButton, mAddImageBT;
    /**
     * Bitmap shown on the thumbnail. It is kept so onResume can show it again and a tap on the
     * thumbnail can open ProfilePictureDialog.
     */
    private Bitmap yourSelectedImageBitMap = null;
    private String imagePath;

    private ScrollView scrollView1;

    /**
     * Chooses which branch initializeTimePickerData runs: the start time when true, the end time
     * when false.
     */
    boolean isStartDate = true;

    /**
     * Hour and minute strings that seed the time pickers (1 for start, 2 for end). The Temp copies
     * hold the end values so a rejected end time can be rolled back. strDateString is the start
     * day as yyyy-MM-dd and must be set before an end day is accepted.
     */
    String strHour1 = "", strMin1 = "", strHour2 = "", strMin2 = "", strAMPM2 = "",
            strDateString, strHour2Temp, strMin2Temp, strAmPm2Temp;
    /**
     * Start date-time from the last start time chosen or from the edited event; the end-time
     * callback compares against it.
     */
    Date startDateCalendarObject = null;
    public Uri mPhotoFileUri;

    /**
     * Makes the view toggle the start calendar. Each tap hides the keypad and clears any error,
     * then either hides a shown calendar or shows it and switches to start mode.
     */
    void strtCalendarBtnClickListener(View view) {

        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Utils.hideKeypad(mContext);

                // Clears an error shown on the field so a fresh choice starts without it.
                mStartDateTextView.setError(null);
                if (calendarContainerStart.getVisibility() == View.VISIBLE) {
                    calendarContainerStart.requestFocus();
                    calendarContainerStart.setVisibility(View.GONE);
                } else {
                    calendarContainerStart.setVisibility(View.VISIBLE);
                    isStartDate = true;
                }
            }
        });
    }

    /**
     * Same toggle for the end calendar. Opening it also switches to end mode and moves focus to
     * the description field.
     */
    void endCalendarBtnClickListener(View view) {
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mEndDateTextView.setError(null);
                calendarContainerStart.requestFocus();
                if (calendarContainerEnd.getVisibility() == View.VISIBLE) {
                    calendarContainerEnd.requestFocus();
                    calendarContainerEnd.setVisibility(View.GONE);
                    mDescET.setFocusable(true);
                    mDescET.setFocusableInTouchMode(true);
                } else {
                    calendarContainerEnd.setVisibility(View.VISIBLE);
                    isStartDate = false;
                    mDescET.setFocusable(true);
                    mDescET.setFocusableInTouchMode(true);
                    mDescET.requestFocus();
                }

            }
        });
    }

    // Calender Codes Start
    @SuppressWarnings("deprecation")
    private void setUpCalendarViewStart() {
        // Embeds a new CalendarFragment in the start container. When not suppressed, its listener
        // hides the calendar, opens the start time picker, and stores the day as yyyy-MM-dd in
        // strDateString and as medium text in convertDate1 for the time callback.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        mCalendarFragmentStart = new CalendarFragment(); // init without anything
        mCalendarFragmentStart.setOnDateSelectedListener(new OnDateSelectedListener() {

            @Override
            public void onDateSelected(Calendar selected) {
                if (!isEditModeOnStart) {
                    isStartDate = true;
                    calendarContainerStart.setVisibility(View.GONE);
                    datePickerDialog();

                    strDateString = yyyymmddDateFormat(selected);

                    convertDate1 = DateUtils.convertDateTimeToMediumFormat(selected.getTime());

                    // Also closes an open end calendar.
                    if (calendarContainerEnd.getVisibility() == View.VISIBLE) {
                        calendarContainerEnd.setVisibility(View.GONE);
                    }

                } else {
                    // Consumes the one suppressed selection so later taps are handled normally.
                    isEditModeOnStart = false;
                }

            }

            @Override
            public void onMonthChange(Calendar monthStartDay) {
            }
        });
        transaction.replace(R.id.calendar_containerStart, mCalendarFragmentStart, null).commit();
        mCalendarFragmentStart.setDateSelectedColor(mContext.getResources().getColor(R.color.calender_color));
        mCalendarFragmentStart.hideShowCalendarHeader(false);
        mCalendarFragmentStart.toggleCalendarViewON(false);
    }

    @SuppressWarnings("deprecation")
    private void setUpCalendarViewEnd() {
        // Embeds the end CalendarFragment. An end day is accepted only when strDateString holds a
        // start day and the end day is the same or later. The calendar then closes, the end time
        // picker opens and convertDate2 holds the day; otherwise a toast explains the problem and
        // the calendar stays open.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        mCalendarFragmentEnd = new CalendarFragment(); // init without anything
        mCalendarFragmentEnd.setOnDateSelectedListener(new OnDateSelectedListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onDateSelected(Calendar selected) {

                if (!isEditModeOnEnd) {

                    if (!isTimeShow) {
                        if (strDateString != null) {
                            isStartDate = false;
                            endDateString = yyyymmddDateFormat(selected);

                            // Days are compared without time: equal strings give true, so an end
                            // on the start day passes here and the time is checked later in the
                            // end-time callback.
                            if (isBeforeDate(strDateString, endDateString)) {
                                calendarContainerEnd.setVisibility(View.GONE);
                                datePickerDialog();
                                convertDate2 = DateUtils.convertDateTimeToMediumFormat(selected.getTime());

                            } else {
                                Toast.makeText(
                                        getActivity(),
                                        mContext.getString(R.string.newCal_end_date_should_not_be_before_than_start_date),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            Toast.makeText(getActivity(),
                                    mContext.getString(R.string.newCal_start_date_should_not_be_blank),
                                    Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // The selection is dropped and the flag reset, so the next tap on the end
                        // calendar is handled.
                        isTimeShow = false;
                    }
                } else {
                    isEditModeOnEnd = false;
                }

            }

            @Override
            public void onMonthChange(Calendar monthStartDay) {
            }
        });
        transaction.replace(R.id.calendar_containerEnd, mCalendarFragmentEnd, null).commit();
        mCalendarFragmentEnd.setDateSelectedColor(mContext.getResources().getColor(R.color.calender_color));
        mCalendarFragmentEnd.hideShowCalendarHeader(false);
        mCalendarFragmentEnd.toggleCalendarViewON(false);
    }

    /**
     * Opens the start or end time picker, depending on isStartDate.
     */
    void datePickerDialog() {
        Dialog pickerDialog = new Dialog(mContext);

        initializeTimePickerData(pickerDialog);
    }

    /**
     * Seeds the picker from strHour1/strMin1 or strHour2/strMin2, so these must hold integer text.
     * strHour2 is filled by edit mode or by the start-time callback. The 15-minute interval is set
     * on the class before each picker is built.
     */
    void initializeTimePickerData(Dialog pickerDialog) {
        if (isStartDate) {

            int hours = Integer.parseInt(strHour1);
            int minute = Integer.parseInt(strMin1);
            CustomizeTimePicker.TIME_PICKER_INTERVAL = 15;
            CustomizeTimePicker timePicker = new CustomizeTimePicker(mContext, new OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                    // Makes the end calendar ignore its next date selection (see
                    // setUpCalendarViewEnd).
                    isTimeShow = true;

                    String formateDate = convertDate1;
                    java.text.DateFormat df = android.text.format.DateFormat.getMediumDateFormat(mContext);
                    Date stringToDate = null;
                    try {
                        stringToDate = df.parse(formateDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Parses the chosen start day, applies the picked hour and minute, and keeps
                    // the result as startDateCalendarObject. It then adds 60 minutes for a default
                    // end: choosing 9:30 gives an end of 10:30.
                    Calendar calendarObject = Calendar.getInstance();
                    calendarObject.setTime(stringToDate);
                    strHour1 = "" + hourOfDay;
                    strMin1 = "" + minute;

                    calendarObject.set(Calendar.HOUR, Integer.parseInt(strHour1));
                    calendarObject.set(Calendar.MINUTE, Integer.parseInt(strMin1));

                    startDateCalendarObject = calendarObject.getTime();
                    calendarObject.add(Calendar.MINUTE, 60);
                    yyyymmddDateFormat(calendarObject);

                    // The end seeds take the 24-hour field and a two-digit minute; an end of 10:05
                    // gives "10" and "05" for the end picker.
                    strHour2 = "" + calendarObject.get(Calendar.HOUR_OF_DAY);
                    strMin2 = new DecimalFormat("00").format(calendarObject.get(Calendar.MINUTE));

                    // The start text, convertDate1 and the server string all come from the same
                    // Date, so the display and the value sent stay in step.
                    String s = DateUtils.convertDateTimeToMediumFormat(startDateCalendarObject);
                    convertDate1 = s;
                    mStartDateTextView.setText(s);
                    String value = DateUtils.convertDateTimeToMediumFormat(calendarObject.getTime());
                    mEndDateTextView.setText(value);

                    // Moves the end calendar to the default end day.
                    mCalendarFragmentEnd.goToDate(calendarObject);

                    mStartDateTimeServerString = DateUtils.convertMediumDateTimeToServerFormat(s);
                    mEndDateTimeServerString = DateUtils.convertMediumDateTimeToServerFormat(value);
                }

            }, hours, minute);

            timePicker.showPicker();

        } else {

            // The current end seeds are copied into the Temp fields before the callback can
            // overwrite them, so a rejected time can restore them.
            int hours = Integer.parseInt(strHour2);
            int minute = Integer.parseInt(strMin2);

            /* START endDateCalendar Time */
            strHour2Temp = strHour2;
            strMin2Temp = strMin2;
            CustomizeTimePicker.TIME_PICKER_INTERVAL = 15;
            CustomizeTimePicker timePicker2 = new CustomizeTimePicker(mContext, new OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                    String formateDate = convertDate2;
                    java.text.DateFormat df = android.text.format.DateFormat.getMediumDateFormat(mContext);

                    Date stringToDate = null;
                    try {
                        stringToDate = df.parse(formateDate.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    // Rebuilds the end date-time from the chosen end day and the picked time.
                    Calendar date2CalendarObject = Calendar.getInstance();
                    date2CalendarObject.setTime(stringToDate);
                    strHour2 = "" + hourOfDay;
                    strMin2 = "" + minute;

                    // Hour 12 is noon, so it is set on the 24-hour field.
                    if (strHour2.equals("12")) {
                        date2CalendarObject.set(Calendar.HOUR_OF_DAY, 12);
                    } else {
                        date2CalendarObject.set(Calendar.HOUR, Integer.parseInt(strHour2));
                    }
                    date2CalendarObject.set(Calendar.MINUTE, Integer.parseInt(strMin2));
                    // The end must be strictly after the start, so equal times are rejected. On
                    // success the end text, convertDate2 and the server string update; on failure
                    // the saved seeds are restored and a toast is shown. With a 9:00 start, 9:00
                    // is rejected and 9:15 is accepted.
                    if (isBeforeDateTime(startDateCalendarObject, date2CalendarObject.getTime())) {
                        String convertDate = DateUtils.convertDateTimeToMediumFormat(date2CalendarObject.getTime());
                        convertDate2 = convertDate;
                        mEndDateTextView.setText(convertDate);
                        mEndDateTimeServerString = DateUtils.convertMediumDateTimeToServerFormat(convertDate);
                    } else {
                        strHour2 = strHour2Temp;
                        strMin2 = strMin2Temp;
                        strAMPM2 = strAmPm2Temp;

                        Toast.makeText(getActivity(),
                                mContext.getString(R.string.newCal_end_time_should_not_be_before_than_start_time),
                                Toast.LENGTH_SHORT).show();
                    }
                }

            }, hours, minute);

            timePicker2.showPicker();
        }
    }


    /**
     * Parses two yyyy-MM-dd strings and returns true when the start day is on or before the end
     * day. If either string fails to parse, the exception is logged and false is returned.
     */
    @SuppressLint("SimpleDateFormat")
    public boolean isBeforeDate(String startDate, String endDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        boolean result = false;
        try {
            Date sDate = formatter.parse(startDate);
            Date eDate = formatter.parse(endDate);
            if (sDate.before(eDate) || (sDate.equals(eDate))) {
                result = true;
            } else {
                result = false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Returns true only when startDate is strictly before endDate, counting the time of day. A
     * null startDate throws inside the try; the exception is caught, so the result is false.
     */
    @SuppressLint("SimpleDateFormat")
    public boolean isBeforeDateTime(Date startDate, Date endDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        boolean result = false;
        try {

            if (startDate.before(endDate)) {
                result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds yyyy-MM-dd from the calendar by turning the zero-based month into 1 to 12 and
     * zero-padding month and day below 10. Month index 2 with day 7 gives "-03-07", while day 12
     * stays "12".
     */
    @SuppressWarnings("deprecation")
    public String yyyymmddDateFormat(Calendar calObj) {
        int month = calObj.get(Calendar.MONTH);
        month += 1;
        int day = calObj.get(Calendar.DAY_OF_MONTH);
        int year = calObj.get(Calendar.YEAR);
        String date = year + "-";
        if (month != 0 && month != 1 && month != 2 && month != 3 && month != 4 && month != 5 && month != 6
                && month != 7 && month != 8 && month != 9) {
            date += month + "-";
        } else {
            date += "0" + month + "-";
        }

        if (day != 0 && day != 1 && day != 2 && day != 3 && day != 4 && day != 5 && day != 6 && day != 7
                && day != 8 && day != 9) {
            date += day;
        } else {
            date += "0" + day;
        }

        return date;
    }

    // Calender Codes End

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the calendar setup uses mContext, and setUpViews must run before
        // setFonts, setClicks and initFieldsForEditEvent, which use the view fields.
        View _view = inflater.inflate(R.layout.my_community_add_event_step_1, container, false);
        mContext = getActivity();

        calendarContainerStart = (FrameLayout) _view.findViewById(R.id.calendar_containerStart);
        calendarContainerEnd = (FrameLayout) _view.findViewById(R.id.calendar_containerEnd);

        setUpCalendarViewStart();
        setUpCalendarViewEnd();
        mStartDate = Calendar.getInstance();
        mEndDate = Calendar.getInstance();


        // The parent fragment must be an AddEditEventFragment; it supplies the event being edited,
        // or null when adding one.
        AddEditEventFragment parent = (AddEditEventFragment) getParentFragment();
        CommunityEvent communityEventToEdit = parent.getCommunityEventToEdit();

        if (communityEventToEdit != null) {
            // copy date to edit event
            mStartDate.setTime(communityEventToEdit.getStartDate());
            mEndDate.setTime(communityEventToEdit.getEndDate());

            // In edit mode the event's end time seeds the end picker; 14:05 gives "14" and "05".
            int intHour = mEndDate.get(Calendar.HOUR_OF_DAY);
            int intMinute = mEndDate.get(Calendar.MINUTE);

            strHour2 = intHour + "";
            strMin2 = new DecimalFormat("00").format(intMinute);

        }//if

        // AM/PM is taken from the start before the minutes are rounded.
        mAmPMString = mStartDate.get(Calendar.AM_PM) == 0 ? "AM" : "PM";
        // Rounds both minutes to the picker's quarter hours and puts the end one hour later. At
        // 9:07, start becomes 9:15 and end 10:15. In edit mode initFieldsForEditEvent later resets
        // both calendars from the event.
        mStartDate.set(Calendar.MINUTE, getIntervaledMinutes(mStartDate.get(Calendar.MINUTE)));
        mEndDate.set(Calendar.MINUTE, getIntervaledMinutes(mEndDate.get(Calendar.MINUTE)));
        mEndDate.add(Calendar.HOUR_OF_DAY, 1);

        /* START mStartDateCalendar Time*/
        int intHour = mStartDate.get(Calendar.HOUR_OF_DAY);
        int intMinute = mStartDate.get(Calendar.MINUTE);

        // The start picker is seeded from the rounded start, so 9:15 gives "9" and "15".
        strHour1 = intHour + "";
        strMin1 = new DecimalFormat("00").format(intMinute);

        this.getCustomTypeFaces();
        this.setUpViews(_view);
        this.setFonts();
        this.setClicks();


        // Runs last so the edited event's values overwrite the defaults set above.
        this.initFieldsForEditEvent(communityEventToEdit);

        return _view;
    }//onCreateView

    /**
     * Fills the form from the event. Its start and end are shown in medium format and converted to
     * server strings, and the title, description and image are loaded. strDateString takes the end
     * day, so any end day chosen later is compared against it.
     */
    private void initFieldsForEditEvent(CommunityEvent communityEventToEdit) {

        if (communityEventToEdit == null)
            return;

        mStartDate.setTime(communityEventToEdit.getStartDate());
        mEndDate.setTime(communityEventToEdit.getEndDate());

        startDateCalendarObject = communityEventToEdit.getStartDate();
        String startDate = DateUtils.convertDateTimeToMediumFormat(communityEventToEdit.getStartDate());
        String endDate = DateUtils.convertDateTimeToMediumFormat(communityEventToEdit.getEndDate());

        mStartDateTextView.setText(startDate);
        mEndDateTextView.setText(endDate);

        mStartDateTimeServerString = DateUtils.convertMediumDateTimeToServerFormat(startDate);
        mEndDateTimeServerString = DateUtils.convertMediumDateTimeToServerFormat(endDate);

        Calendar c = Calendar.getInstance();
        c.setTime(communityEventToEdit.getEndDate());
        strDateString = yyyymmddDateFormat(c);

        mEventTitleEditText.setText(communityEventToEdit.getTitle());
        mDescET.setText(communityEventToEdit.getDescription());


        ImageLoader imageLoader = ImageLoader.getInstance();
        // The ImageLoader singleton is initialised before the image is loaded.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        MyCommunityUtils.updateProfileImageLarge(mContext, imageLoader, mImageThumbBT, communityEventToEdit.getImageURL(), false, R.drawable.my_community_avatar);
    }

    /**
     * Wires up clicks, giving the date text views calendar toggles instead of this fragment's
     * onClick. The thumbnail and description listeners set here replace those from setUpViews,
     * because a view holds one listener of each kind.
     */
    private void setClicks() {

        mNextButton.setTypeface(tf_Bd);

        mAddImageBT.setOnClickListener(this);
        strtCalendarBtnClickListener(mStartDateTextView);
        endCalendarBtnClickListener(mEndDateTextView);
        mNextButton.setOnClickListener(this);

        mImageThumbBT.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (yourSelectedImageBitMap != null) {
                    ProfilePictureDialog profilePictureDialog = new ProfilePictureDialog(mContext);
                    profilePictureDialog.PictureDialog(yourSelectedImageBitMap);
                }
            }
        });

        mDescET.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the scroll view from taking the gesture while a finger is on the
                // description, so the description can scroll its own text. The request is released
                // on ACTION_UP. Returning false lets the edit text handle the touch as usual.
                if (v.getId() == R.id.add_event_desc_et) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Looks up the views in the inflated layout; the title and description fields are
     * CustomFontEditText.
     */
    private void setUpViews(View _view) {
        mNextButton = (Button) _view.findViewById(R.id.next_btn);
        addImage = (TextView) _view.findViewById(R.id.add_event_image_txt);
        mAddImageBT = (Button) _view.findViewById(R.id.add_event_image_btn);
        mStartDateTextView = (TextView) _view.findViewById(R.id.add_event_sdate_et);
        mEndDateTextView = (TextView) _view.findViewById(R.id.add_event_edate_et);
        mEventTitleEditText = (CustomFontEditText) _view.findViewById(R.id.add_event_title_et);
        mDescET = (CustomFontEditText) _view.findViewById(R.id.add_event_desc_et);
        mImageThumbBT = (ImageButton) _view.findViewById(R.id.add_event_image_thumb);
        scrollView1 = (ScrollView) _view.findViewById(R.id.scrollView1);

        scrollView1.getViewTreeObserver().addOnScrollChangedListener(new OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {

            }
        });

        mImageThumbBT.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (yourSelectedImageBitMap != null) {
                    ProfilePictureDialog profilePictureDialog = new ProfilePictureDialog(mContext);
                    profilePictureDialog.PictureDialog(yourSelectedImageBitMap);
                }
            }
        });

        mDescET.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.add_event_desc_et) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
    }

    private void setFonts() {
        addImage.setTypeface(tf_Md);
        mAddImageBT.setTypeface(tf_Bd);
        mEventTitleEditText.setTypeface(tf_Md);
        mStartDateTextView.setTypeface(tf_Md);
        mEndDateTextView.setTypeface(tf_Md);
        mDescET.setTypeface(tf_Md);
    }

    /**
     * Loads the medium and bold fonts from assets; this must run before setFonts and setClicks use
     * them.
     */
    private void getCustomTypeFaces() {
        tf_Md = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTCom_MdCn.ttf");
        tf_Bd = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTCom_BdCn.ttf");
    }

    @Override
    public void onResume() {

        super.onResume();

        // Each time the step is shown, any chosen image is put back on the thumbnail and the
        // keyboard is hidden.
        if (yourSelectedImageBitMap != null) {
            setYourSelectedImage(yourSelectedImageBitMap, imagePath);
        }

        // hide the key board when this view is shown
        AddEditEventFragment addEdit = AddEditEventFragment.getInstance();
        addEdit.hideKeyBoard();
    }//onResume()

    /**
     * Routes clicks by view id. The Next button calls changeStep with 1 on the shared
     * AddEditEventFragment.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_event_sdate_et) {
            showPopup((Activity) mContext, true, v);
        } else if (id == R.id.add_event_edate_et) {
            showPopup((Activity) mContext, false, v);
        } else if (id == R.id.add_event_image_btn) {

            ImageOptionsDialog();
        } else if (id == R.id.next_btn) {
            AddEditEventFragment addEdit = AddEditEventFragment.getInstance();
            addEdit.changeStep((byte) 1);
        }
    }

    /**
     * Shows a drop-down popup of day, hour, minute and AM/PM wheels, anchored on the tapped view
     * and seeded from mStartDate or mEndDate. Each wheel stop updates mHrs, mMin or mAmPMString
     * and calls getDateTime, which writes straight into mStartDate or mEndDate. OK also sets the
     * text view and server string, while Cancel only dismisses, so values the wheels already wrote
     * remain.
     */
    private void showPopup(final Activity context, final boolean isStartDate, View anchorView) {
        AddEditEventFragment agf = AddEditEventFragment.getInstance();
        agf.hideKeyBoard();

        // inflate the layout of the popup and initialize
        // the size of the popup
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View popupWindow = inflater.inflate(R.layout.my_community_popup_wheel, null);
        final PopupWindow popup = new PopupWindow(popupWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popup.setContentView(popupWindow);
        popup.setFocusable(true);
        popup.showAsDropDown(anchorView);
        popup.setBackgroundDrawable(new BitmapDrawable());
        TextView text = (TextView) popupWindow.findViewById(R.id.popup_wheel_title);

        Button ok = (Button) popupWindow.findViewById(R.id.popup_wheel_ok);
        Button cancel = (Button) popupWindow.findViewById(R.id.popup_wheel_cancel);

        text.setTypeface(tf_Bd);

        ok.setTypeface(tf_Bd);
        cancel.setTypeface(tf_Bd);

        // Initializing wheel view
        final WheelView hourWheel = (WheelView) popupWindow.findViewById(R.id.wheel_hour);
        // The hour wheel shows 1 to 12, so item n stands for hour n + 1.
        NumericWheelAdapter hourWheelAdapter = new NumericWheelAdapter(context, 1, 12, "%02d");
        hourWheelAdapter.setItemResource(R.layout.my_community_wheel_text_item);
        hourWheelAdapter.setItemTextResource(R.id.text);
        hourWheel.setViewAdapter(hourWheelAdapter);

        final WheelView minsWheel = (WheelView) popupWindow.findViewById(R.id.wheel_mins);
        NumericWheelIncrementalAdapter minWheelAdapter = new NumericWheelIncrementalAdapter(context, 0, 59);
        minWheelAdapter.setItemResource(R.layout.my_community_wheel_text_item);
        minWheelAdapter.setItemTextResource(R.id.text);
        minsWheel.setViewAdapter(minWheelAdapter);
        minsWheel.setCyclic(false);

        final WheelView ampmWheel = (WheelView) popupWindow.findViewById(R.id.wheel_ampm);
        String months[] = new String[]{"AM", "PM"};
        ArrayWheelAdapter<String> amPmAdapter = new ArrayWheelAdapter<String>(context, months);
        amPmAdapter.setItemResource(R.layout.my_community_wheel_text_item);
        amPmAdapter.setItemTextResource(R.id.text);
        ampmWheel.setViewAdapter(amPmAdapter);

        // Setting the inputed date
        mStartOrEndDate = Calendar.getInstance();
        if (isStartDate) {
            mManipulateStartTime = true;
            mStartOrEndDate.setTime(mStartDate.getTime());
        } else {
            mStartOrEndDate.setTime(mEndDate.getTime());
            mManipulateStartTime = false;
        }
        // Calendar.HOUR is 0 at twelve o'clock, which maps to the last item, "12". Hour 3 selects
        // item 2.
        int hour = mStartOrEndDate.get(Calendar.HOUR);
        if (hour == 0) {
            hourWheel.setCurrentItem(11);
        } else {
            hourWheel.setCurrentItem((hour - 1));
        }

        int min = mStartOrEndDate.get(Calendar.MINUTE);
        // One item per quarter hour: minute 30 selects item 2, and the minute listener maps item n
        // back to n * 15.
        minsWheel.setCurrentItem(min / 15);
        ampmWheel.setCurrentItem(mStartOrEndDate.get(Calendar.AM_PM));

        // Seeds the popup state from the opening date, with hour 0 shown as 12. Calling
        // getDateTime once here fills mTimeString and mSendDateTime, so OK works even if no wheel
        // moves.
        mDateString = mDateFormatter.format(mStartOrEndDate.getTime());
        mMin = mStartOrEndDate.get(Calendar.MINUTE);
        mMin = mMin == 0 ? 0 : mMin;
        mHrs = mStartOrEndDate.get(Calendar.HOUR);
        mHrs = mHrs == 0 ? 12 : mHrs;
        mAmPMString = mStartOrEndDate.get(Calendar.AM_PM) == 0 ? "AM" : "PM";
        getDateTime();
        // Days
        final WheelView dayWheel = (WheelView) popupWindow.findViewById(R.id.wheel_day);
        dayWheel.setViewAdapter(new DayArrayAdapter(context, mStartOrEndDate));
        // Item 182 is the opening day; every other item is a day offset from it.
        dayWheel.setCurrentItem(182); // middle item is the current date
        dayWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Stopping on item 185 moves three days ahead, and item 180 two days back. The
                // time is rebuilt from the wheel state: mHrs % 12 turns 12 into 0 for the HOUR
                // field, and AM_PM follows mAmPMString.
                int n = (wheel.getCurrentItem() - 182);
                Calendar now = (Calendar) mStartOrEndDate.clone();
                now.add(Calendar.DAY_OF_YEAR, n);
                now.set(Calendar.HOUR, mHrs % 12);
                now.set(Calendar.MINUTE, mMin);
                if (mAmPMString.equalsIgnoreCase("PM")) {
                    now.set(Calendar.AM_PM, 1);
                } else {
                    now.set(Calendar.AM_PM, 0);
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                Date covertDate = now.getTime();
                mSendDateTime = sdf.format(covertDate);
                // Writes the moved day into whichever calendar the popup is editing, along with
                // its display and server strings.
                if (mManipulateStartTime) {
                    mStartDate.setTime(covertDate);
                } else {
                    mEndDate.setTime(covertDate);
                }
                mDateString = mDateFormatter.format(covertDate);
                mTimeString = mDateTimeFormat.format(covertDate);
            }

        });

        hourWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int n = wheel.getCurrentItem();
                mHrs = n + 1;
                getDateTime();
            }

        });

        minsWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int n = wheel.getCurrentItem();
                mMin = n * 15;
                getDateTime();
            }

        });

        ampmWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (wheel.getCurrentItem() == 0) {
                    mAmPMString = "AM";
                } else {
                    mAmPMString = "PM";
                }
                getDateTime();
            }

        });

        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs before mTimeString is read, so a start after the end pushes the end forward
                // first.
                increaseEndDateIfNeeded();
                if (isStartDate) {
                    mStartDateTextView.setText("" + mTimeString);
                    mStartDateTimeServerString = mSendDateTime;
                } else {
                    mEndDateTextView.setText("" + mTimeString);
                    mEndDateTimeServerString = mSendDateTime;
                }
                popup.dismiss();
            }

        });

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }

        });
    }

    /**
     * Rounds minutes up to the next quarter hour. Values from 46 to 58 give 0, while 0, 15, 30, 45
     * and 59 are returned unchanged. For example, 7 gives 15 and 20 gives 30.
     */
    private int getIntervaledMinutes(int minutes) {
        if (minutes > 0 && minutes < 15)
            return 15;
        else if (minutes > 15 && minutes < 30)
            return 30;
        else if (minutes > 30 && minutes < 45)
            return 45;
        else if (minutes > 45 && minutes < 59)
            return 0;
        else return minutes;
    }

    /**
     * Wheel adapter that labels each item with the weekday and month-day of the base calendar
     * shifted by index minus 182. Its 366 items cover offsets from -182 to 183.
     */
    private class DayArrayAdapter extends AbstractWheelTextAdapter {
        private Calendar calendar;

        protected DayArrayAdapter(Context context, Calendar calendar) {
            super(context, R.layout.my_community_wheel_time2_day, NO_RESOURCE);
            setItemTextResource(R.id.time2_monthday);
            this.calendar = calendar;
            LogUtils.LOGI("calendar", "" + calendar.getTime().toString());
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            Calendar now = (Calendar) calendar.clone();
            // add() on DAY_OF_YEAR carries into the next or previous year. The listener in
            // showPopup uses the same add, so the labels and the chosen date stay in step.
            now.add(Calendar.DAY_OF_YEAR, index - 182);
            View view = super.getItem(index, cachedView, parent);
            final TextView weekday = (TextView) view.findViewById(R.id.time2_weekday);
            weekday.setText(new SimpleDateFormat("EEE").format(now.getTime()));
            final TextView monthday = (TextView) view.findViewById(R.id.time2_monthday);
            monthday.setText(new SimpleDateFormat("MMM d").format(now.getTime()));
            monthday.setTextColor(0xFF111111);
            return view;
        }

        /**
         * The labels are set in getItem, so the adapter's own text is empty.
         */
        @Override
        protected CharSequence getItemText(int index) {
            return "";
        }

        @Override
        public int getItemsCount() {
            return mDaysCount + 1;
        }
    }

    private void getDateTime() {
        // Builds mTimeString from the date text, "hh:mm" and the locale's AM/PM symbol, then
        // parses it back with mDateTimeFormat; mHrs 9 and mMin 5 give "09:05". If parsing fails,
        // it returns after updating only mTimeString. Otherwise the parsed time goes into
        // mStartDate or mEndDate, and mSendDateTime gets the server form.
        String time = String.format(Locale.US, "%02d:%02d", mHrs, mMin);
        mTimeString = mDateString + " " + time + " "
                + mDateTimeFormat.getDateFormatSymbols().getAmPmStrings()[mAmPMString.equalsIgnoreCase("PM") ? 1 : 0];
        Date now = StringToDate(mTimeString);
        if (now == null) return;
        //Check for mannipulate time
        if (mManipulateStartTime) {
            mStartDate.setTime(now);
        } else {
            mEndDate.setTime(now);
        }
        // For sending it on the server
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        mSendDateTime = sdf.format(now);
        LogUtils.LOGI("calendar", "get date string going to finish");
    }

    /**
     * When the start is after the end, sets the end to the start plus one hour and updates the end
     * text and server string. A 9:00 start with an 8:00 end makes the end 10:00. The text takes
     * its AM/PM from mAmPMString.
     */
    private void increaseEndDateIfNeeded() {
        if (mStartDate != null && mEndDate != null) {
            if (mStartDate.after(mEndDate)) {
                //Increase end date by an hour
                Calendar now = mStartDate;
                Date date = now.getTime();
                mEndDate.setTime(date);
                mEndDate.add(Calendar.HOUR, 1); //Increase it by 1 hour
                String fdate = mDateFormatter.format(mEndDate.getTime());
                String time = String.format(Locale.US, "%02d:%02d", mEndDate.get(Calendar.HOUR), mEndDate.get(Calendar.MINUTE));
                String datetime = fdate + " " + time + " " + mAmPMString;
                mEndDateTextView.setText("" + datetime);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                mEndDateTimeServerString = sdf.format(mEndDate.getTime());
            }
        }
    }

    /**
     * @param string Date time string in the format 'MMM dd, yyyy 'at' hh:mm a'
     * @return Date represented by the String.
     */
    public Date StringToDate(String string) {
        // Null or one-character input returns null without parsing; a parse failure is logged and
        // also gives null.
        if (string != null && string.length() > 1) {
            try {
                return mDateTimeFormat.parse(string);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public Bitmap getYourSelectedImage() {
        return yourSelectedImageBitMap;
    }

    public String getSelectedImageUri() {
        return imagePath;
    }

    /**
     * Stores the image and its path, then shows the thumbnail. Exceptions from the thumbnail, such
     * as a null view, are caught and logged, and the stored values are kept.
     */
    public void setYourSelectedImage(Bitmap yourSelectedImage, String imagePath) {
        this.imagePath = imagePath;
        yourSelectedImageBitMap = yourSelectedImage;
        try {
            mImageThumbBT.setImageBitmap(yourSelectedImage);
            mImageThumbBT.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers gallery, camera or cancel; each button dismisses the dialog after acting.
     */
    public void ImageOptionsDialog() {

        new AlertDialog.Builder(mContext)
                .setTitle(R.string.add_event_image)
                .setMessage(R.string.upload_image_from_gallary)

                .setPositiveButton(R.string.gallery, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        chooseFromGallery();
                        dialog.dismiss();
                    }
                })
                .setNeutralButton(R.string.camera, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        takePhoto();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();

                    }
                }).show();

    }

    /**
     * Asks the camera app to save the photo as temp.jpg in the external storage root;
     * processCameraImage later looks for that name.
     */
    public void takePhoto() {
        final Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(getActivity(), new File(Environment
                .getExternalStorageDirectory(), "temp.jpg")));
        this.startActivityForResult(intent, START_ACTIVITY_FOR_CAMERA);
    }

    public void chooseFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        this.startActivityForResult(intent, START_ACTIVITY_FOR_GALLERY);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results other than RESULT_OK are ignored, so a cancelled pick keeps the current image.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case START_ACTIVITY_FOR_CAMERA:
                processCameraImage();
                break;
            case START_ACTIVITY_FOR_GALLERY:
                processGalleryImage(intent);
                break;

        }
    }

    /**
     * Resolves the picked content URI to a file path through the MediaStore DATA column, then
     * decodes that file. Returns without changes when the intent, cursor, first row, column or
     * path is missing.
     */
    private void processGalleryImage(Intent intentParam) {
        if (intentParam == null)
            return;

        Uri selectedImageUri = intentParam.getData();
        // MEDIA GALLERY
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, filePathColumn,
                null, null, null);
        if (cursor == null)
            return;

        // An empty cursor gives -1, so path stays null and the method returns.
        int columnIndex = cursor.moveToFirst() ? cursor.getColumnIndex(filePathColumn[0]) : -1;
        String path = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
        cursor.close();
        if (path == null)
            return;
        imagePath = path;
        Bitmap bitmap = decodeFile(new File(imagePath));
        setYourSelectedImage(bitmap, imagePath);
    }

    /**
     * Finds temp.jpg in the external storage root, decodes it and writes a JPEG copy at quality 85
     * into the app's external files directory, named by the current milliseconds. The copy's path
     * becomes imagePath. If temp.jpg is absent, f stays the directory, decodeFile returns null,
     * and the method returns before writing anything.
     */
    private void processCameraImage() {
        Bitmap bm = null;

        File f = new File(Environment.getExternalStorageDirectory().toString());
        FileOutputStream fout = null;
        File[] tempFiles = f.listFiles();
        // A null listing is iterated as an empty array.
        for (File temp : tempFiles != null ? tempFiles : new File[0]) {
            if (temp.getName().equals("temp.jpg")) {
                f = temp;
                break;
            }
        }
        try {
            bm = decodeFile(f);
            String path = ""
                    + mContext.getExternalFilesDir(null);

            f.delete();
            File file = new File(path, String.valueOf(System.currentTimeMillis()) + ".jpg");
            if (bm == null)
                return;
            try {
                fout = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.JPEG, 85, fout);
                fout.flush();
                setYourSelectedImage(bm, file.getAbsolutePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fout != null)
                    fout.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the whole file with default options. Any exception, such as a missing file, is
     * logged and null is returned.
     */
    private Bitmap decodeFile(File f) {
        Bitmap b = null;
        try {

            BitmapFactory.Options o = new BitmapFactory.Options();
            FileInputStream fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o);
            return b;
        } catch (Exception ex) {
            LogUtils.LOGE("decodeFile", "" + ex);
        }
        return b;
    }

    /**
     * Returns 0 when every field passes; otherwise it returns the string resource of the first
     * failure. The order is title, start, end, description, then end before start. The order check
     * uses mStartDate and mEndDate, not the server strings.
     */
    public int validateFields() {
        int messageResource = 0;
        if (!isTextValid(mEventTitleEditText)) {
            messageResource = R.string.add_event_title_required_error;
        } else if (!isTextValid(mStartDateTextView)) {
            messageResource = R.string.mdcn_select_start_date;
        } else if (!isTextValid(mEndDateTextView)) {
            messageResource = R.string.mdcn_select_end_date;
        } else if (!isTextValid(mDescET)) {
            messageResource = R.string.add_event_description_required_error;
        } else {
            // check if startdate is before enddate
            if (mEndDate.before(mStartDate)) {
                messageResource = R.string.add_event_date_error;
            } else {
                messageResource = 0;
            }
        }
        return messageResource;
    }

    /**
     * Checks if text in edit text is valid. Convenience method
     */
    private boolean isTextValid(EditText editText) {
        // True when the text is null or has at least one non-space character, so "   " fails.
        return (editText.getText() == null ||
                editText.getText().toString().trim().length() >= 1);
    }

    /**
     * Same check for TextViews, used for the date fields.
     */
    private boolean isTextValid(TextView editText) {
        return (editText.getText() == null ||
                editText.getText().toString().trim().length() >= 1);
    }

    /**
     * Title and description are trimmed. The dates are returned as the server strings set by the
     * pickers, or null if none was set.
     */
    public String getEventTitle() {
        return mEventTitleEditText.getText().toString().trim();
    }

    public String getStartDate() {
        return mStartDateTimeServerString;
    }//getStartDate

    public String getEndDate() {
        return mEndDateTimeServerString;
    }//getEndDate

    public String getEventDescription() {
        return mDescET.getText().toString().trim();
    }//getEventDescription
}
