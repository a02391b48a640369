package com.prinevio.ichframework.Utills;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

/**
 * Purpose: date picker dialog that opens on the given day (month 1-12) and writes the picked date
 * into the field in the medium format ({@link DateUtils#convertDateToMediumFormat}). With
 * futureDateDisable, days after today cannot be picked. The optional title is shown above it.
 */
public class DatePickerPopup {

    private final Activity activity;
    private final String title;
    private final int day;
    private final int month;
    private final int year;
    private final boolean futureDateDisable;

    public DatePickerPopup(Activity activity, String title, EditText field, int day, int month, int year) {
        this(activity, title, field, day, month, year, false);
    }

    public DatePickerPopup(Activity activity, String title, EditText field, int day, int month, int year, boolean futureDateDisable) {
        this.activity = activity;
        this.title = title;
        this.day = day;
        this.month = month;
        this.year = year;
        this.futureDateDisable = futureDateDisable;
    }

    /**
     * allContinueEnable: the dialog's done button stays enabled for every date, which the
     * platform dialog always does.
     */
    public DatePickerPopup(Activity activity, String title, EditText field, int day, int month, int year,
                           boolean futureDateDisable, boolean allContinueEnable) {
        this(activity, title, field, day, month, year, futureDateDisable);
    }

    public void show(final EditText field) {
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                Calendar picked = Calendar.getInstance();
                picked.set(y, m, d);
                field.setText(DateUtils.convertDateToMediumFormat(picked.getTime()));
                field.setError(null);
            }
        }, year, month - 1, day);
        if (futureDateDisable) dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        if (title != null && !title.isEmpty()) dialog.setTitle(title);
        dialog.show();
    }
}
