package com.prinevio.ichframework.Utills.calendar.weekview;

import java.util.Calendar;
import java.util.List;

/**
 * Loads more week events as the user scrolls horizontally. The more events
 * will be loaded if the user scrolls near the existing past or future boundary. <br/>
 * <br/>
 * For example: Let's say the weekview is showing events from Aug 1 to Aug 31. Now if the user
 * scrolls up, he'll see more and more past events. The calendar app will keep loading more past
 * events.
 */
public interface WeekViewLoader {
    /**
     * Converts the month into a number that can be used to represent any month of any year. It is
     * used primarily by the {@link WeekViewLoader}.
     *
     * @return The convert month to a number
     */
    double toWeekViewPeriodIndex(Calendar instance);
    
    /**
     * Load all the events when the user scrolls to the month provided by periodIndex.
     *
     * @param periodIndex The index of the requested month to load.
     * @return A list of events for the requested month.
     */
    List<? extends WeekViewEvent> onLoad(int periodIndex);
}
