/*
 * Binds a TextView to a date picker dialog and writes the chosen date back into it, showing the
 * "today" string when the date is today and the medium date format otherwise. One constructor
 * opens the picker at the current date. The other opens it only when a start-date view has text,
 * uses that date as the minimum, and still starts the picker at today.
 */
package com.prinevio.ichframework.planofcare.view.add_task;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class DatePickerHelper {

    Context context;

    private final String dateFormat = "MM/dd/yy";
    private Calendar calendar;
    private TextView textView = null;


    public DatePickerHelper(Context context, TextView textView) {
        this.textView = textView;
        this.context = context;
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    calendar = Calendar.getInstance();
                    final DatePickerDialog datePickerDialog = getDatePickerDialog(context, calendar);
                    datePickerDialog.show();
                }
            });
        }
    }

    public DatePickerHelper(Context context, TextView textView, final TextView startDateTv) {
        this.textView = textView;
        this.context = context;
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the start-date text is empty a tap does nothing; the parsed start date
                    // only sets the minimum, and the dialog opens at today.
                    if (startDateTv.getText().toString().length() > 0) {
                        calendar = DateUtils.getCalendarFromMediumFormat(startDateTv.getText().toString());
                        final DatePickerDialog datePickerDialog = getDatePickerDialog(context, Calendar.getInstance());
                        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                        datePickerDialog.show();
                    }
                }
            });
        }
    }


    private DatePickerDialog.OnDateSetListener getOnDateSetListener() {
        return new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // A fresh calendar keeps the current time of day; only the year, month and day are
                // replaced.
                calendar = Calendar.getInstance();

                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);


                Date date = calendar.getTime();
                String string = DateUtils.convertDateToMediumFormat(date);
                // The chosen date is compared with today, so picking today shows the "today"
                // string instead of the formatted date.
                if (android.text.format.DateUtils.isToday(date.getTime())) {
                    textView.setText(context.getString(R.string.today));
                } else {

                    textView.setText(string);
                }
            }
        };
    }

    private DatePickerDialog getDatePickerDialog(Context context, Calendar calendar) {
        return new DatePickerDialog(context, getOnDateSetListener(), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }
}
