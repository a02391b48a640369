package com.prinevio.ichframework.calendar_provider;

import com.prinevio.ichframework.calendar.CalendarEventListFragment;
import com.prinevio.ichframework.calendar.model.AddEventModel;
import com.prinevio.ichframework.calendar.model.GetupcomingEventModel;
import com.prinevio.ichframework.calendar_provider.weekview.beans.AddEventModelProvider;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The provider calendar's list pane: the patient calendar's list, opening the provider screens.
 */
public class ProviderCalendarEventListFragment extends CalendarEventListFragment {

    private ProviderCalendarFragment providerManager;

    public ProviderCalendarEventListFragment() {
        addEventActivity = ProviderAddEventActivity.class;
        filterActivity = ProviderEventFilterActivity.class;
    }

    public void setNotifyFagmentManager(ProviderCalendarFragment notifyManager) {
        providerManager = notifyManager;
    }

    @Override
    protected AddEventModel newDayModel(GetupcomingEventModel event, String eventPosition) {
        return new AddEventModelProvider(event, eventPosition);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void showDay(ArrayList<AddEventModel> dayEvents, Calendar day) {
        providerManager.loadDetailInfoFragment((ArrayList) dayEvents, day, false);
    }

    @Override
    protected void showWeek(Calendar day) {
        providerManager.loadWeekViewFragment(day, this);
    }
}
