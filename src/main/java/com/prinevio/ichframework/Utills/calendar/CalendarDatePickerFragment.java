/*
 * A fragment with a day-by-day date picker: arrow buttons step mCalendar one day back or forward,
 * the calendar icon shows or hides a MonthView, and picking a day there copies it into mCalendar
 * and toggles the view. Each accepted change updates the day-number icon and the selected-date
 * label and is reported through OnDateSelectedListener. mCalendar starts at the current time and
 * is the only date state; arrow moves are pushed to the MonthView through GoToDate. initUi must
 * run from onCreateView before any click arrives, since the handlers use the views it looks up.
 */
package com.prinevio.ichframework.Utills.calendar;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;

import java.util.Calendar;

public class CalendarDatePickerFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the selected date together with its time of day, and the future-date check compares
     * this full timestamp with now.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private TextView btnCalendar;
    private TextView mCurrentSelectedDate;
    private MonthView monthView;


    private OnDateSelectedListener mOnDateSelectedListener;
    /**
     * Read by leftRightArrowDateAction to stop the right arrow from moving past now.
     */
    private boolean isShowFutureDateDisable;

    public void setOnDateSelectedListener(OnDateSelectedListener mOnDateSelectedListener) {
        this.mOnDateSelectedListener = mOnDateSelectedListener;
    }

    /**
     * Before onCreateView, monthView is null, so only the flag is stored.
     */
    public void setFutureDateDisable(boolean isFutureDateDisable) {
        this.isShowFutureDateDisable = isFutureDateDisable;
        if (monthView != null) {
            monthView.enableFutureDate(false);
        }
    }

    public boolean isFutureDateDisable() {
        return isShowFutureDateDisable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_calendar_date_picker, container, false);
        initUi(view);
        return view;
    }

    private void initUi(View view) {
        btnCalendar = (TextView) view.findViewById(R.id.cal_icon);
        ImageView btnLeft = (ImageView) view.findViewById(R.id.iv_left_arrow);
        ImageView btnRight = (ImageView) view.findViewById(R.id.iv_right_arrow);
        mCurrentSelectedDate = (TextView) view.findViewById(R.id.tv_current_selected_date);

        monthView = (MonthView) view.findViewById(R.id.calendar_view);

        monthView.setOnMonthViewClickListener(mCalendarSelectedDateListener);

        btnCalendar.setOnClickListener(this);
        // The icon shows the day of month, e.g. "7" on the 7th.
        btnCalendar.setText(mCalendar.get(Calendar.DAY_OF_MONTH) + "");
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_left_arrow || view.getId() == R.id.iv_right_arrow) {
            leftRightArrowDateAction(view.getId());
        } else if (view.getId() == R.id.cal_icon) {
            toggleCalendarView();
        }

    }

    private void toggleCalendarView() {
        // Only VISIBLE counts as shown; GONE or INVISIBLE both lead to VISIBLE.
        if (monthView.getVisibility() == View.VISIBLE) {

            monthView.setVisibility(View.GONE);
        } else {

            monthView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves mCalendar by one day and then refreshes the listener, icon, MonthView and label; an id
     * other than the two arrows moves nothing but still refreshes.
     */
    private void leftRightArrowDateAction(int id) {
        if (id == R.id.iv_left_arrow) {
            mCalendar.add(Calendar.DATE, -1);
        } else if (id == R.id.iv_right_arrow) {
            mCalendar.add(Calendar.DATE, +1);
            // mCalendar keeps its time of day, so at 10:00 today one step forward gives tomorrow
            // 10:00, which is after now; the step is undone and the method returns before the
            // listener or any view is touched.
            if (isFutureDateDisable()) {
                if (mCalendar.getTime().after(Calendar.getInstance().getTime())) {
                    mCalendar.add(Calendar.DATE, -1);
                    return;
                }

            }
        }
        // The listener gets mCalendar itself rather than a copy, so any change it makes alters the
        // picker's date.
        if (mOnDateSelectedListener != null) {
            mOnDateSelectedListener.onDateSelected(mCalendar);
        }


        btnCalendar.setText(mCalendar.get(Calendar.DAY_OF_MONTH) + "");

        // Keeps the MonthView on the date the arrows chose.
        monthView.GoToDate(mCalendar.getTime(), false);
        // Compares the formatted text of the selected date and of now, ignoring case; when they
        // match, the label shows the today string instead of a date.
        if (Constants.mDateFormatter.format(mCalendar.getTime()).equalsIgnoreCase(Constants.mDateFormatter.format(Calendar.getInstance().getTime()))) {
            mCurrentSelectedDate.setText(getString(R.string.today));
        } else {
            mCurrentSelectedDate.setText(Constants.mDateFormatter.format(mCalendar.getTime()));
        }
    }


    /**
     * Receives day picks from the MonthView; the left and right callbacks are empty, so paging
     * there leaves mCalendar unchanged.
     */
    private MonthView.MonthViewDateClickListner mCalendarSelectedDateListener = new MonthView.MonthViewDateClickListner() {
        @Override
        public void onDateClickListener(Calendar calendar) {
            Log.d("Date Clicked", calendar.get(Calendar.MONTH) + " " + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.YEAR) + " ");
            // Copies the instant rather than keeping the caller's Calendar, so later arrow steps
            // leave the MonthView's object untouched.
            mCalendar.setTimeInMillis(calendar.getTimeInMillis());
            mCurrentSelectedDate.setText(Constants.mDateFormatter.format(calendar.getTime()));
            btnCalendar.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
            // Hides the MonthView after a pick when it is showing.
            toggleCalendarView();
            if (mOnDateSelectedListener != null) {
                // Unlike the arrow path, the listener here receives the MonthView's Calendar, not
                // mCalendar.
                mOnDateSelectedListener.onDateSelected(calendar);
            }
        }

        @Override
        public void onLeftClickListener(Calendar calendar) {
        }

        @Override
        public void onRightClickListener(Calendar calendar) {
        }
    };

    public
    interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar);
    }

}
