/*
 * Links a TextView to a date dialog. Clicking the view opens a DatePickerDialog, and the picked
 * date is stored, shown in the view in medium format and passed on to an optional outer listener.
 * The constructor can seed the stored date from a yyyy-MM-dd string. The three getters format the
 * stored year, month and day for display, for the server, or as yyyy-MM-dd.
 */
package com.prinevio.ichframework.healthtracker.view.popup;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.prinevio.ichframework.Utills.DateUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class HtDatePicker implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private Context _context;
    TextView _textView;
    private int _year, _month, _day;
    DatePickerDialog.OnDateSetListener listener;
    Calendar calendar;

    /**
     * If the date string is empty or fails to parse, the exception is printed and the fields stay
     * 0, so onClick then opens the dialog on today's date.
     */
    public HtDatePicker(Context context, TextView view, String currentDate) {
        _textView = view;
        view.setOnClickListener(this);
        _context = context;
        if (currentDate != null && !currentDate.trim().isEmpty()) {
            try {
                calendar = DateUtils.getCalendarFromYYYY_MM_DDFormat(currentDate);
                view.setText(DateUtils.convertDateToMediumFormatWithoutTimeZone(DateUtils.getDateFromYYYY_MM_DDFormat(currentDate)));
                _year = calendar.get(Calendar.YEAR);
                _month = calendar.get(Calendar.MONTH);
                _day = calendar.get(Calendar.DATE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void setDateSelectionListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    /**
     * The dialog delivers a zero-based month, as Calendar uses, so the value is stored unchanged
     * and the getters can pass it straight to Calendar.set.
     */
    public void onDateSet(DatePicker datepicker, int year, int month, int day) {
        _year = year;
        _month = month;
        _day = day;
        updateDisplay();
        if (listener != null) {
            listener.onDateSet(datepicker, year, month, day);
        }

    }

    public void onClick(View v) {
        int year, month, day;

        // calendar is set only by the constructor and is not changed by a pick, so the dialog
        // starts at the constructor date or today; updateDate below then moves it to the last
        // stored date.
        if (calendar == null) {
            calendar = Calendar.getInstance(TimeZone.getDefault());
        }
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);

        DatePickerDialog dialog = new DatePickerDialog(_context, this, year, month, day);
        // Month is zero-based, so January (0) is a valid selection
        if (_year != 0 && _day != 0) {
            dialog.updateDate(_year, _month, _day);
        }
        dialog.show();
    }

    private void updateDisplay() {
        _textView.setText(getDisplayDate());
    }

    /**
     * All three getters assume a date was picked or given to the constructor; otherwise the fields
     * are 0, and Calendar resolves year 0, month 0, day 0 to a date in the previous year. The time
     * of day comes from the current time.
     */
    public String getDisplayDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(_year, _month, _day);
        return DateUtils.convertDateToMediumFormatWithoutTimeZone(calendar.getTime());
    }

    public String getServerDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(_year, _month, _day);
        return DateUtils.convertDateToServerFormatWithoutTimeZone(calendar.getTime());
    }

    public String getYYYY_MM_DD() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(_year, _month, _day);
        return DateUtils.convertDateToYYYY_MM_DD_FORMATWithoutTimeZone(calendar.getTime());
    }
}
