/*
 * A tablet-layout variant of the same date picker: arrows step the selected date one day at a
 * time, the calendar icon slides a card holding the MonthView in or out, and a picked day is
 * copied into mCalendar and toggles the card. Every accepted change updates the day-number icon
 * and the date label and is passed to OnDateSelectedListener. mCalendar, created at the current
 * time, is the only date state, and initUi must have run from onCreateView before clicks arrive.
 * Unlike CalendarDatePickerFragment, the label always shows the formatted date, with no today
 * wording.
 */
package com.prinevio.ichframework.Utills.calendar;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;

import java.util.Calendar;

public class CalendarDatePickerTabletFragment extends Fragment implements View.OnClickListener {

    /**
     * The container that slides in and out; its visibility, not the MonthView's, decides which way
     * toggleCalendarView goes.
     */
    LinearLayout cardView;
    private Calendar mCalendar = Calendar.getInstance();
    private TextView btnCalendar;
    private TextView mCurrentSelectedDate;
    private MonthView monthView;


    private OnDateSelectedListener mOnDateSelectedListener;
    /**
     * Checked on each right-arrow step to refuse dates after now.
     */
    private boolean isShowFutureDateDisable;

    public void setOnDateSelectedListener(OnDateSelectedListener mOnDateSelectedListener) {
        this.mOnDateSelectedListener = mOnDateSelectedListener;
    }

    /**
     * Before onCreateView, monthView is null, so only the flag is saved.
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
        View view = inflater.inflate(R.layout.common_calendar_date_picker_tablet, container, false);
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
        btnCalendar.setText(mCalendar.get(Calendar.DAY_OF_MONTH) + "");
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        cardView = (LinearLayout) view.findViewById(R.id.card_view);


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
        // VISIBLE slides out; GONE or INVISIBLE slides in.
        if (cardView.getVisibility() == View.VISIBLE) {

            slideToRight(cardView);
        } else {

            slideToLeft(cardView);
        }
    }

    /**
     * Steps mCalendar by one day and, unless the step is undone, notifies the listener before
     * updating the icon, MonthView and label.
     */
    private void leftRightArrowDateAction(int id) {
        if (id == R.id.iv_left_arrow) {
            mCalendar.add(Calendar.DATE, -1);
        } else if (id == R.id.iv_right_arrow) {
            mCalendar.add(Calendar.DATE, +1);
            // mCalendar keeps the time it was created or set with, so at 09:30 today one step
            // forward gives tomorrow 09:30, which is after now; the day is taken back and the
            // method returns with no callback and no view change.
            if (isFutureDateDisable()) {
                if (mCalendar.getTime().after(Calendar.getInstance().getTime())) {
                    mCalendar.add(Calendar.DATE, -1);
                    return;
                }

            }
        }
        if (mOnDateSelectedListener != null) {
            // The listener receives mCalendar itself, so it shares this fragment's date object.
            mOnDateSelectedListener.onDateSelected(mCalendar);
        }


        btnCalendar.setText(mCalendar.get(Calendar.DAY_OF_MONTH) + "");

        monthView.GoToDate(mCalendar.getTime(), false);
        // Always the formatted date, even when it is today.
        mCurrentSelectedDate.setText(Constants.mDateFormatter.format(mCalendar.getTime()));
    }


    // Slides the view out to the right and hides it
    public void slideToRight(View view) {
        // Moves from x offset 0 to the view's current width, e.g. 0 to 400 px for a 400 px card,
        // over 500 ms.
        TranslateAnimation animate = new TranslateAnimation(0, view.getWidth(), 0, 0);
        animate.setDuration(500);
        // fillAfter keeps the end offset applied once the animation finishes.
        animate.setFillAfter(true);
        view.startAnimation(animate);
        // Visibility is set as soon as the animation starts, so the next toggle already sees GONE.
        view.setVisibility(View.GONE);
    }

    // Slides the view in from the right and shows it
    public void slideToLeft(View view) {
        // Starts at the view's width and ends at offset 0, mirroring slideToRight.
        TranslateAnimation animate = new TranslateAnimation(view.getWidth(), 0, 0, 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        // Set right away, so a second tap on the icon slides the card out again.
        view.setVisibility(View.VISIBLE);
    }


    /**
     * Day picks from the MonthView land here; the left and right callbacks do nothing.
     */
    private MonthView.MonthViewDateClickListner mCalendarSelectedDateListener = new MonthView.MonthViewDateClickListner() {
        @Override
        public void onDateClickListener(Calendar calendar) {
            Log.d("Date Clicked", calendar.get(Calendar.MONTH) + " " + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.YEAR) + " ");
            // setTime copies only the instant, so mCalendar keeps its own object and time zone.
            mCalendar.setTime(calendar.getTime());
            mCurrentSelectedDate.setText(Constants.mDateFormatter.format(calendar.getTime()));
            btnCalendar.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
            // A pick slides the card out when it is showing.
            toggleCalendarView();
            if (mOnDateSelectedListener != null) {
                // The listener here receives the MonthView's Calendar rather than mCalendar.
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

    public interface OnDateSelectedListener {
        public void onDateSelected(Calendar calendar);
    }
}
