package com.prinevio.ichframework.calendar;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.calendar.calendar_fragment.CalendarFragment;
import com.prinevio.ichframework.calendar.adapters.EventListViewAdapter;
import com.prinevio.ichframework.calendar.model.AddEventModel;
import com.prinevio.ichframework.calendar.model.FilterModel;
import com.prinevio.ichframework.calendar.model.GetupcomingEventModel;
import com.prinevio.ichframework.calendar.webservices.CalendarWebservices;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.WebServiceV2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The calendar's list pane: a month calendar marking the days that have events, the upcoming
 * events below it, and Week and Filter buttons. A tapped day opens that day's view, a tapped event
 * its editor, and the filter keeps only the event types picked in the filter screen.
 */
public class CalendarEventListFragment extends Fragment implements EventListViewAdapter.OnEventClickListener {

    private static final int FILTER_REQUEST = 301;
    /**
     * Type keys of the event type lookup in lookup order; an event type the icon table does not
     * know takes the icon at its index here.
     */
    public static ArrayList<String> typeLookupList;
    /**
     * Display names of the types in typeLookupList, in the same order.
     */
    public static ArrayList<String> typeNameList;

    protected Class<?> addEventActivity = AddEventActivity.class;
    protected Class<?> filterActivity = LayoutActivity.class;
    private CalendarNewMainFragment notifyManager;
    private final ArrayList<GetupcomingEventModel> allEvents = new ArrayList<>();
    private final ArrayList<GetupcomingEventModel> events = new ArrayList<>();
    private final ArrayList<GetupcomingEventModel> upcomingEvents = new ArrayList<>();
    private final ArrayList<String> selectedTypes = new ArrayList<>();
    private Calendar selectedDate = Calendar.getInstance();
    private CalendarFragment calendarFragment;
    private EventListViewAdapter adapter;
    private TextView txtInfo;

    public void setNotifyFagmentManager(CalendarNewMainFragment notifyManager) {
        this.notifyManager = notifyManager;
    }

    /**
     * The events left after the type filter, oldest first.
     */
    public ArrayList<GetupcomingEventModel> getEvents() {
        return events;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calnew_event_list_layout, container, false);
        txtInfo = view.findViewById(R.id.txtInfo);
        RecyclerView eventListView = view.findViewById(R.id.eventListView);
        eventListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new EventListViewAdapter(upcomingEvents, this);
        eventListView.setAdapter(adapter);
        view.findViewById(R.id.txtWeek).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWeek(selectedDate);
            }
        });
        view.findViewById(R.id.txtFilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilter();
            }
        });
        calendarFragment = new CalendarFragment();
        calendarFragment.toggleCalendarViewON(false);
        calendarFragment.setOnDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar calendar) {
                selectedDate = calendar;
                showDay(eventsOfDay(events, calendar), calendar);
            }

            @Override
            public void onMonthChange(Calendar calendar) {
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.calendarContainer, calendarFragment).commit();
        String token = UserPreference.getUserData(getActivity()).getSessionToken();
        if (typeLookupList == null) {
            CalendarWebservices.destroy();
            CalendarWebservices.getInstance(getActivity()).getLookupType(token, lookupCallback);
        }
        CalendarWebservices.destroy();
        CalendarWebservices.getInstance(getActivity()).getEvents(true, token, eventsCallback);
        return view;
    }

    /**
     * The ICS download started from a long press ends with DownloadManager's broadcast, which
     * CalendarUtil's receiver answers while this list is shown.
     */
    @Override
    public void onStart() {
        super.onStart();
        ContextCompat.registerReceiver(requireActivity(), CalendarUtil.broadcast,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public void onStop() {
        super.onStop();
        requireActivity().unregisterReceiver(CalendarUtil.broadcast);
    }

    WebServiceV2.WebServiceCallback lookupCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            JSONObject message = response == null ? null : response.optJSONObject("message");
            if (message == null) {
                return;
            }
            ArrayList<String> keys = new ArrayList<>();
            ArrayList<String> names = new ArrayList<>();
            Iterator<String> iterator = message.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject type = message.optJSONObject(key);
                keys.add(key);
                names.add(type == null ? key : type.optString("value", key));
            }
            typeLookupList = keys;
            typeNameList = names;
        }
    };

    WebServiceV2.WebServiceCallback eventsCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response == null || !response.optString("success").equals("1") || response.optJSONArray("message") == null) {
                return;
            }
            List<GetupcomingEventModel> list = new Gson().fromJson(response.optJSONArray("message").toString(),
                    new TypeToken<ArrayList<GetupcomingEventModel>>() {
                    }.getType());
            allEvents.clear();
            allEvents.addAll(list);
            applyFilter();
        }
    };

    /**
     * Keeps the events of the picked types (all when none is picked), marks their days on the
     * month calendar and lists the ones that have not ended yet.
     */
    private void applyFilter() {
        events.clear();
        upcomingEvents.clear();
        ArrayList<Date> days = new ArrayList<>();
        Date now = new Date();
        for (GetupcomingEventModel event : allEvents) {
            if (selectedTypes.isEmpty() || selectedTypes.contains(event.getType())) {
                events.add(event);
                Calendar day = DateUtils.getCalendarFromServerFormat(event.getStart());
                Calendar end = DateUtils.getCalendarFromServerFormat(event.getEnd());
                while (!day.after(end) || sameDay(day, end)) {
                    days.add(day.getTime());
                    day.add(Calendar.DATE, 1);
                }
                if (!end.getTime().before(now)) {
                    upcomingEvents.add(event);
                }
            }
        }
        calendarFragment.setEvents(days, Color.rgb(0x59, 0xDB, 0xE0));
        adapter.notifyDataSetChanged();
        txtInfo.setVisibility(upcomingEvents.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The events that touch the given day, each marked with where the day falls in it.
     */
    public ArrayList<AddEventModel> eventsOfDay(List<GetupcomingEventModel> list, Calendar day) {
        ArrayList<AddEventModel> result = new ArrayList<>();
        for (GetupcomingEventModel event : list) {
            Calendar start = DateUtils.getCalendarFromServerFormat(event.getStart());
            Calendar end = DateUtils.getCalendarFromServerFormat(event.getEnd());
            boolean first = sameDay(start, day), last = sameDay(end, day);
            if (first && last) {
                result.add(newDayModel(event, "single"));
            } else if (first) {
                result.add(newDayModel(event, "first"));
            } else if (last) {
                result.add(newDayModel(event, "last"));
            } else if (start.before(day) && end.after(day)) {
                result.add(newDayModel(event, "middle"));
            }
        }
        return result;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    protected AddEventModel newDayModel(GetupcomingEventModel event, String eventPosition) {
        return new AddEventModel(event, eventPosition);
    }

    protected void showDay(ArrayList<AddEventModel> dayEvents, Calendar day) {
        notifyManager.loadDetailInfoFragment(dayEvents, day);
    }

    protected void showWeek(Calendar day) {
        notifyManager.loadWeekViewFragment(events, day, this);
    }

    @Override
    public void onEventClick(GetupcomingEventModel event) {
        Calendar day = DateUtils.getCalendarFromServerFormat(event.getStart());
        Intent intent = new Intent(getActivity(), addEventActivity);
        intent.putExtra("EventData", newDayModel(event, "single"));
        getParentFragment().startActivityForResult(intent, 101);
    }

    /**
     * The filter screen gets every type unticked and answers with the positions ticked there.
     */
    private void openFilter() {
        ArrayList<FilterModel> filterList = new ArrayList<>();
        if (typeLookupList != null) {
            for (int i = 0; i < typeLookupList.size(); i++) {
                filterList.add(new FilterModel(typeLookupList.get(i), typeNameList.get(i)));
            }
        }
        Intent intent = new Intent(getActivity(), filterActivity);
        intent.putExtra("eventList", filterList);
        startActivityForResult(intent, FILTER_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILTER_REQUEST && resultCode == Activity.RESULT_OK && data != null
                && "save".equals(data.getStringExtra("option"))) {
            selectedTypes.clear();
            ArrayList<String> posList = data.getStringArrayListExtra("posList");
            for (String pos : posList) {
                selectedTypes.add(typeLookupList.get(Integer.parseInt(pos)));
            }
            applyFilter();
        }
    }
}
