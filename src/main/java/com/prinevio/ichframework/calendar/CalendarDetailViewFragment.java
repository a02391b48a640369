/*
 * Shows one day of calendar events in a single-column WeekView, built from the AddEventModel list
 * and header date passed in the fragment arguments. When a list is given, a month-change listener
 * turns each model into a coloured WeekViewEvent whose id is its list index, and the view scrolls
 * to the earliest start hour. Tapping an event opens AddEventActivity with that model; a
 * successful result makes the owning CalendarNewMainFragment reload its event list. That owner is
 * supplied through setNotifyFagmentManager and is also used by the close button shown on phones.
 */
package com.prinevio.ichframework.calendar;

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
import com.prinevio.ichframework.calendar.model.AddEventModel;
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

public class CalendarDetailViewFragment extends BaseFragment {

    View view;
    Context mContext;
    private WeekView mWeekView;
    CalendarNewMainFragment notifyManager;
    ArrayList<AddEventModel> eventModel;
    Calendar dateHeader;
    /**
     * Lets the month-change listener build events only on its first call; any later call returns
     * null instead of a new list.
     */
    boolean isFirst=true;
    /**
     * Blocks a second AddEventActivity launch from repeated taps until onResume clears it again.
     */
    private boolean mIsClicked = false;
    /**
     * Palette cycled by event index, so neighbouring events in the list get different colours.
     */
    int []colorId={R.color.event_color_01,R.color.event_color_02,R.color.event_color_03,R.color.event_color_04};

    @Override
    public void onResume() {

        super.onResume();
        // Coming back from the editor re-enables event taps.
        mIsClicked = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.calnew_detailviewlayout, container, false);
        mContext = getActivity();
        mWeekView = (WeekView) view.findViewById(R.id.weekView);
        mWeekView.setNumberOfVisibleDays(1);
        Bundle bundle = this.getArguments();

        // "model" is null when CalendarNewMainFragment opens an empty tablet detail pane, which
        // selects the else branch below.
        eventModel = (ArrayList<AddEventModel>) bundle.get("model");
        dateHeader = (Calendar) bundle.get("date");

        TextView txtHeadDate = (TextView) view.findViewById(R.id.txtHeadDate);
        TextView txtClose = (TextView) view.findViewById(R.id.txtClose);
        // Tablets show this view next to the list, so only phones need a way to pop it off the
        // back stack.
        if (Utils.isTablet(mContext)) {
            txtClose.setVisibility(View.GONE);
        } else {
            txtClose.setVisibility(View.VISIBLE);
            txtClose.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Depends on setNotifyFagmentManager having been called; otherwise this throws
                    // a NullPointerException.
                    notifyManager.removeBackStack();
                }
            });
        }
        if (eventModel != null) {
            // Reset so the listener registered next produces the events once more.
            isFirst=true;
            setDataInDayView(eventModel);
            int hour ;
            ArrayList<Integer> dateHeaders = new ArrayList<>();
            // Gathers each event's start hour so the view can scroll to the earliest one.
            for (AddEventModel model: eventModel){
                String date = model.getStart();
                DateUtils.getDateTimeInMediumFormat(date);
                DateUtils.getDateTimeInMediumFormat(date);
                Calendar calendar = DateUtils.getCalendarFromServerFormat(date);
                dateHeaders.add(calendar.get(Calendar.HOUR_OF_DAY));
            }
            // For starts at 14:30 and 09:15 the list [14, 9] sorts to [9, 14], so hour 9 is shown
            // first.
            Collections.sort(dateHeaders);
            if (dateHeaders.size()>0)
            {
                hour = dateHeaders.get(0);
                mWeekView.goToHour(hour);
            }


        } else {
            // Without a model, every month requested is answered with an empty list.
            mWeekView.setMonthChangeListener(new MonthLoader.MonthChangeListener() {
                @Override
                public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
                    return new ArrayList<WeekViewEvent>();
                }
            });
        }
        // A null date, as in the empty tablet pane, leaves the header blank.
        txtHeadDate.setText(dateHeader != null ? DateUtils.convertDateToMediumFormat(dateHeader.getTime()) : "");

        mWeekView.setOnEventClickListener(new WeekView.EventClickListener() {
            @Override
            public void onEventClick(WeekViewEvent event, RectF eventRect) {
                if (!mIsClicked) {
                    mIsClicked = true;
                    Intent mInt = new Intent(mContext, AddEventActivity.class);
                    // Event ids are the list indexes set in setDataInDayView, so this finds the
                    // model the tapped event came from.
                    Log.d("Dataaaaa", eventModel.get((int) event.getId()).getStart());
                    mInt.putExtra("EventData", eventModel.get((int) event.getId()));
                    // Request code 101 is the one onActivityResult answers by reloading the list.
                    startActivityForResult(mInt, 101);
                }
            }
        });

        return view;
    }

    /**
     * Registers the listener that turns the models into WeekViewEvents; the listener reads
     * modelList and the isFirst flag only when WeekView asks for a month.
     */
    void setDataInDayView(final ArrayList<AddEventModel> modelList) {
        mWeekView.setMonthChangeListener(new MonthLoader.MonthChangeListener() {
            @Override
            public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {

                WeekViewEvent event;

                List<WeekViewEvent> events = null;
                if (isFirst) {

                    isFirst=false;
                    events = new ArrayList<WeekViewEvent>();
                    for(int i=0;i<modelList.size();i++)
                    {
                        AddEventModel eventModel = modelList.get(i);
                        String dateStart = eventModel.getStart();
                        String dateEnd = eventModel.getEnd();

                        Calendar eventCalenderStart = DateUtils.getCalendarFromServerFormat(dateStart);
                        Calendar eventCalenderEnd = DateUtils.getCalendarFromServerFormat(dateEnd);
                        // Only the hour and minute of the event are copied onto the current date,
                        // so every event lands on today's date whatever day it belongs to.
                        Calendar start = Calendar.getInstance();
                        start.set(Calendar.HOUR_OF_DAY, eventCalenderStart.get(Calendar.HOUR_OF_DAY));
                        start.set(Calendar.MINUTE, eventCalenderStart.get(Calendar.MINUTE));

                        // Cloned from start so the end shares its date and only hour and minute
                        // are replaced.
                        Calendar end = (Calendar) start.clone();
                        end.set(Calendar.HOUR_OF_DAY, eventCalenderEnd.get(Calendar.HOUR_OF_DAY));
                        end.set(Calendar.MINUTE, eventCalenderEnd.get(Calendar.MINUTE));

                        // All-day events and the inner days of a multi-day span fill the day from
                        // hour 0 to hour 23 with the all-day flag; the minutes keep the values set
                        // above.
                        if (eventModel.getAllDay().equals("true")||eventModel.getEventPosition().equals("middleAllDay")||eventModel.getEventPosition().equals("middle")){
                            start.set(Calendar.HOUR_OF_DAY, 0);
                            end.set(Calendar.HOUR_OF_DAY, 23);
                            event = new WeekViewEvent(i, eventModel.getTitle(), null, start, end, true);
                        }
                        else {
                            // First day of a multi-day span: the end is moved to the end of the
                            // start day. The string is parsed in the device's default zone,
                            // because the zone is switched to UTC only after parsing; the
                            // end-of-day value is then formatted as UTC for
                            // getCalendarFromServerFormat.
                            if (eventModel.getEventPosition().equals("first")){
                                Date date=null;
                                SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                try {
                                    date = isoFormat.parse(eventModel.getStart());
                                    date=getEndOfDayInMillis(date);
                                    isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                }catch (Exception e){}
                                Calendar eventCalenderStart1 = DateUtils.getCalendarFromServerFormat(isoFormat.format(date));
                                end.set(Calendar.HOUR_OF_DAY, eventCalenderStart1.get(Calendar.HOUR_OF_DAY));
                                end.set(Calendar.MINUTE, eventCalenderStart1.get(Calendar.MINUTE));
                            } else if (eventModel.getEventPosition().equals("last")){
                                Date date=null;
                                SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                try {
                                    date = isoFormat.parse(eventModel.getEnd());
                                    date=getStartOfDayInMillis(date);
                                    isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                }catch (Exception e){}
                                Calendar eventCalenderStart1 = DateUtils.getCalendarFromServerFormat(isoFormat.format(date));
                                start.set(Calendar.HOUR_OF_DAY, eventCalenderStart1.get(Calendar.HOUR_OF_DAY));
                                start.set(Calendar.MINUTE, eventCalenderStart1.get(Calendar.MINUTE));
                            }
                            event = new WeekViewEvent(i, eventModel.getTitle(), start, end);
                        }
                        // Cycles through the four colours, e.g. i = 5 gives 5 % 4 = 1, which is
                        // event_color_02.
                        int pos = i%4;
                        event.setColor(getResources().getColor(colorId[pos]));
                        events.add(event);
                    }
                }
                return events;
            }
        });
    }

    /**
     * Parses a string with Constants.mDateFormatForMyCalendarEvent into a Calendar; a parse
     * exception is swallowed without any handling.
     */
    Calendar getCalendarObject(String dateMillis) {
        Date date = null;
        try {
            date = Constants.mDateFormatForMyCalendarEvent.parse(dateMillis);
        } catch (Exception ex) {
        }

        Calendar datetime = Calendar.getInstance();
        datetime.setTime(date);

        return datetime;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful 201 result needs no action here and returns at once.
        if (requestCode == 201) {
            if (resultCode == getActivity().RESULT_OK) {
                return ;
            }
        }
        // After a successful edit from the editor (request 101), the owner rebuilds the event
        // list.
        if (requestCode == 101) {
            if (resultCode == getActivity().RESULT_OK) {
                String option=data.getStringExtra("option");
                notifyManager.loadEventListFragment();
            }
        }
    }

    /**
     * Must be called before any close tap or editor result, since both use this reference.
     */
    void setNotifyFagmentManager(CalendarNewMainFragment notifyManager) {
        this.notifyManager=notifyManager;
    }
    /**
     * Truncates the time to 00:00:00.000 on the same date, in the device's default time zone.
     */
    public Date getStartOfDayInMillis(Date date)throws ParseException {

        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMinimum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
    /**
     * Moves the time to 23:59:59.999 on the same date, in the device's default time zone.
     */
    public Date getEndOfDayInMillis(Date date) throws ParseException {
        TimeZone timeZone = TimeZone.getTimeZone("UTC");

        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMaximum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        return calendar.getTime();
    }
}
