package com.prinevio.ichframework.Utills.calendar.calendar_fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.calendar.MonthView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Purpose: a date picker to embed in a screen: a header row (previous day, the selected date or
 * "Today", a calendar button showing the day of month, next day) above a {@link MonthView}.
 * The listener hears of each date picked and of each month paged to. With the toggle on (the
 * default) the calendar button shows and hides the month grid; with it off the grid always shows
 * and the button is hidden. The setters may be called before the fragment's view exists.
 */
public class CalendarFragment extends Fragment {

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar);

        void onMonthChange(Calendar calendar);
    }

    private OnDateSelectedListener listener;
    private Calendar selected = Calendar.getInstance();
    private boolean headerShown = true;
    private boolean toggleOn = true;
    private boolean calendarShown = true;
    private boolean futureEnabled = true;
    private boolean border;
    private boolean shadow;
    private Integer selectedColor;
    private ArrayList<Date> events;
    private int eventColor;
    private Date minimumDate;

    private LinearLayout header;
    private TextView dateText;
    private TextView calendarButton;
    private MonthView monthView;

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void hideHeaderLayout() {
        hideShowCalendarHeader(false);
    }

    public void hideShowCalendarHeader(boolean show) {
        headerShown = show;
        apply();
    }

    public void toggleCalendarViewON(boolean on) {
        toggleOn = on;
        apply();
    }

    public void calendarViewShow(boolean show) {
        calendarShown = show;
        apply();
    }

    public void enableFutureDate(boolean enable) {
        futureEnabled = enable;
        apply();
    }

    public void setMinimumDate(Date date) {
        minimumDate = date;
        apply();
    }

    public void setDateSelectedColor(int color) {
        selectedColor = color;
        apply();
    }

    public void setCalenderBorder(boolean border) {
        this.border = border;
        apply();
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
        apply();
    }

    /** Marks the given days (in the given colour) on the month grid. */
    public void setEvents(ArrayList<Date> events, int color) {
        this.events = events;
        this.eventColor = color;
    }

    /** Redraws the grid with the events last set. */
    public void resetEvents() {
        apply();
    }

    /** Selects the date, shows its month and reports it to the listener as picked. */
    public void goToDate(Calendar calendar) {
        select(calendar);
    }

    private void select(Calendar calendar) {
        selected = (Calendar) calendar.clone();
        if (monthView != null) monthView.GoToDate(selected.getTime(), false);
        apply();
        if (listener != null) listener.onDateSelected((Calendar) selected.clone());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        header = new LinearLayout(getContext());
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = headerText("\u2039");
        dateText = headerText("");
        calendarButton = headerText("");
        TextView next = headerText("\u203A");
        header.addView(previous);
        header.addView(dateText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(calendarButton);
        header.addView(next);
        previous.setOnClickListener(v -> stepDay(-1));
        next.setOnClickListener(v -> stepDay(1));
        calendarButton.setOnClickListener(v -> {
            calendarShown = !calendarShown;
            apply();
        });
        monthView = new MonthView(getContext());
        monthView.GoToDate(selected.getTime(), false);
        monthView.setOnMonthViewClickListener(new MonthView.MonthViewDateClickListner() {
            @Override
            public void onDateClickListener(Calendar calendar) {
                if (toggleOn) calendarShown = false;
                select(calendar);
            }

            @Override
            public void onLeftClickListener(Calendar calendar) {
                if (listener != null) listener.onMonthChange(calendar);
            }

            @Override
            public void onRightClickListener(Calendar calendar) {
                if (listener != null) listener.onMonthChange(calendar);
            }
        });
        root.addView(header);
        root.addView(monthView);
        apply();
        return root;
    }

    private TextView headerText(String text) {
        TextView view = new TextView(getContext());
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    private void stepDay(int days) {
        Calendar day = (Calendar) selected.clone();
        day.add(Calendar.DATE, days);
        if (days > 0 && !futureEnabled && day.after(Calendar.getInstance())) return;
        if (days < 0 && minimumDate != null && day.getTime().before(minimumDate)
                && !Constants.mDateFormatter.format(day.getTime()).equals(Constants.mDateFormatter.format(minimumDate))) return;
        select(day);
    }

    /** Brings the views in line with the settings (once they exist). */
    private void apply() {
        if (monthView == null) return;
        header.setVisibility(headerShown ? View.VISIBLE : View.GONE);
        calendarButton.setVisibility(toggleOn ? View.VISIBLE : View.GONE);
        monthView.setVisibility(calendarShown || !toggleOn ? View.VISIBLE : View.GONE);
        monthView.enableFutureDate(futureEnabled);
        monthView.setMinimumDate(minimumDate);
        if (selectedColor != null) monthView.setSelectedColor(selectedColor);
        if (events != null) monthView.setEvents(events, eventColor);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        if (border) background.setStroke(Math.max(1, (int) getResources().getDisplayMetrics().density), Color.LTGRAY);
        monthView.setBackground(background);
        monthView.setElevation(shadow ? 4 * getResources().getDisplayMetrics().density : 0);
        boolean today = Constants.mDateFormatter.format(selected.getTime()).equals(Constants.mDateFormatter.format(new Date()));
        dateText.setText(today ? getString(R.string.today) : Constants.mDateFormatter.format(selected.getTime()));
        calendarButton.setText(String.valueOf(selected.get(Calendar.DAY_OF_MONTH)));
    }
}
