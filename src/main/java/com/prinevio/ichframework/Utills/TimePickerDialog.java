/*
 * Wraps the platform time picker in a DialogFragment that opens on timePickerDefaultTime if set,
 * else on the current time, with 12- or 24-hour display following the device setting. The fragment
 * is itself the dialog's OnTimeSetListener and forwards the picked hour and minute to the
 * registered listener.
 */
package com.prinevio.ichframework.Utills;

import android.app.Dialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

public class TimePickerDialog extends DialogFragment
        implements android.app.TimePickerDialog.OnTimeSetListener {

    public interface  OnTimeSetClickListener {
        void onTimeSetClick(int hour, int minute);
    }

    public Date timePickerDefaultTime;

    private OnTimeSetClickListener mListener = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        // Only the hour and minute of this Date are read; its date part has no effect on the
        // picker.
        if (timePickerDefaultTime != null) {
            c.setTime(timePickerDefaultTime);
        }
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new android.app.TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
    }

    public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
        // Pass the chosen time on to the listener
        if (mListener != null) {
            mListener.onTimeSetClick(hourOfDay, minute);
        }
    }

    /**
     * Must be called before the dialog is created, because onCreateDialog is the only place the
     * default is read.
     */
    public void setDefaultTime(Date time) {
        timePickerDefaultTime = time;
    }

    public void setTimePickerListener(OnTimeSetClickListener listener) {
        this.mListener = listener;
    }
}
