package com.prinevio.ichframework.Utills;

import android.app.Dialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Dialog fragment that always opens on the current time, stores the picked time in mCalendar and
 * hands it to the listener.
 */
public class TimePickerHelper extends DialogFragment
        implements android.app.TimePickerDialog.OnTimeSetListener {

    public interface OnTimePickedListener {
        void onTimePicked(Calendar time);
    }

    private Calendar mCalendar;

    private OnTimePickedListener mListener = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // mCalendar is created here, so onTimeSet must not run before onCreateDialog.
        mCalendar = Calendar.getInstance();
        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new android.app.TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(android.widget.TimePicker view, int i, int i1) {
        // Resets to now first, so the result is today's date with the picked hour and minute.
        // Without a listener the picked time is dropped.
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        mCalendar.set(Calendar.HOUR_OF_DAY, i);
        mCalendar.set(Calendar.MINUTE, i1);
        if (mListener != null) {
            mListener.onTimePicked(mCalendar);
        }
    }

    public void setOnTimePickedListener(OnTimePickedListener listener) {
        this.mListener = listener;
    }
}
