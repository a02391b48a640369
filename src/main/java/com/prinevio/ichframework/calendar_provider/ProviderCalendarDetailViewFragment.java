/*
 * Shows one day of provider calendar events in a single-day WeekView. The arguments bundle
 * supplies a list of AddEventModelProvider items and a header date. The list is turned into
 * WeekViewEvents once, through a month-change listener guarded by isFirst, and the view scrolls to
 * the earliest start hour. Tapping an event opens ProviderAddEventActivity with request code 101.
 * On RESULT_OK the fragment asks the ProviderCalendarFragment passed to setNotifyFagmentManager to
 * reload its event list. mIsClicked blocks repeat launches until onResume clears it.
 */
package com.prinevio.ichframework.calendar_provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.calendar.weekview.MonthLoader;
import com.prinevio.ichframework.Utills.calendar.weekview.WeekView;
import com.prinevio.ichframework.Utills.calendar.weekview.WeekViewEvent;
import com.prinevio.ichframework.calendar_provider.weekview.beans.AddEventModelProvider;
import com.prinevio.ichframework.navigation.header.BaseFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ProviderCalendarDetailViewFragment extends BaseFragment {
    View view;
    private WeekView mWeekView;
    Context mContext;
    /**
     * Events from the "model" argument; each WeekViewEvent id is an index into this list, which
     * the click listener uses to find the item again.
     */
    ArrayList<AddEventModelProvider>eventModel;
    Calendar dateHeader;
    ProviderCalendarFragment notifyManager;
    /**
     * Lets the month-change listener build the events only on its first call.
     */
    boolean isFirst=true;
    /**
     * Stops a second tap from starting another ProviderAddEventActivity while the first is still
     * opening.
     */
    private boolean mIsClicked = false;
    /**
     * Event colours, picked by list index modulo 4.
     */
    int[] colorId={R.color.event_color_01,R.color.event_color_02,R.color.event_color_03,R.color.event_color_04};
    @Override
    public void onResume() {
        super.onResume();
        // Cleared here so events can be tapped again after returning from the add-event screen.
        mIsClicked = false;

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.calnew_detailviewlayout_provider, container, false);
        mContext = getActivity();
        mWeekView = (WeekView) view.findViewById(R.id.weekView);
        mWeekView.setNumberOfVisibleDays(1);
        Bundle bundle = this.getArguments();
        // May be null; the tablet start-up path passes null for both "model" and "date".
        eventModel = (ArrayList<AddEventModelProvider>) bundle.get("model");
        dateHeader=(Calendar) bundle.get("date");
        TextView txtHeadDate=(TextView)view.findViewById(R.id.txtHeadDate);
        TextView txtClose=(TextView)view.findViewById(R.id.txtClose);
        if (Utils.isTablet(mContext)) {
            txtClose.setVisibility(View.GONE);
        } else {
            txtClose.setVisibility(View.VISIBLE);
            txtClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close button shows only on phones, where this fragment was put on the
                    // activity back stack, so popping returns to the list.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }
        if(eventModel!=null){
            // Reset before the listener is installed so the first month load builds the events.
            isFirst=true;
            setDataInDayView(eventModel);
            ArrayList<Integer>eventPositionInHour=new ArrayList<Integer>();
            for (AddEventModelProvider model:eventModel){
                String start = model.getStart();
                String startTime = DateUtils.getDateTimeInMediumFormat(start);
                String endTime = DateUtils.getDateTimeInMediumFormat(start);
                Calendar startCalendar = DateUtils.getCalendarFromServerFormat(start);
                eventPositionInHour.add(startCalendar.get(Calendar.HOUR_OF_DAY));

            }

            // Sorted ascending so the first entry is the earliest start hour; for start hours 14,
            // 9 and 11 the view scrolls to 9. An empty list skips the scroll.
            Collections.sort(eventPositionInHour);
            if(eventPositionInHour.size()>0){
                int i = eventPositionInHour.get(0);
                mWeekView.goToHour(i);
            }

        }else{
            // With no model the view still gets a listener, but it supplies an empty list.
            mWeekView.setMonthChangeListener(new MonthLoader.MonthChangeListener() {
                @Override
                public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
                    return new ArrayList<>();
                }
            });
        }
        String dateHeaderText="";
        if(dateHeader!=null){
            // A null date leaves the header text empty.
            dateHeaderText=DateUtils.convertDateToMediumFormat(dateHeader.getTime());
        }
        txtHeadDate.setText(dateHeaderText);


        mWeekView.setOnEventClickListener(new WeekView.EventClickListener() {
            @Override
            public void onEventClick(WeekViewEvent event, RectF eventRect) {
                if(!mIsClicked){
                    mIsClicked = true;//for double click
                    Intent intent = new Intent(mContext, ProviderAddEventActivity.class);
                    // The cast back to int is valid because setDataInDayView uses the list index i
                    // as each event's id.
                    Log.d("Dataaaaa",eventModel.get((int) event.getId()).getStart());
                    intent.putExtra("EventData", eventModel.get((int) event.getId()));
                    // Request 101 is handled in onActivityResult, which reloads the list on
                    // RESULT_OK.
                    startActivityForResult(intent, 101);

                }

            }
        });

        return view;
    }
    /**
     * Converts each model into a WeekViewEvent placed on the current date, keeping only hour and
     * minute from its start and end strings. All-day and mid-span days fill the day. A "first" day
     * runs from its start to the end of that day, and a "last" day runs from the start of the day
     * to its end time.
     */
    void setDataInDayView(final ArrayList<AddEventModelProvider> modelList){
        mWeekView.setMonthChangeListener(new MonthLoader.MonthChangeListener() {
            @Override
            public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
                // After the first call every later month load returns null, so the events are
                // supplied a single time.
                if(!isFirst){
                    return null;
                }else{
                    isFirst=false;
                }
                List<WeekViewEvent> events=new ArrayList<>();
                for (int i=0;i<modelList.size();i++){
                    AddEventModelProvider model= modelList.get(i);
                    String start = model.getStart();
                    String end = model.getEnd();
                    Calendar startCalendar = DateUtils.getCalendarFromServerFormat(start);
                    Calendar endCalendar = DateUtils.getCalendarFromServerFormat(end);

                    // The current date is used as the base, and only hour and minute are copied
                    // from the parsed start.
                    Calendar startTime = Calendar.getInstance();
                    startTime.set(Calendar.HOUR_OF_DAY, startCalendar.get(Calendar.HOUR_OF_DAY));
                    startTime.set(Calendar.MINUTE, startCalendar.get(Calendar.MINUTE));
                    // A clone keeps the end on the same date as the start before its hour and
                    // minute are set.
                    Calendar endTime = (Calendar) startTime.clone();
                    endTime.set(Calendar.HOUR_OF_DAY, endCalendar.get(Calendar.HOUR_OF_DAY));
                    endTime.set(Calendar.MINUTE, endCalendar.get(Calendar.MINUTE));
                    WeekViewEvent event = null;
                    // All-day items and the middle days of a multi-day span run from hour 0 to
                    // hour 23 and are flagged all-day. Their minutes stay as copied above.
                    if (model.getAllDay().equals("true") || model.getEventPosition().equals("middleAllDay") || model.getEventPosition().equals("middle")) {
                        startTime.set(Calendar.HOUR_OF_DAY, 0);
                        endTime.set(Calendar.HOUR_OF_DAY, 23);
                        event = new WeekViewEvent(i, model.getTitle(), null, startTime, endTime, true);
                    } else {
                        // First day of a span: the start string is parsed, moved to 23:59:59.999
                        // of that day in the default time zone, and formatted in UTC. It is then
                        // read back through getCalendarFromServerFormat, the same path the raw
                        // strings take, to give the end hour and minute.
                        if (model.getEventPosition().equals("first")) {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                            Date date = null;
                            try {
                                date = dateFormat.parse(model.getStart());
                                date = getEndOfDayInMillis(date);
                                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            } catch (Exception e) {
                            }

                            startCalendar = DateUtils.getCalendarFromServerFormat(dateFormat.format(date));
                            endTime.set(Calendar.HOUR_OF_DAY, startCalendar.get(Calendar.HOUR_OF_DAY));
                            endTime.set(Calendar.MINUTE, startCalendar.get(Calendar.MINUTE));
                        } else if (model.getEventPosition().equals("last")) {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                            Date date = null;
                            try {
                                date = dateFormat.parse(model.getEnd());
                                date = getStartOfDayInMillis(date);
                                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            } catch (Exception e) {
                            }

                            startCalendar = DateUtils.getCalendarFromServerFormat(dateFormat.format(date));
                            startTime.set(Calendar.HOUR_OF_DAY, startCalendar.get(Calendar.HOUR_OF_DAY));
                            startTime.set(Calendar.MINUTE, startCalendar.get(Calendar.MINUTE));
                        }

                        event = new WeekViewEvent(i, model.getTitle(), startTime, endTime);

                    }
                    // Colours cycle through the four entries; index 5 gives 5 % 4 = 1, which is
                    // event_color_02.
                    int colorValue=i%4;
                    event.setColor(getResources().getColor(colorId[colorValue]));
                    events.add(event);

                }


                return events;
            }
        });
    }
    /**
     * Parses with Constants.mDateFormatForMyCalendarEvent into a Calendar in the default zone; a
     * parse exception is caught and date1 stays null.
     */
    Calendar getCalendarObject(String date){
        Date date1 = null;
        try {
            date1 = Constants.mDateFormatForMyCalendarEvent.parse(date);
        } catch (Exception e) {
        }
        Calendar startCalender = Calendar.getInstance();
        startCalender.setTime(date1);
        return startCalender;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 201:
                if (resultCode == getActivity().RESULT_OK) {


                }
                break;
            // Result of the event tap; notifyManager must already be set through
            // setNotifyFagmentManager.
            case 101:
                if (resultCode == getActivity().RESULT_OK) {
                    String option = data.getStringExtra("option");
                   notifyManager.loadEventListFragment();
                }
                break;

        }
    }
    void setNotifyFagmentManager(ProviderCalendarFragment notifyManager){
        this.notifyManager=notifyManager;
    }
    /**
     * Keeps the date and zeroes the time in the default zone; 15:42:10.500 becomes 00:00:00.000 of
     * the same day.
     */
    public Date getStartOfDayInMillis(Date date) throws ParseException {

        TimeZone tz = TimeZone.getTimeZone("UTC");
        Calendar c = Calendar.getInstance(Locale.US);
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, c.getMinimum(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c.getTime();


    }
    /**
     * Moves to the last millisecond of the same day; 15:42:10.500 becomes 23:59:59.999.
     */
    public Date getEndOfDayInMillis(Date date) throws ParseException {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        Calendar c = Calendar.getInstance(Locale.US);
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, c.getMaximum(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);

        return c.getTime();
    }
}
