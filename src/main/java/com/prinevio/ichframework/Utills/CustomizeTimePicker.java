package com.prinevio.ichframework.Utills;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Purpose: time picker dialog whose chosen minute is brought down to a multiple of
 * {@link #TIME_PICKER_INTERVAL} (e.g. 15 gives :00, :15, :30, :45). Made with a listener and a start
 * time and shown with showPicker(), or made bare and shown at the current time with
 * showCurrentTimePicker().
 */
public class CustomizeTimePicker {

    public interface OnTimePickerListener {
        void onTimeSet(TimePicker timePicker, int hour, int minute);
    }

    /** Minute step; callers set it before showing a picker. */
    public static int TIME_PICKER_INTERVAL = 1;

    private final Context context;
    private TimePickerDialog.OnTimeSetListener listener;
    private int hour;
    private int minute;

    public CustomizeTimePicker(Context context, TimePickerDialog.OnTimeSetListener listener, int hour, int minute) {
        this.context = context;
        this.listener = listener;
        this.hour = hour;
        this.minute = minute;
    }

    public CustomizeTimePicker(Context context) {
        this.context = context;
    }

    public void showPicker() {
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                int step = Math.max(1, TIME_PICKER_INTERVAL);
                if (listener != null) listener.onTimeSet(view, hourOfDay, minute / step * step);
            }
        }, hour, minute, DateFormat.is24HourFormat(context)).show();
    }

    public void showCurrentTimePicker(final OnTimePickerListener timePickerListener) {
        Calendar now = Calendar.getInstance();
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        listener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                timePickerListener.onTimeSet(view, hourOfDay, minute);
            }
        };
        showPicker();
    }
}
