package com.prinevio.ichframework.calendar.weekview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.calendar.CalendarEventListFragment;
import com.prinevio.ichframework.calendar.CalendarNewMainFragment;
import com.prinevio.ichframework.calendar.adapters.EventListViewAdapter;
import com.prinevio.ichframework.calendar.adapters.WeekViewEventListViewAdapter;
import com.prinevio.ichframework.calendar.model.AddEventModel;
import com.prinevio.ichframework.calendar.model.GetupcomingEventModel;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The week view: the events of the week (Sunday to Saturday) around the given date, with
 * previous and next week buttons. A tapped event opens the day view of its first day.
 */
public class WeekviewMainFragment extends Fragment implements EventListViewAdapter.OnEventClickListener {

    private CalendarNewMainFragment notifyManager;
    protected CalendarEventListFragment listFragment;
    protected ArrayList<GetupcomingEventModel> eventList = new ArrayList<>();
    private final ArrayList<GetupcomingEventModel> weekEvents = new ArrayList<>();
    private final Calendar weekStart = Calendar.getInstance();
    private RecyclerView.Adapter<?> adapter;
    private TextView txtWeek, txtInfo;

    public void setNotifyFagmentManager(CalendarNewMainFragment notifyManager, CalendarEventListFragment listFragment) {
        this.notifyManager = notifyManager;
        this.listFragment = listFragment;
    }

    public void setCalendar(Calendar calendar) {
        weekStart.setTime(calendar.getTime());
        weekStart.add(Calendar.DATE, Calendar.SUNDAY - weekStart.get(Calendar.DAY_OF_WEEK));
        weekStart.set(Calendar.HOUR_OF_DAY, 0);
        weekStart.set(Calendar.MINUTE, 0);
        weekStart.set(Calendar.SECOND, 0);
        weekStart.set(Calendar.MILLISECOND, 0);
    }

    public void setUpcomingEventList(ArrayList<GetupcomingEventModel> eventList) {
        this.eventList = eventList;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calnew_weekview_layout, container, false);
        txtWeek = view.findViewById(R.id.txtWeek);
        txtInfo = view.findViewById(R.id.txtInfo);
        RecyclerView eventListView = view.findViewById(R.id.eventListView);
        eventListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new WeekViewEventListViewAdapter(weekEvents, this);
        eventListView.setAdapter(adapter);
        view.findViewById(R.id.txtPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekStart.add(Calendar.DATE, -7);
                showWeek();
            }
        });
        view.findViewById(R.id.txtNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekStart.add(Calendar.DATE, 7);
                showWeek();
            }
        });
        view.findViewById(R.id.txtClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        showWeek();
        return view;
    }

    /**
     * Lists the events that overlap the shown week.
     */
    private void showWeek() {
        Calendar weekEnd = (Calendar) weekStart.clone();
        weekEnd.add(Calendar.DATE, 7);
        weekEvents.clear();
        for (GetupcomingEventModel event : eventList) {
            if (DateUtils.getCalendarFromServerFormat(event.getStart()).before(weekEnd)
                    && !DateUtils.getCalendarFromServerFormat(event.getEnd()).before(weekStart)) {
                weekEvents.add(event);
            }
        }
        Calendar lastDay = (Calendar) weekEnd.clone();
        lastDay.add(Calendar.DATE, -1);
        txtWeek.setText(DateUtils.convertDateToMediumFormat(weekStart.getTime()) + " - "
                + DateUtils.convertDateToMediumFormat(lastDay.getTime()));
        txtInfo.setVisibility(weekEvents.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEventClick(GetupcomingEventModel event) {
        Calendar day = DateUtils.getCalendarFromServerFormat(event.getStart());
        showDay(listFragment.eventsOfDay(eventList, day), day);
    }

    protected void showDay(ArrayList<AddEventModel> dayEvents, Calendar day) {
        notifyManager.loadDetailInfoFragmentFromWeekView(dayEvents, day);
    }
}
