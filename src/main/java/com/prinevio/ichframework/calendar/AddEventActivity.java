package com.prinevio.ichframework.calendar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.calendar.model.AddEventModel;
import com.prinevio.ichframework.calendar.webservices.CalendarWebservices;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Adds a calendar event, or edits or deletes the one passed as the "EventData" extra: title, type,
 * location, notes, all-day, start and end, reminder. A save or delete that the server accepts
 * finishes with RESULT_OK and the "option" extra "save".
 */
public class AddEventActivity extends BaseToolBarActivity {

    private AddEventModel event;
    private EditText edtTitle, edtLocation, edtNotes;
    private Spinner spinnerType;
    private CheckBox chkAllDay, chkReminder;
    private TextView txtStart, txtEnd;
    private Calendar start, end;
    private ArrayList<String> typeKeys = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        setContentView(R.layout.calnew_add_event_layout);
        event = (AddEventModel) getIntent().getSerializableExtra("EventData");
        setToolbarTitle(getString(event == null ? R.string.add_event : R.string.my_calendar_edit_event_button));
        edtTitle = findViewById(R.id.edtTitle);
        edtLocation = findViewById(R.id.edtLocation);
        edtNotes = findViewById(R.id.edtNotes);
        spinnerType = findViewById(R.id.spinnerType);
        chkAllDay = findViewById(R.id.chkAllDay);
        chkReminder = findViewById(R.id.chkReminder);
        txtStart = findViewById(R.id.txtStart);
        txtEnd = findViewById(R.id.txtEnd);
        ArrayList<String> typeNames = new ArrayList<>();
        if (CalendarEventListFragment.typeLookupList != null) {
            typeKeys = CalendarEventListFragment.typeLookupList;
            typeNames = CalendarEventListFragment.typeNameList;
        }
        spinnerType.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, typeNames));
        if (event != null) {
            edtTitle.setText(event.getTitle());
            edtLocation.setText(event.getLocation());
            edtNotes.setText(event.getNotes());
            chkAllDay.setChecked("true".equals(event.getAllDay()));
            chkReminder.setChecked("true".equals(event.getReminder()));
            if (typeKeys.indexOf(event.getType()) >= 0) {
                spinnerType.setSelection(typeKeys.indexOf(event.getType()));
            }
            start = DateUtils.getCalendarFromServerFormat(event.getStart());
            end = DateUtils.getCalendarFromServerFormat(event.getEnd());
            showDates();
            View txtDelete = findViewById(R.id.txtDelete);
            txtDelete.setVisibility(View.VISIBLE);
            txtDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CalendarWebservices.destroy();
                    CalendarWebservices.getInstance(AddEventActivity.this).deleteEvent(token(), saveCallback, event.getId());
                }
            });
        }
        txtStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDateTime(true);
            }
        });
        txtEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDateTime(false);
            }
        });
        findViewById(R.id.txtSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private String token() {
        return UserPreference.getUserData(this).getSessionToken();
    }

    private void showDates() {
        txtStart.setText(start == null ? "" : DateUtils.convertDateTimeToMediumFormat(start.getTime()));
        txtEnd.setText(end == null ? "" : DateUtils.convertDateTimeToMediumFormat(end.getTime()));
    }

    /**
     * Picks the date, then (unless the event lasts all day) the time, of the start or the end: a
     * time to the minute picked (no seconds).
     */
    private void pickDateTime(final boolean isStart) {
        final Calendar calendar = Calendar.getInstance();
        if ((isStart ? start : end) != null) {
            calendar.setTime((isStart ? start : end).getTime());
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                setDate(isStart, calendar);
                if (!chkAllDay.isChecked()) {
                    new TimePickerDialog(AddEventActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            calendar.set(Calendar.MINUTE, minute);
                            setDate(isStart, calendar);
                        }
                    }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                            android.text.format.DateFormat.is24HourFormat(AddEventActivity.this)).show();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void setDate(boolean isStart, Calendar calendar) {
        if (isStart) {
            start = (Calendar) calendar.clone();
        } else {
            end = (Calendar) calendar.clone();
        }
        showDates();
    }

    private void save() {
        String title = edtTitle.getText().toString().trim();
        if (title.isEmpty()) {
            edtTitle.setError(getString(R.string.add_event_title_required_error));
            return;
        }
        if (start == null) {
            Toast.makeText(this, R.string.newCal_start_date_should_not_be_blank, Toast.LENGTH_SHORT).show();
            return;
        }
        Calendar eventStart = chkAllDay.isChecked() ? day(start) : start;
        Calendar eventEnd = end == null ? eventStart : chkAllDay.isChecked() ? day(end) : end;
        if (eventEnd.before(eventStart)) {
            Toast.makeText(this, R.string.newCal_end_date_should_not_be_before_than_start_date, Toast.LENGTH_SHORT).show();
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("title", title);
        int type = spinnerType.getSelectedItemPosition();
        body.addProperty("type", type >= 0 && type < typeKeys.size() ? typeKeys.get(type) : "");
        body.addProperty("location", edtLocation.getText().toString());
        body.addProperty("notes", edtNotes.getText().toString());
        body.addProperty("start", DateUtils.convertDateToServerFormat(eventStart.getTime()));
        body.addProperty("end", DateUtils.convertDateToServerFormat(eventEnd.getTime()));
        body.addProperty("allDay", String.valueOf(chkAllDay.isChecked()));
        body.addProperty("reminder", String.valueOf(chkReminder.isChecked()));
        CalendarWebservices.destroy();
        if (event == null) {
            CalendarWebservices.getInstance(this).addEvent(token(), saveCallback, body);
        } else {
            CalendarWebservices.getInstance(this).editEvent(token(), saveCallback, event.getId(), body);
        }
    }

    /** An all-day event is stored as its days: the start of each day picked. */
    private static Calendar day(Calendar time) {
        Calendar day = (Calendar) time.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null && response.optString("success").equals("1")) {
                setResult(Activity.RESULT_OK, new Intent().putExtra("option", "save"));
                finish();
            } else {
                Toast.makeText(AddEventActivity.this, R.string.newCal_network_issue, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
