/*
 * Lets the user choose between taking a medication on a fixed schedule or as needed. For a
 * schedule, the user also picks a start date, an end date or until-cancelled, and a repeat rule:
 * every day, chosen weekdays, or every N days. onCreate obtains the EditEventModel (the shared one
 * from AddMedicationHelper in edit mode, a new one otherwise). onCreateView wires the views in
 * initViews and only then fills them from that model in bindData, because bindData drives the
 * calendar fragments and radios that initViews creates. The listeners only update fields such as
 * frequency, counter, the seven day flags, the two Calendar fields and isUntilCancel. None of the
 * user's choices reach the model until Next or the save menu item runs getSelecteddata, and then a
 * schedule must pass isValidEntry before the food-instruction fragment is added to the parent
 * AddMedicationContainer.
 */
package com.prinevio.ichframework.medication;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.calendar.MonthView;
import com.prinevio.ichframework.Utills.calendar.calendar_fragment.CalendarFragment;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontRadioButton;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.medication.model.AddMedicationHelper;
import com.prinevio.ichframework.medication.model.EditEventModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;

public class AddMedicationFrequencyFragment extends Fragment{

    /**
     * Weekday toggle buttons, each paired with the matching flag below and repainted by
     * toggleDayButton.
     */
    Button monButtonMain, tueButtonMain, wedButtonMain, thuButtonMain, friButtonMain, satButtonMain, sunButtonMain;
    CustomFontRadioButton radioSchedule, radioAsNeeded;
    CustomFontRadioButton radioEveryDay, radioPickDays, IntervalDays;
    ViewGroup allContainer, scheduleContainer, weekDaysLayout, skipDayLayout;

    /**
     * Stepper controls for the every-N-days interval; countButton shows the current counter value.
     */
    CustomFontTextView plusButton, minusButton, countButton;
    private TextView daysText;
    /**
     * Interval in days for the "Interval" frequency, set to 1 in initViews and kept between 1 and
     * 999 by the plus and minus listeners; setInterValData may load any parsed value from the
     * model.
     */
    int counter;
    CustomFontTextView nextBtn;

    /**
     * Selected start date; initViews sets it to the current date so end-date checks have a start
     * before the user picks one.
     */
    private Calendar startDateCalendar;
    /**
     * Selected end date, or null when the schedule runs until cancelled or no end has been picked
     * yet.
     */
    private Calendar endDateCalendar;
    /**
     * True when the end is until-cancelled; getScheduledData and getAsNeededData read it to choose
     * between storing an end date and the until-cancelled duration.
     */
    private boolean isUntilCancel = false;

    /**
     * Each flag is -1 for unselected and 1 for selected; a tap multiplies it by -1, so -1 becomes
     * 1 and then -1 again.
     */
    int monFlag = -1, tueFlag = -1, wedFlag = -1, thuFlag = -1, friFlag = -1, satFlag = -1, sunFlag = -1;
    /**
     * Matches the frequency names checked in getScheduledData: "Everyday", "TheseDays" and
     * "Interval". The as-needed path saves "" without changing it.
     */
    String frequency = "Everyday";
    /**
     * Duration value compared against the model in bindData and in the end-calendar callback, and
     * written back by getScheduledData.
     */
    String UNTIL_CANCEL = "Until Cancelled";
    /**
     * Interval string written to the model; getScheduledData recomputes it from frequency and
     * counter, so the value left here by a listener is not what gets saved.
     */
    String skipDayInterval;
    Context context;

    TextView edtStartDate, edtEndDate;
    FrameLayout calendarContainerStart;
    ViewGroup end_date_container;
    MonthView startCalendarMonthView, endCalendarMonthView;
    CustomFontTextView txtCalendarStart, txtCalendarEnd, txtRepeats, txtEnd;
    /**
     * Chooses between getScheduledData and getAsNeededData, and decides whether isValidEntry runs
     * before moving on.
     */
    boolean isScheduled = true;
    private static final String TAG = "AddMedicationFrequencyFragment";
    /**
     * Read from the "isEditMode" argument in onCreate and passed on to the next fragment.
     */
    private boolean isEditMode;
    /**
     * Model shared with the rest of the flow; getSelecteddata writes into it and bindData reads
     * from it.
     */
    public EditEventModel editEventModel1;
    // used to tell if this came from Edit mode and is the first time binding of the calendar
    private boolean isEditTemp;
    private CustomFontTextView untilCancelView;
    /**
     * Child pickers for start and end dates, added in setupCalendarViewStart and
     * setupCalendarViewEnd; bindData moves them to saved dates in edit mode.
     */
    CalendarFragment mCalendarFragment, mCalendarFragmentEnd;
    /**
     * When true, initViews disables the date and radio controls so the schedule cannot be changed.
     */
    boolean isAddMedicationLock;

    // region Event Listeners

    private View.OnClickListener dateStartClickListener = view -> {
        // Toggles the start picker and always hides the end picker, so at most one of the two is
        // open.
        if(calendarContainerStart.getVisibility() == View.VISIBLE) {
            calendarContainerStart.setVisibility(View.GONE);
        } else {
            calendarContainerStart.setVisibility(View.VISIBLE);
        }
        end_date_container.setVisibility(View.GONE);
    };

    /**
     * Mirror of the start listener: toggles the end picker and closes the start picker.
     */
    private View.OnClickListener dateEndClickListener = view -> {
        if(end_date_container.getVisibility() == View.VISIBLE) {
            end_date_container.setVisibility(View.GONE);
        } else {
            end_date_container.setVisibility(View.VISIBLE);
        }
        calendarContainerStart.setVisibility(View.GONE);
    };

    /**
     * The click listener and the checked-change listener below do the same work; the
     * checked-change one also fires when code calls setChecked, as bindData and onCreateView do.
     */
    View.OnClickListener scheduleFollowBtnOnClickListener = v -> {
        isScheduled = true;
        scheduleContainer.setVisibility(View.VISIBLE);
        allContainer.setVisibility(View.VISIBLE);
    };

    /**
     * isScheduled follows both checking and unchecking, whereas the as-needed listener acts only
     * on checking.
     */
    CompoundButton.OnCheckedChangeListener onScheduledCheckedChangeListener = (buttonView, isChecked) -> {

        isScheduled = isChecked;
        if (isChecked) {
            scheduleContainer.setVisibility(View.VISIBLE);
            allContainer.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Interval and frequency keep what the schedule radios set, so a schedule chosen again saves
     * them; getAsNeededData writes the as-needed values when Next is pressed.
     */
    CompoundButton.OnCheckedChangeListener onTakenAsNeededCheckedChangeListener = (buttonView, isChecked) -> {

        // Hides the whole schedule area, which also hides the date and repeat controls.
        if (isChecked) {
            isScheduled = false;
            allContainer.setVisibility(View.GONE);
        }
    };

    /**
     * Click counterpart of the as-needed checked-change listener.
     */
    View.OnClickListener takeNeededBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isScheduled = false;
            allContainer.setVisibility(View.GONE);
        }
    };

    /**
     * Every-day mode hides both the weekday row and the interval stepper and fixes the interval at
     * 1.
     */
    View.OnClickListener everyDayBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            weekDaysLayout.setVisibility(View.GONE);
            skipDayLayout.setVisibility(View.GONE);
            frequency = "Everyday";
            skipDayInterval = 1 + "";
        }
    };

    /**
     * Runs on programmatic setChecked as well, so bindData and onCreateView set frequency to
     * "Everyday" through this path.
     */
    CompoundButton.OnCheckedChangeListener onEveryDayCheckedChangeListener = (compoundButton, b) -> {
        if (b) {
            weekDaysLayout.setVisibility(View.GONE);
            skipDayLayout.setVisibility(View.GONE);
            frequency = "Everyday";
            skipDayInterval = 1 + "";
        }
    } ;


    /**
     * Shows the interval stepper; the counter is read again at save time, so later plus or minus
     * taps are still stored.
     */
    View.OnClickListener intervalBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            weekDaysLayout.setVisibility(View.GONE);
            skipDayLayout.setVisibility(View.VISIBLE);
            skipDayInterval = counter + "";
            frequency = "Interval";
        }
    };

    /**
     * Checked-change form of the interval listener, reached when bindData checks IntervalDays for
     * a saved interval schedule.
     */
    CompoundButton.OnCheckedChangeListener onIntervalCheckedChangeListener = (compoundButton, b) -> {
        if (b) {
            weekDaysLayout.setVisibility(View.GONE);
            skipDayLayout.setVisibility(View.VISIBLE);
            skipDayInterval = counter + "";
            frequency = "Interval";
        }
    };

    /**
     * Pick-days mode shows the weekday row; the selection itself lives in the seven day flags.
     */
    View.OnClickListener pickDayBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            weekDaysLayout.setVisibility(View.VISIBLE);
            skipDayLayout.setVisibility(View.GONE);
            frequency = "TheseDays";
            skipDayInterval = 1 + "";
        }
    };

    /**
     * Checked-change form of the pick-days listener, used when bindData restores a "TheseDays"
     * schedule.
     */
    CompoundButton.OnCheckedChangeListener onPickDayCheckedChangeListener = (compoundButton, b) -> {
        if (b) {
            weekDaysLayout.setVisibility(View.VISIBLE);
            skipDayLayout.setVisibility(View.GONE);
            frequency = "TheseDays";
            skipDayInterval = 1 + "";
        }
    } ;

    /**
     * Raises the interval by one and refreshes both the count and the "every N day(s)" text.
     */
    View.OnClickListener plusBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String sday;
            // Upper bound: at 999 a tap changes nothing, so the counter never exceeds 999 through
            // this button.
            if (counter < 999) {
                counter++;
                countButton.setText(Integer.toString(counter));
                sday = context.getResources().getString(R.string.everyText) + " " + counter + " " + context.getResources().getString(R.string.day_s);
                daysText.setText(sday);
            }
        }
    };

    /**
     * Lowers the interval by one and refreshes the same two labels.
     */
    View.OnClickListener minusBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String sday;
            // Lower bound: at 1 a tap changes nothing, so the interval cannot reach 0 or go
            // negative here.
            if (counter > 1) {

                counter--;
                countButton.setText(Integer.toString(counter));
                sday = context.getResources().getString(R.string.everyText) + " " + counter + " " + context.getResources().getString(R.string.day_s);
                daysText.setText(sday);
            }
        }
    };

    /**
     * Same flow as the save menu item in onOptionsItemSelected: write the model, validate if
     * scheduled, then move to the food-instruction step.
     */
    View.OnClickListener nextBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The next step is built first so the edit-mode flag can travel in its arguments.
            Fragment fragment = new AddMedicationFoodinstructionFragment();

            // Only edit mode passes arguments; in add mode the next fragment gets none.
            if (isEditMode) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isEditMode", true);
                fragment.setArguments(bundle);
            }
            // The model is written before validation, so an entry that isValidEntry rejects has
            // still been copied into editEventModel1.
            getSelecteddata();

            // As-needed entries skip validation and always proceed.
            if (false == isScheduled) {

                String startDate = edtStartDate.getText().toString().trim();
                String endDate = edtEndDate.getText().toString().trim();

            } else {
                // isValidEntry shows its own toast on failure, so this only stops the navigation.
                boolean isValid = isValidEntry();
                if (false == isValid) {
                    return;
                }
            }

            // The screen is hosted inside AddMedicationContainer, which owns the step stack and
            // adds the next fragment under tag "C".
            Fragment parent = getParentFragment();

            // With any other parent the click has no visible effect beyond writing the model.
            if (parent instanceof AddMedicationContainer) {
                ((AddMedicationContainer)parent).addFragment(fragment, "C");
            }
        }
    };

    // endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, which depends on context, isEditMode and editEventModel1 being
        // set here.
        super.onCreate(savedInstanceState);

        // Without arguments the screen stays in add mode, because isEditMode keeps its false
        // default.
        Bundle argumntsRcvd = getArguments();
        // Also assigned in onCreateView; the listeners and bindData use it to load string
        // resources.
        context= getActivity();

        // The lock flag is read once here; initViews applies it when the view is built.
        isAddMedicationLock = UserPreference.getUserData(getActivity()).isLockMedications();
        // isEditTemp copies isEditMode so the end calendar's first callback can restore an
        // until-cancelled duration once.
        if(argumntsRcvd!=null) {
            this.isEditMode = argumntsRcvd.getBoolean("isEditMode");
            this.isEditTemp = isEditMode;// to activate again on First time binding of data
        }

        // Edit mode reuses the model held by AddMedicationHelper, so changes apply to the event
        // being edited.
        if(isEditMode) {
            this.editEventModel1 =AddMedicationHelper.getEditEventModel();
        } else {
             // Add mode starts from a new model whose frequency matches the default "Everyday"
             // field value.
             this.editEventModel1 = new EditEventModel();
            editEventModel1.setFrequency(frequency);
            // Hands the new model to the medication held by AddMedicationHelper, when there is
            // one.
            if(AddMedicationHelper.getEditMedication()!=null) {
                AddMedicationHelper.getEditMedication().setEvents(editEventModel1);
            }

        }
    }

    /**
     * Layout inflation, view wiring and data binding must happen in this order, because bindData
     * uses the radios and calendar fragments that initViews creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mednew_add_medication_b_new_frequency, container, false);
        // Needed so onCreateOptionsMenu adds the save item that drives onOptionsItemSelected.
        setHasOptionsMenu(true);
        context= getActivity();

        initViews(view);

        bindData();

        // New entries default to scheduled every day; checking the radios fires their
        // checked-change listeners, which show the schedule area and set frequency.
        if (false == isEditMode) {
            radioSchedule.setChecked(true);
            radioEveryDay.setChecked(true);
        }

        return view;
    }

    /**
     * Adds no behaviour beyond the default menu preparation.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_save);

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Adds the save menu and relabels its save item as the "next" text in the app's blue colour.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_menu, menu);
        MenuItem newItem = menu.getItem(0);

        // Null check in case the inflated menu lacks the save item.
        MenuItem item = menu.findItem(R.id.menu_save);
        if(item != null) {

            // A ForegroundColorSpan over the full string length colours the whole title.
            SpannableString s = new SpannableString(getActivity().getResources().getString(R.string.mdcn_next));
            s.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.nice_blue)), 0, s.length(), 0);

            item.setTitle(s);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Only the save item is handled; other items go straight to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.menu_save) {

            // Same flow as nextBtnOnClickListener, including writing the model before validation.
            Fragment fragment = new AddMedicationFoodinstructionFragment();

            if (isEditMode) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isEditMode", true);
                fragment.setArguments(bundle);
            }
            getSelecteddata();

            if (false == isScheduled) {

                String startDate = edtStartDate.getText().toString().trim();
                String endDate = edtEndDate.getText().toString().trim();

            } else {
                // Returning false on failure leaves the user on this screen after isValidEntry's
                // toast.
                boolean isValid = isValidEntry();
                if (false == isValid) {
                    return false;
                }
            }

            // After a successful hand-off the call still falls through to the default handler's
            // return value.
            Fragment parent = getParentFragment();

            if (parent instanceof AddMedicationContainer) {
                AddMedicationContainer grandParent = (AddMedicationContainer)parent;
                grandParent.addFragment(fragment, "C");
            }
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * Fills the views from editEventModel1: as-needed radio, or schedule radio plus start date,
     * end date or until-cancelled, and the repeat rule.
     */
    private void bindData() {
        if(editEventModel1 ==null) {
            return;
        }
        // Checking a radio fires its checked-change listener, which updates isScheduled and the
        // visibility of the schedule area.
        if(editEventModel1.getAsNeeded()) {
            radioAsNeeded.setChecked(true);
        } else {
            radioSchedule.setChecked(true);
            // Fills the start text and startDateCalendar; an empty or null saved start keeps the
            // current date set in initViews.
            setStartDate(editEventModel1.getStart());
            String endDate= editEventModel1.getEnd();
            // Only edit mode moves the picker calendars to the saved start and end.
            if(isEditMode) {// if Edit mode update Calendar anyway
                mCalendarFragment.goToDate(startDateCalendar);
                if(endDate!=null && !endDate.equalsIgnoreCase("")) {
                    // An end equal to this exact timestamp string is skipped here and below,
                    // leaving the end-date text empty and the end picker unmoved.
                    if(!endDate.equalsIgnoreCase("1970-01-01T00:00:00.000Z")) {
                        Calendar end = DateUtils.getCalendarFromServerFormatIFCalendarReturnInUTC(endDate);
                        mCalendarFragmentEnd.goToDate(end);
                    }
                }

            }
            // Local variable shadowing the frequency field; the field itself is set by the
            // checked-change listener fired from the radio.
            String frequency = editEventModel1.getFrequency();
            if(frequency!=null && frequency.equals("Everyday")) {
                radioEveryDay.setChecked(true);

            } else if(frequency!=null && frequency.equals("TheseDays")) {
                radioPickDays.setChecked(true);
                setPickDayData();
            } else {
                // Any value other than "Everyday" or "TheseDays", including null, is shown as an
                // interval schedule.
                IntervalDays.setChecked(true);
                setInterValData();
            }
            // A saved end date is shown as text only; endDateCalendar is not set from it here.
            if(endDate!=null && !endDate.equalsIgnoreCase("")) {
                if(!endDate.equalsIgnoreCase("1970-01-01T00:00:00.000Z")) {
                    endDate = DateUtils.getMediumFormatWithoutTimeZone(
                            endDate);
                    edtEndDate.setText(endDate);
                }

            } else {
                // With no end date, an until-cancelled duration restores that state; any other
                // duration leaves the end field empty.
                String duration= editEventModel1.getDuration();
                if(duration!=null && duration.equalsIgnoreCase(UNTIL_CANCEL)) {
                    isUntilCancel = true;
                    edtEndDate.setText(getActivity().getResources().getString(R.string.mdcn_until_canceld));
                    endDateCalendar = null;
                }
            }
        }
    }

    /**
     * Converts a saved start to display text and a Calendar, and returns the display text or null
     * when the input is null or empty.
     */
    private String setStartDate(String startDate) {
        String formattedStartDate=null;

        // An empty input leaves both the text view and startDateCalendar unchanged.
        if(startDate!=null && startDate.length()>0) {

            formattedStartDate = DateUtils.getMediumFormatWithoutTimeZone(
                    startDate);
            // startDateCalendar now matches the saved value, so later end-date checks compare
            // against it.
            startDateCalendar= DateUtils.getCalendarFromServerFormatIFCalendarReturnInUTC(startDate);

        }
        if(formattedStartDate!=null) {
            edtStartDate.setText(formattedStartDate);
        }
        return formattedStartDate;
    }

    /**
     * Loads a saved interval into counter and both labels; a non-numeric value is logged and
     * leaves counter at the 1 set in initViews.
     */
    private void setInterValData() {

        try {
            String interval = editEventModel1.getInterval();

            if (interval != null && interval.length() > 0) {
                // Integer.parseInt throws for text such as "2.5", and the catch below logs it and
                // skips the label updates.
                counter = Integer.parseInt(interval);
                countButton.setText(interval);
                String sday = context.getResources().getString(R.string.everyText) + " " + counter + " " + context.getResources().getString(R.string.day_s);
                daysText.setText(sday);
            }
        } catch (Exception e) {
            // Logs the failure and carries on, so the rest of bindData still runs.
            LogUtils.LOGE(TAG,"setInterValData()"+e.getMessage());
        }
    }

    /**
     * Restores the weekday selection from the model: every known three-letter name sets its flag
     * to 1 and paints that button as selected.
     */
    private void setPickDayData() {
        String[] selectedDaysArray = editEventModel1.getDays();

        // Names that match none of the seven abbreviations are ignored, and repeats just set the
        // same flag again.
        for(int i=0;i<selectedDaysArray.length;i++) {
            if(selectedDaysArray[i].equals("Mon")) {
                monFlag=1;
                toggleDayButton(monButtonMain, 1);
            }else if(selectedDaysArray[i].equals("Tue")) {
                tueFlag=1;
                toggleDayButton(tueButtonMain, 1);

            }else if(selectedDaysArray[i].equals("Wed")) {
                wedFlag=1;
                toggleDayButton(wedButtonMain, 1);

            }else if(selectedDaysArray[i].equals("Thu")) {
                thuFlag=1;
                toggleDayButton(thuButtonMain, 1);

            }else if(selectedDaysArray[i].equals("Fri")) {
                friFlag=1;
                toggleDayButton(friButtonMain, 1);

            }else if(selectedDaysArray[i].equals("Sat")) {
                satFlag=1;
                toggleDayButton(satButtonMain, 1);

            }else if(selectedDaysArray[i].equals("Sun")) {
                sunFlag=1;
                toggleDayButton(sunButtonMain, 1);

            }
        }

        JSONArray jsonArray = new JSONArray();
        List<String> daysNameList = new ArrayList<String>();
        String dayOfWeek = "Everyday ";
        if (monFlag == 1) {
            daysNameList.add("Mon");
            dayOfWeek = dayOfWeek + "Mon";
        }

        if (tueFlag == 1) {
            daysNameList.add("Tue");
            dayOfWeek = dayOfWeek + ",Tue";
        }

        if (wedFlag == 1) {
            daysNameList.add("Wed");
            dayOfWeek = dayOfWeek + ",Wed";
        }

        if (thuFlag == 1) {
            daysNameList.add("Thu");
            dayOfWeek = dayOfWeek + ",Thu";
        }

        if (friFlag == 1) {
            daysNameList.add("Fri");
            dayOfWeek = dayOfWeek + ",Fri";
        }

        if (satFlag == 1) {
            daysNameList.add("Sat");
            dayOfWeek = dayOfWeek + ",Sat";

        }

        if (sunFlag == 1) {
            daysNameList.add("Sun");
        }

        jsonArray.put(daysNameList);
        Log.d("Day selected: ", jsonArray.toString());
    }

    /**
     * Looks up every view, adds the two calendar fragments, installs all listeners and applies the
     * medication lock; it must run before bindData.
     */
    private void initViews(View view) {

        LinearLayout layoutParent=(LinearLayout) view.findViewById(R.id.layoutParent);
        untilCancelView=(CustomFontTextView)view.findViewById(R.id.until_cancel);

        daysText = (TextView) view.findViewById(R.id.daysText);
        // Initial label matches the initial counter value of 1 set further down.
        String initday = context.getResources().getString(R.string.everyText) + " " + 1 + " " + context.getResources().getString(R.string.day_s);
        daysText.setText(initday);
        end_date_container = (ViewGroup) view.findViewById(R.id.end_date_container);
        edtStartDate = (TextView) view.findViewById(R.id.edtStartDate);
        edtEndDate = (TextView) view.findViewById(R.id.edtEndDate);

        Calendar c = Calendar.getInstance();
        int currentMonth = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int year = c.get(Calendar.YEAR);
        // Default start is now, so isValidEnddate always has a start to compare against even
        // before a date is picked.
        startDateCalendar = c;

        nextBtn = (CustomFontTextView) view.findViewById(R.id.txtSaveDuration);

        radioSchedule = (CustomFontRadioButton) view.findViewById(R.id.btn_follow_schedule);
        radioAsNeeded = (CustomFontRadioButton) view.findViewById(R.id.btn_taken_as_needed);

        radioEveryDay = (CustomFontRadioButton) view.findViewById(R.id.radioEveryDay);
        IntervalDays = (CustomFontRadioButton) view.findViewById(R.id.radioIntervalDays);
        radioPickDays = (CustomFontRadioButton) view.findViewById(R.id.radioPickDays);

        scheduleContainer = (ViewGroup) view.findViewById(R.id.schedule_container);
        weekDaysLayout = (ViewGroup) view.findViewById(R.id.weekDayLayout);
        allContainer = (ViewGroup) view.findViewById(R.id.all_container);
        skipDayLayout = (ViewGroup) view.findViewById(R.id.skipDayLayout);

        // Both calendar fragments are added here, before bindData uses them to jump to saved
        // dates.
        setupCalendarViewStart();
        setupCalendarViewEnd();

        startCalendarMonthView = (MonthView) view.findViewById(R.id.startCalendar);
        // Both MonthView pickers allow future dates, which start and end dates need.
        startCalendarMonthView.enableFutureDate(true);
        calendarContainerStart = (FrameLayout) view.findViewById(R.id.calendar_containerStart);
        endCalendarMonthView = (MonthView) view.findViewById(R.id.endCalendar);
        endCalendarMonthView.enableFutureDate(true);
        txtCalendarStart = (CustomFontTextView) view.findViewById(R.id.txtCalendarStart);
        txtCalendarEnd = (CustomFontTextView) view.findViewById(R.id.txtCalendarEnd);


        Calendar calendar = Calendar.getInstance();
        int date = calendar.get(Calendar.DAY_OF_MONTH);


        //************************************* Days Button ***************************************************
        monButtonMain = (Button) view.findViewById(R.id.monButtonMain);
        // Each weekday button flips its flag between -1 and 1 and repaints itself; the six buttons
        // below follow the same pattern.
        monButtonMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monFlag *= -1;
                toggleDayButton(monButtonMain, monFlag);
            }

        });


        tueButtonMain = (Button) view.findViewById(R.id.tueButtonMain);
        tueButtonMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tueFlag *= -1;
                toggleDayButton(tueButtonMain, tueFlag);
            }

        });

        wedButtonMain = (Button) view.findViewById(R.id.wedButtonMain);
        wedButtonMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wedFlag *= -1;
                toggleDayButton(wedButtonMain, wedFlag);
            }

        });


        thuButtonMain = (Button) view.findViewById(R.id.thuButtonMain);
        thuButtonMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thuFlag *= -1;
                toggleDayButton(thuButtonMain, thuFlag);
            }

        });

        friButtonMain = (Button) view.findViewById(R.id.friButtonMain);
        friButtonMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                friFlag *= -1;
                toggleDayButton(friButtonMain, friFlag);
            }

        });


        satButtonMain = (Button) view.findViewById(R.id.satButtonMain);
        satButtonMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                satFlag *= -1;
                toggleDayButton(satButtonMain, satFlag);
            }

        });


        sunButtonMain = (Button) view.findViewById(R.id.sunButtonMain);
        sunButtonMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sunFlag *= -1;
                toggleDayButton(sunButtonMain, sunFlag);
            }

        });

        // The counter starts at 1 each time the view is built; setInterValData may overwrite it
        // when editing.
        minusButton = (CustomFontTextView) view.findViewById(R.id.everyMinusText);
        plusButton = (CustomFontTextView) view.findViewById(R.id.everyPlusText);
        countButton = (CustomFontTextView) view.findViewById(R.id.everyCountText);
        counter = 1;

        minusButton.setOnClickListener(minusBtnOnClickListener);
        plusButton.setOnClickListener(plusBtnOnClickListener);

        // Click listeners handle user taps; the checked-change listeners below also react to
        // setChecked calls made by code.
        radioSchedule.setOnClickListener(scheduleFollowBtnOnClickListener);
        radioAsNeeded.setOnClickListener(takeNeededBtnOnClickListener);
        radioEveryDay.setOnClickListener(everyDayBtnOnClickListener);
        radioPickDays.setOnClickListener(pickDayBtnOnClickListener);
        IntervalDays.setOnClickListener(intervalBtnOnClickListener);

        // Registered before onCreateView calls bindData, so restored radio states run through
        // these listeners too.
        radioSchedule.setOnCheckedChangeListener(onScheduledCheckedChangeListener);
        radioAsNeeded.setOnCheckedChangeListener(onTakenAsNeededCheckedChangeListener);
        radioEveryDay.setOnCheckedChangeListener(onEveryDayCheckedChangeListener);
        radioPickDays.setOnCheckedChangeListener(onPickDayCheckedChangeListener);
        IntervalDays.setOnCheckedChangeListener(onIntervalCheckedChangeListener);

        nextBtn.setOnClickListener(nextBtnOnClickListener);

        // The label and the text field of each date open the same picker.
        txtCalendarStart.setOnClickListener(dateStartClickListener);
        edtStartDate.setOnClickListener(dateStartClickListener);
        txtCalendarEnd.setOnClickListener(dateEndClickListener);
        edtEndDate.setOnClickListener(dateEndClickListener);

        // MonthView start picker: stores the date, writes it as month/day/year, and clears the
        // end-date text.
        startCalendarMonthView.setOnMonthViewClickListener(new MonthView.MonthViewDateClickListner() {
            @Override
            public void onDateClickListener(Calendar calendar) {
                startDateCalendar = calendar; // save the calendar
                // Calendar.MONTH counts from 0, hence the +1: MONTH 0 with day 5 becomes "1/5/"
                // followed by the year.
                String dateStr = (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH) + "/" + calendar.get(Calendar.YEAR);
                edtStartDate.setText(dateStr);
                startCalendarMonthView.setVisibility(View.GONE);


                // Only the text is cleared; endDateCalendar and isUntilCancel keep their values.
                edtEndDate.setText(""); // reset the value
                updateEndDateAfterStartDateSelection(calendar);

            }

            @Override
            public void onLeftClickListener(Calendar calendar) {

            }

            @Override
            public void onRightClickListener(Calendar calendar) {

            }
        });

        // MonthView end picker: validated against the start date before anything is stored.
        endCalendarMonthView.setOnMonthViewClickListener(new MonthView.MonthViewDateClickListner() {
            @Override
            public void onDateClickListener(Calendar calendar) {

                // Choosing a concrete end date leaves the until-cancelled state, even when the
                // date is then rejected.
                isUntilCancel = false;

                // validate
                if(!isValidEnddate(calendar)) {
                    return;
                }

                // Stored only after isValidEnddate passes, so a rejected date leaves the previous
                // end in place.
                endDateCalendar = calendar;
                String dateStr = (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH) + "/" + calendar.get(Calendar.YEAR);
                edtEndDate.setText(dateStr);
                end_date_container.setVisibility(View.GONE);

            }

            @Override
            public void onLeftClickListener(Calendar calendar) {

            }

            @Override
            public void onRightClickListener(Calendar calendar) {

            }
        });

        // Until cancel

        untilCancelView.setOnClickListener(new View.OnClickListener() {
            // Until-cancelled clears the end Calendar, which isValidEndStartDate treats as always
            // valid.
            @Override
            public void onClick(View v) {
                endDateCalendar = null;
                isUntilCancel = true;
                edtEndDate.setText(getActivity().getResources().getString(R.string.mdcn_until_canceld));
                end_date_container.setVisibility(View.GONE);
            }
        });

        // setEnabled on a layout does not reach its children, so each listed control is switched
        // one by one.
        if(!isAddMedicationLock)
        {
            // Unlocked: the listed date and radio controls accept input.
            layoutParent.setEnabled(true);
            untilCancelView.setEnabled(true);
            end_date_container.setEnabled(true);
            edtStartDate.setEnabled(true);
            edtEndDate.setEnabled(true);
            radioSchedule.setEnabled(true);
            radioAsNeeded.setEnabled(true);
            radioEveryDay.setEnabled(true);
            radioSchedule.setEnabled(true);
            radioAsNeeded.setEnabled(true);
            radioPickDays.setEnabled(true);
            IntervalDays.setEnabled(true);
            txtCalendarStart.setEnabled(true);
            txtCalendarEnd.setEnabled(true);
        }
        else{
            layoutParent.setEnabled(false);
            untilCancelView.setEnabled(false);
            end_date_container.setEnabled(false);
            edtStartDate.setEnabled(false);
            edtEndDate.setEnabled(false);
            radioSchedule.setEnabled(false);
            radioAsNeeded.setEnabled(false);
            radioEveryDay.setEnabled(false);
            radioSchedule.setEnabled(false);
            radioAsNeeded.setEnabled(false);
            radioPickDays.setEnabled(false);
            IntervalDays.setEnabled(false);
            txtCalendarStart.setEnabled(false);
            txtCalendarEnd.setEnabled(false);
        }
    }

    /**
     * Returns true when the chosen end date may be used with the current start, otherwise shows a
     * toast; with no start at all it asks for a start date first.
     */
    private boolean isValidEnddate(Calendar calendar) {
        if(startDateCalendar ==null) {
            Toast.makeText(getActivity(), context.getResources().getString(R.string.mdcn_pleaseSelectStartDate), Toast.LENGTH_SHORT).show();
            return false;
        }

        // the same day of month counts as valid
        if(startDateCalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
            return true;
        }

        // Despite the variable name, this is true when the end falls after the start; an end
        // before the start shows a toast and returns false.
        boolean isBefore = calendar.after(startDateCalendar);
        if(!isBefore) {
            Toast.makeText(getActivity(), context.getResources().getString(R.string.mdcn_pleaseSelectValidEndDate), Toast.LENGTH_SHORT).show();
        }
        return isBefore;
    }

    /**
     * Used by the start CalendarFragment; rejects a picked start that lies before the current
     * moment.
     */
    private boolean isValidStartDate(Calendar clickedDate) {
        Calendar currentCal = Calendar.getInstance();

        // the same day of month counts as valid
        if(currentCal.get(Calendar.DAY_OF_MONTH) == clickedDate.get(Calendar.DAY_OF_MONTH)) {
            return true;
        }

        // true here means the picked date is in the past, which leads to the toast and a false
        // result.
        boolean isBefore = currentCal.after(clickedDate);

        if(isBefore) {
            Toast.makeText(getActivity(), context.getResources().getString(R.string.mdcn_pleaseSelectValidStartDate), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Called only when an end date exists; rejects a start that falls after that end.
     */
    private boolean isValidStartDateForEndDate(Calendar clickedDate) {

        boolean isAfter = clickedDate.after(endDateCalendar);

        if(isAfter) {
            Toast.makeText(getActivity(), context.getResources().getString(R.string.mdcn_pleaseSelectValidStartDate), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private void updateEndDateAfterStartDateSelection(Calendar calendar) {
        if(calendar == null) {
            return;
        }

        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int year = calendar.get(Calendar.YEAR);
    }

    /**
     * Flag value 1 gives the selected background; -1, or any other value, gives the unselected
     * one.
     */
    private void toggleDayButton(View dayBtn, int flag) {
        if (flag == 1) {
            dayBtn.setBackgroundResource(R.drawable.ic_pickdays_selected);
        } else {
            dayBtn.setBackgroundResource(R.drawable.ic_pickdays_non_selected);
        }

    }

    /**
     * Checks a scheduled entry in order: start text present, end text present, at least one
     * weekday for "TheseDays", and end not before start; the first failure shows its toast and
     * returns false.
     */
    private boolean isValidEntry() {

        String startDate = edtStartDate.getText().toString().trim();
        String endDate = edtEndDate.getText().toString().trim();


        // The field holds text from bindData or one of the pickers; an empty field means no start
        // was chosen.
        if (startDate.length() == 0) {
            Toast.makeText(getActivity(), context.getResources().getString(R.string.mdcn_pleaseSelectStartDate), Toast.LENGTH_SHORT).show();
            return false;
        }
        // Until-cancelled writes text into the end field, so it passes this check.
        if (endDate.length() == 0) {
            Toast.makeText(getActivity(), context.getResources().getString(R.string.mdcn_pleaseSelectEndDate), Toast.LENGTH_SHORT).show();
            return false;
        }
        // Only pick-days mode needs a weekday; every-day and interval modes skip this check.
        if(frequency.equalsIgnoreCase("TheseDays") && !isPickDaySelected()) {
            Toast.makeText(getActivity(), context.getResources().getString(R.string.mdcn_pleaseSelectPickDay), Toast.LENGTH_SHORT).show();
            return false;
        }

        // Compares the stored Calendars rather than the texts, so it relies on startDateCalendar
        // and endDateCalendar being kept up to date by the pickers.
        if(!isValidEndStartDate()) {
            Toast.makeText(getActivity(), context.getResources().getString(R.string.mdcn_pleaseSelectValidEndDate), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * True when there is no end date, the end equals the start, or the end falls after the start.
     */
    private boolean isValidEndStartDate() {

        if(endDateCalendar ==null) {// when until cancelled
            return true;
        }

        // Calendar.equals compares the time value and the calendar settings, not just the date.
        if(endDateCalendar.equals(startDateCalendar)) {// if user selects same start date as end date
            return true;
        }

        if(endDateCalendar.after(startDateCalendar)) {
            return true;
        }

        return false;
    }

    /**
     * True when at least one of the seven weekday flags is 1.
     */
    private boolean isPickDaySelected() {
        if (monFlag == 1 || tueFlag == 1 || wedFlag == 1 || thuFlag == 1 || friFlag == 1 || satFlag == 1 || sunFlag == 1) {
            return true;
        }

        return false;
    }

    /**
     * Copies the screen state into editEventModel1 through one of two writers, chosen by
     * isScheduled.
     */
    private void getSelecteddata() {

        if (isScheduled) {
            getScheduledData();
        } else {
            getAsNeededData();
        }
    }

    /**
     * Writes an as-needed event: no start, no end, interval "0", duration "as needed", empty
     * frequency and an empty day list.
     */
    private void getAsNeededData() {
        // set the data to the local instance event
        editEventModel1.setAsNeeded(true);
        // start date
        String startDateStr = edtStartDate.getText().toString();
        // As-needed events never store a start date, whatever the start field shows.
        editEventModel1.setStart(null);

        LogUtils.LOGD("AddMedication", "start date: "+startDateStr);

        // end date
        String duration = "Until Cancelled";
        String endDateStr = null;
        // Both branches clear the end, and the duration set here is later replaced.
        if(isUntilCancel) {
            duration = UNTIL_CANCEL;
            editEventModel1.setDuration(UNTIL_CANCEL);
            editEventModel1.setEnd(null);
        } else {
            endDateStr = edtEndDate.getText().toString();
            editEventModel1.setEnd(null);

            duration = "range";
        }

        LogUtils.LOGD("AddMedication", "duration: "+duration);
        LogUtils.LOGD("AddMedication", "endDate: "+endDateStr);

        // Interval "0" separates as-needed events from scheduled ones, which always get 1 or more.
        editEventModel1.setInterval("0");
        // This later call decides the stored duration: "as needed" replaces the until-cancelled
        // value set above.
        editEventModel1.setDuration("as needed");

        // Empty frequency and empty days remove any schedule data the model held before.
        editEventModel1.setFrequency("");
        List<String> daysNameList = new ArrayList<>();
        String[] dayOfWeekFinalArray1 = new String[daysNameList.size()];
        dayOfWeekFinalArray1 = daysNameList.toArray(dayOfWeekFinalArray1);
        editEventModel1.setDays(dayOfWeekFinalArray1);

        LogUtils.LOGD("AddMedication", "asNeeded: true");
    }

    /**
     * Writes a scheduled event: start from the start text, then an end date or the until-cancelled
     * duration, then the fields for the current frequency.
     */
    private void getScheduledData() {
        // set the data to the local instance event
        editEventModel1.setAsNeeded(false);

        // start date
        String startDateStr = edtStartDate.getText().toString();

        Calendar startDate = DateUtils.getCalendarFromServerFormatIFCalendarReturnInUTC(startDateStr);
        // The display text is turned into the server format before it is stored in the model.
        String dateToStartDate = DateUtils.convertMediumFormatToServerFormatWithoutTimeZone(startDateStr);
        editEventModel1.setStart(dateToStartDate);

        LogUtils.LOGD("AddMedication", "start date: "+dateToStartDate);

        // end date
        String duration = "Until Cancelled";
        String dateToEndDate = null;
        // Until-cancelled stores the duration and a null end; otherwise the end text is converted
        // and stored.
        if(isUntilCancel) {
            duration = UNTIL_CANCEL;
            editEventModel1.setDuration(UNTIL_CANCEL);
            editEventModel1.setEnd(null);
        } else {
            // The end text is used as shown, so it must hold a date in the same format as the
            // start.
            String endDateStr = edtEndDate.getText().toString();
            Calendar endDate = DateUtils.getCalendarFromServerFormatIFCalendarReturnInUTC(endDateStr);
            dateToEndDate = DateUtils.convertMediumFormatToServerFormatWithoutTimeZone(endDateStr);
            editEventModel1.setEnd(dateToEndDate);

            duration = "range";
        }

        LogUtils.LOGD("AddMedication", "duration: "+duration);
        LogUtils.LOGD("AddMedication", "endDate: "+dateToEndDate);

        // Each branch writes only its own fields; interval mode leaves the model's day list as it
        // was.
        if(frequency.equalsIgnoreCase("Everyday")) {

            List<String> daysNameList = new ArrayList<>();
            // Every day always stores interval "1" and an empty day list.
            skipDayInterval = 1 + "";
            editEventModel1.setFrequency(frequency);
            editEventModel1.setInterval(skipDayInterval);
            String[] dayOfWeekFinalArray1 = new String[daysNameList.size()];
            dayOfWeekFinalArray1 = daysNameList.toArray(dayOfWeekFinalArray1);
            editEventModel1.setDays(dayOfWeekFinalArray1);

            LogUtils.LOGD("AddMedication", "frequency: "+frequency);
            LogUtils.LOGD("AddMedication", "dayOfWeekFinalArray: "+dayOfWeekFinalArray1);
            LogUtils.LOGD("AddMedication", "skipDayInterval: "+skipDayInterval);
        } else if(frequency.equalsIgnoreCase("TheseDays")) {
            // Weekday mode stores interval "1" and the selected day names.
            skipDayInterval = 1 + "";
            JSONArray jsonArray = new JSONArray();
            List<String> daysNameList = new ArrayList<>();

            // Days are listed in fixed Monday-to-Sunday order, whatever order they were tapped in;
            // Fri then Mon tapped gives ["Mon","Fri"].
            if (monFlag == 1) {
                daysNameList.add("Mon");
            }

            if (tueFlag == 1) {
                daysNameList.add("Tue");
            }

            if (wedFlag == 1) {
                daysNameList.add("Wed");
            }

            if (thuFlag == 1) {
                daysNameList.add("Thu");
            }

            if (friFlag == 1) {
                daysNameList.add("Fri");
            }

            if (satFlag == 1) {
                daysNameList.add("Sat");
            }

            if (sunFlag == 1) {
                daysNameList.add("Sun");
            }

            jsonArray.put(daysNameList);
            Log.d("Day selected: ", jsonArray.toString());

            // frequency is "TheseDays" in this branch, so that value goes into the model.
            editEventModel1.setFrequency(frequency);
            editEventModel1.setInterval(skipDayInterval);

            // toArray into a presized array returns that same array filled with the list's names.
            String[] dayOfWeekFinalArray1 = new String[daysNameList.size()];
            dayOfWeekFinalArray1 = daysNameList.toArray(dayOfWeekFinalArray1);
            editEventModel1.setDays(dayOfWeekFinalArray1);

            LogUtils.LOGD("AddMedication", "frequency: "+frequency);
            LogUtils.LOGD("AddMedication", "skipDayInterval: "+skipDayInterval);
            LogUtils.LOGD("AddMedication", "dayOfWeekFinalArray1: "+dayOfWeekFinalArray1);

        } else if(frequency.equalsIgnoreCase("Interval")) {
            // Uses counter at save time, so the stored interval matches the stepper even after
            // later taps.
            skipDayInterval = counter + "";

            editEventModel1.setFrequency(frequency);
            editEventModel1.setInterval(skipDayInterval);

            LogUtils.LOGD("AddMedication", "frequency: "+frequency);
            LogUtils.LOGD("AddMedication", "skipDayInterval: "+skipDayInterval);
        }
    }

    /**
     * Adds the start CalendarFragment to the start container and handles its selections.
     */
    private void setupCalendarViewStart() {

        // Uses the child fragment manager so the calendar lives and dies with this fragment.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        mCalendarFragment = new CalendarFragment();

        // A picked start is kept only if it is not in the past and not after an existing end date.
        mCalendarFragment.setOnDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar selectedDate) {
                // validate
                if(!isValidStartDate(selectedDate)) {
                    return;
                }

                // With no end date yet, or until-cancelled, only the past-date check applies.
                if(endDateCalendar != null) {
                    // check for the end date validty too
                    if(!isValidStartDateForEndDate(selectedDate)) {
                        return;
                    }
                }

                // Updated only after validation, so a rejected pick keeps the previous start.
                startDateCalendar = selectedDate;

                int month = selectedDate.get(Calendar.MONTH);
                int day = selectedDate.get(Calendar.DAY_OF_MONTH);
                int year = selectedDate.get(Calendar.YEAR);

                // Formats through DateUtils, producing the display text that getScheduledData
                // later converts back.
                edtStartDate.setText(DateUtils.convertDateToMediumFormat(selectedDate.getTime()));
                calendarContainerStart.setVisibility(View.GONE);
                int selectedDay = startDateCalendar.get(Calendar.DAY_OF_MONTH);
            }
            @Override
            public void onMonthChange(Calendar updatedMontCalendar) {
            }
        });

        // commit() only schedules the transaction, so the header and view calls below run before
        // the fragment is attached.
        ft.replace(R.id.calendar_containerStart, mCalendarFragment, null).commit();
        mCalendarFragment.hideShowCalendarHeader(false);
        mCalendarFragment.toggleCalendarViewON(false);
    }

    /**
     * Adds the end CalendarFragment to the end container and handles its selections.
     */
    private void setupCalendarViewEnd() {

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        mCalendarFragmentEnd = new CalendarFragment();

        mCalendarFragmentEnd.setOnDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar selectedDate) {
                // Any selection on this picker leaves the until-cancelled state, even when
                // validation then fails.
                isUntilCancel = false;

                // validate
                if(!isValidEnddate(selectedDate)) {
                    return;
                }

                // Stored only after isValidEnddate accepts it against the current start.
                endDateCalendar = selectedDate;

                int month = selectedDate.get(Calendar.MONTH);
                int day = selectedDate.get(Calendar.DAY_OF_MONTH);
                int year = selectedDate.get(Calendar.YEAR);

                // Same DateUtils formatting as the start picker, so getScheduledData can convert
                // both fields the same way.
                edtEndDate.setText(DateUtils.convertDateToMediumFormat(selectedDate.getTime()));
                end_date_container.setVisibility(View.GONE);


                int selectedDay = endDateCalendar.get(Calendar.DAY_OF_MONTH);


                // On the first selection after an edit-mode load, a saved until-cancelled duration
                // takes back the end field and clears endDateCalendar.
                if(isEditTemp) {
                    // default UNTIL CANCEL STATE
                    String duration = editEventModel1.getDuration();
                    if(duration!=null && duration.equalsIgnoreCase(UNTIL_CANCEL)) {
                        isUntilCancel = true;
                        edtEndDate.setText(getActivity().getResources().getString(R.string.mdcn_until_canceld));
                        endDateCalendar = null;
                    }

                    // Cleared even when the duration is not until-cancelled, so this restore
                    // happens at most once per fragment instance.
                    isEditTemp = false;
                }
            }
            @Override
            public void onMonthChange(Calendar updatedMontCalendar) {
            }
        });

        // Same scheduling as the start picker: the end calendar is attached after this method
        // returns.
        ft.replace(R.id.calendar_containerEnd, mCalendarFragmentEnd, null).commit();
        mCalendarFragmentEnd.hideShowCalendarHeader(false);
        mCalendarFragmentEnd.toggleCalendarViewON(false);
    }
}
