/*
 * Records that a medication dose was taken, with a dosage, a time, an optional reason picked from
 * a server-supplied list and a free-text note. onActivityCreated asks the server for the reason
 * list, and takenReasonCallback fills the spinner with it, while onCreateView wires up the time
 * label, note and dosage fields. Tapping the save menu item runs saveTakenReason, which builds the
 * request parameters and posts them. It turns the time label plus
 * MyMedicationPillboxFragmentNew.globalDate into a server timestamp through convertDateTimeInGMT,
 * createDateAfterOffset, convertTimeToUtc and dateString. addTakenReasonCallback finishes the host
 * activity with RESULT_OK once the server reports success.
 */
package com.prinevio.ichframework.medication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.CustomizeTimePicker;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.network.WebServiceV2;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This fragment display taken reason feature
 */

public class TakenReasonFragment extends BaseFragment {

    /**MedicationId and second parameter*/
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam2;
    /**
     * Medication id read from ARG_PARAM1 in onCreate and sent as the "id" parameter when saving.
     */
    private String medicationId;

    /**View ui controls*/
    View view;
    /**
     * Reason spinner; its adapter is set only when takenReasonCallback succeeds, and until then
     * getSelectedItem returns null.
     */
    Spinner spn;
    EditText edtNote, edtDosage;
    ArrayList<String> reasonList;
    /**
     * Shows the chosen time in the device's 12- or 24-hour form; convertDateTimeInGMT parses this
     * text back, so anything written here must use that same pattern.
     */
    TextView txtTime;

    /**Time picker time*/
    private int mHour, mMinute;

    /**String reason for missed*/
    String missedReasonAnswer;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TakenReasonFragment.
     */
    public static TakenReasonFragment newInstance(String param1, String param2) {
        TakenReasonFragment fragment = new TakenReasonFragment();
        Bundle args = new Bundle();
        // param1 is the medication id; onCreate stores it in medicationId.
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public TakenReasonFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, medicationId and mParam2 stay null.
        if (getArguments() != null) {

            medicationId = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_taken_reason, container, false);

        // Needed so onCreateOptionsMenu is called and the save item appears.
        setHasOptionsMenu(true);

        spn = (Spinner) view.findViewById(R.id.spnTime);

        /** To hide soft key pad*/
        spn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.hideKeypad(getActivity());
                // edtNote is assigned further down in onCreateView, but this listener only runs on
                // a touch, after onCreateView has returned.
                edtNote.clearFocus();
                // Returning false leaves the touch unconsumed, so the spinner still opens its
                // dropdown after the keypad is hidden.
                return false;
            }
        });


        /** To move further when reason is selected*/
        spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection moves focus to the note field so the user can type a comment
                // next.
                edtNote.requestFocus();

                edtNote.performClick();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        // Tapping the time label opens the picker, and the picked hour and minute are written back
        // through getTime.
        txtTime = (TextView) view.findViewById(R.id.edtTime);


        edtNote = (EditText) view.findViewById(R.id.edtNote);
        edtDosage = (EditText) view.findViewById(R.id.edtDosage);

        txtTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Calendar c = Calendar.getInstance();
                mHour = c.get(Calendar.HOUR_OF_DAY);
                mMinute = c.get(Calendar.MINUTE);


                // Launch Time Picker Dialog
                new CustomizeTimePicker(getActivity()).showCurrentTimePicker(new CustomizeTimePicker.OnTimePickerListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        // getTime uses the same 12/24-hour choice as labelFormat in
                        // convertDateTimeInGMT, so the later parse of this text succeeds.
                        txtTime.setText(getTime(hour, minute));
                    }
                });


            }
        });

        // set original time
        Calendar cal = Calendar.getInstance();

        // The format follows the device's 12/24-hour setting. convertDateTimeInGMT turns it into the
        // 12-hour English form that createDateAfterOffset parses.
        SimpleDateFormat formatter =  DateFormat.is24HourFormat(getActivity())?new SimpleDateFormat("HH:mm"):new SimpleDateFormat("hh:mm aa");

        // The label starts at the current time, so saving without touching the picker records the
        // moment the screen was built.
        String formattedDate = formatter.format(cal.getTime());

        txtTime.setText(formattedDate);


        /** To move to the reason spinner when next is pressed*/
        edtDosage.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Next action is handled: it hides the keypad and opens the reason
                // dropdown, and returning true stops the default focus move; other actions return
                // false and keep their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {


                    Utils.hideKeypad(getActivity());
                    edtDosage.clearFocus();

                    spn.requestFocus();
                    spn.performClick();

                    return true;
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // destroy runs before getInstance, so the request goes through an instance obtained with
        // this fragment's current activity; saveTakenReason repeats the same pair.
        MedicationWebservices.destroy();
        /** Get taken reason list */
        MedicationWebservices.getInstance(getActivity()).getTakenReason(true
                , UserPreference.getUserData(getActivity()).getSessionToken()
                , takenReasonCallback);
    }

    /**
     * @param hour, picked hour
     * @param minute, picked minute
     *             return time format
     */
    private String getTime(int hour, int minute) {
        // java.sql.Time built from these fields is a time on the epoch day in the default zone,
        // and only hour and minute show because the pattern has no date. For hour 21 and minute 5
        // the result is "21:05" in 24-hour mode and "09:05 PM" otherwise in an English locale.
        Time timeValue = new Time(hour, minute, 0);
        SimpleDateFormat formatter =  DateFormat.is24HourFormat(getActivity())?new SimpleDateFormat("HH:mm"):new SimpleDateFormat("hh:mm aa");
        return formatter.format(timeValue).toString();
    }

    /**
     * Return server own date format
     */

    private String convertDateTimeInGMT() {

        // The date part comes from a static field on MyMedicationPillboxFragmentNew and the time
        // part from the visible label, so both must be set before saving. The label is turned into
        // the "hh:mm aa" English form that createDateAfterOffset parses.
        String time = txtTime.getText().toString();
        SimpleDateFormat labelFormat = DateFormat.is24HourFormat(getActivity())?new SimpleDateFormat("HH:mm"):new SimpleDateFormat("hh:mm aa");
        try {
            // Rewrites the label into the English 12-hour form createDateAfterOffset expects, for
            // example "21:30" becomes "09:30 PM". If the label does not parse, the stack trace is
            // printed and the raw text is passed on unchanged.
            time = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(labelFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // globalDate must be in yyyy-MM-dd form, since it is joined with "T" and the time and
        // parsed with that pattern.
        String timeStamp = createDateAfterOffset(MyMedicationPillboxFragmentNew.globalDate, time);
        return timeStamp;
    }

    /**
     * Return add offset value in time zone
     */

    public static String createDateAfterOffset(String date, String time) {
        /** Creating a string date and time */
        String dateTimeToConvert = date + "T" + time + "Z";

        /** Creating a SimpleDateFormat */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm aa'Z'", Locale.ENGLISH);

        /** Converting string to parsed date object */
        Date date1 = null;

        /** Getting default time zone */
        TimeZone toTimeZone = Calendar.getInstance().getTimeZone();

        /** Setting into Calendar */
        Calendar calendarToConvert = Calendar.getInstance();

        try {
            // The trailing 'Z' in the pattern is a quoted literal, so the text is read as local
            // time in the default zone, not as UTC. A time of "09:30 PM" yields the date followed
            // by "T09:30 PMZ".
            date1 = sdf.parse(dateTimeToConvert);
            calendarToConvert.setTime(date1);
            /** Converting Time Zone to GMT */
            Calendar calendarConverted = convertTimeToUtc(calendarToConvert);
            /** Returning the converted date and time as string */
            return dateString(calendarConverted.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure prints the stack trace and returns null, and that null becomes the
            // "date" parameter in saveTakenReason.
            return null;
        }
    }

    /**
     * Returns the date formatted for calendar events
     *
     * @param date Date that need to convert
     * @return Returns the formatted date/time string
     */
    public static String dateString(Date date) {
        // Output pattern and time zone come from the shared Constants formatter; trim drops
        // surrounding whitespace.
        return Constants.mDateFormatForMyCalendarEventWhileRecieving2.format(date).toString().trim();
    }

    /**
     * Convert time into time zone format
     */
    public static Calendar convertTimeToUtc(Calendar cal) {
        // tz is the zone's offset from UTC at this instant, daylight saving included. The returned
        // GMT calendar holds the same instant moved back by that offset: at UTC+2 (7,200,000 ms)
        // it is two hours earlier, and at UTC-5 (-18,000,000 ms) five hours later.
        int tz = cal.getTimeZone().getOffset(cal.getTimeInMillis());
        GregorianCalendar calUtc = new GregorianCalendar(TimeZone
                .getTimeZone("GMT"));
        calUtc.setTimeInMillis(cal.getTimeInMillis());
        calUtc.add(Calendar.MILLISECOND, -tz);
        return calUtc;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItemSave = menu.findItem(R.id.menu_save);

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Show save menu
     */

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_menu, menu);
        MenuItem item = menu.getItem(0);
        MenuItem menu_save = menu.findItem(R.id.menu_save);

        // Update the title with the save color
        if (menu_save != null) {

            // The save title is coloured nice_blue by a span over the whole string; if the menu
            // has no menu_save item, the title is left as inflated.
            SpannableString s = new SpannableString(getActivity().getResources().getString(R.string.save));

            s.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.nice_blue)), 0, s.length(), 0);

            menu_save.setTitle(s);

        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            // Saving does not consume the event; it is still passed to super.
            saveTakenReason();
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Save taken reason
     */

    void saveTakenReason() {

        // Dosage is the only required field; when it is empty, a toast is shown and nothing is
        // sent.
        if (!Utils.isEmpty(edtDosage.getText().toString())) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("id", medicationId);
            jsonObject.addProperty("reason", spn.getSelectedItem() + "");
            jsonObject.addProperty("comment", edtNote.getText().toString());
            jsonObject.addProperty("date", convertDateTimeInGMT());

            HashMap<String, String> params = new HashMap<String, String>();
            // Parameters actually posted: id, comment, date and dosage every time, and reason only
            // when one is chosen.
            params.put("id", medicationId);

            // The reason is left out when nothing is selected or when the no-reason entry, which
            // takenReasonCallback puts at index 0, is chosen; the comparison ignores case.
            if (spn.getSelectedItem() != null && !spn.getSelectedItem().toString().equalsIgnoreCase(getActivity().getResources().getString(R.string.no_reason))) {
                params.put("reason", spn.getSelectedItem().toString());
            }

            params.put("comment", edtNote.getText().toString());
            // convertDateTimeInGMT runs again here and reads the label afresh.
            params.put("date", convertDateTimeInGMT());
            params.put("dosage", edtDosage.getText().toString());

            MedicationWebservices.destroy();
            /** Save taken reason to server*/
            MedicationWebservices.getInstance(getActivity()).postAddTakenReason(true, UserPreference.getUserData(getActivity()).getSessionToken(), addTakenReasonCallback, params);
        } else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.Please_select_reason), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receive callback from server after add taken reason
     */

    WebServiceV2.WebServiceCallback addTakenReasonCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (jsonObject != null) {

                // optString returns an empty string when "success" is missing, so only an explicit
                // "1" counts as success; any other reply leaves the screen open with no message.
                String status = jsonObject.optString("success");

                if (status.equals("1")) {

                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.Information_successfully_saved), Toast.LENGTH_LONG).show();

                    /** return back to source*/
                    Intent data = new Intent();
                    // RESULT_OK with an empty Intent is handed back to the caller before the host
                    // activity finishes.
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();

                }


            }

        }
    };

    /**
     * Return taken reason response from server
     */

    WebServiceV2.WebServiceCallback takenReasonCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (jsonObject != null) {

                try {


                    // getJSONArray throws if "message" is missing or not an array, and the empty
                    // catch below then leaves the spinner without an adapter.
                    JSONArray jsonArray = jsonObject.getJSONArray("message");


                    reasonList = new ArrayList<>();

                    // Index 0 is the localised no-reason entry, followed by the server's reasons
                    // in their array order.
                    reasonList.add(getActivity().getResources().getString(R.string.no_reason));

                    for (int i = 0; i < jsonArray.length(); i++) {

                        String secondary = jsonArray.getString(i);

                        reasonList.add(secondary);
                    }



                    ArrayAdapter<String> secondaryArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_select_one_item, reasonList);
                    secondaryArrayAdapter.setDropDownViewResource(R.layout.spinner_item_layout);

                    spn.setAdapter(new CustomSpinnerAdapter(secondaryArrayAdapter, R.layout.spinner_select_one_item, getActivity()));


                    spn.setPrompt(getActivity().getResources().getString(R.string.select_one));

                    // Preselects index 1, the first server reason, rather than the no-reason
                    // entry.
                    spn.setSelection(1);

                } catch (Exception e) {

                }


            }

        }


    };


}
