package com.prinevio.ichframework.Utills;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Binds a TextView to a time picker dialog. Clicking the view opens the dialog, and the chosen
 * time is kept as hours and minutes.
 */
public class TimePicker implements View.OnClickListener {

    private Context context;
    TextView textView;
    private int hours;
    private int minutes;
    Calendar calendar;
    private OnTimeSetClickListener mListener = null;
    private String COLON = ":";

    public TimePicker(Context context, TextView textView, String dateTime) {
        this.context = context;
        this.textView = textView;
        textView.setOnClickListener(this);
        // Only a value containing ":" is parsed. Otherwise calendar stays null and onClick falls
        // back to the current time.
        if(dateTime != null && !dateTime.trim().isEmpty() && dateTime.contains(COLON)) {
            calendar = Calendar.getInstance();
            try {
                // "09:30" gives hours 9 and minutes 30. A non-numeric part throws, and the catch
                // keeps the current time's hour and minute.
                String time[] = dateTime.split(COLON);
                hours = Integer.parseInt(time[0]);
                minutes = Integer.parseInt(time[1]);
                calendar.set(Calendar.MINUTE, minutes);
                calendar.set(Calendar.HOUR_OF_DAY, hours);
                updateDisplay();
            } catch (Exception e) {
                e.printStackTrace();
                // By this point calendar is always set, because getInstance runs before the try
                // block.
                minutes = calendar.get(Calendar.MINUTE);
                hours  = calendar.get(Calendar.HOUR_OF_DAY);
            }
        }
    }

    public interface OnTimeSetClickListener {
        void onTimeSetClick(int hour, int minute);
    }

    public void setTimeListener(OnTimeSetClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View view) {

        // The calendar is null only when the constructor got no parsable time.
        if(calendar == null) {
            // Use the current time as the default values for the picker
            calendar = Calendar.getInstance();
            hours = calendar.get(Calendar.HOUR_OF_DAY);
            minutes = calendar.get(Calendar.MINUTE);
        }

        // Set a time listener when the user sets a time
        android.app.TimePickerDialog.OnTimeSetListener otl = new android.app.TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
                hours = hourOfDay;
                minutes = minute;
                // The TextView is refreshed whether or not a listener is registered.
                if (mListener != null) {
                    mListener.onTimeSetClick(hourOfDay, minute);
                }
                // Set the text of the text view to the time the user chose
                updateDisplay();
            }
        };
        // Create a new TimePickerDialog with our listener, the default time, and the time format based on the device preferences
        android.app.TimePickerDialog tpd = new android.app.TimePickerDialog(context, otl, hours, minutes, DateFormat.is24HourFormat(context));
        tpd.show();
    }

    /**
     * Builds today's date with the stored hour and minute, then formats it for the device's time
     * format.
     */
    public String getDisplayTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        return DateUtils.convertTimeToSystemTimeFormat(calendar);
    }

    /**
     * Same stored time, but passed through the 24-hour conversion instead of the display format.
     */
    public String getServerDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        return DateUtils.convertTimeTo24Hours(calendar.getTime());
    }

    private void updateDisplay() {
        // Set the text of the text view to the time the user chose
        textView.setText(getDisplayTime());
    }
}
