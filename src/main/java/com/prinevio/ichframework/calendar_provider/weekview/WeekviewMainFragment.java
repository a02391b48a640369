package com.prinevio.ichframework.calendar_provider.weekview;

import com.prinevio.ichframework.calendar.model.AddEventModel;
import com.prinevio.ichframework.calendar_provider.ProviderCalendarEventListFragment;
import com.prinevio.ichframework.calendar_provider.ProviderCalendarFragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The provider calendar's week view: the patient calendar's week view over the provider list's
 * events, opening the day view on top of it.
 */
public class WeekviewMainFragment extends com.prinevio.ichframework.calendar.weekview.WeekviewMainFragment {

    private ProviderCalendarFragment providerManager;

    public void setNotifyFagmentManager(ProviderCalendarFragment notifyManager, ProviderCalendarEventListFragment listFragment) {
        providerManager = notifyManager;
        this.listFragment = listFragment;
        eventList = listFragment.getEvents();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void showDay(ArrayList<AddEventModel> dayEvents, Calendar day) {
        providerManager.loadDetailInfoFragment((ArrayList) dayEvents, day, true);
    }
}
