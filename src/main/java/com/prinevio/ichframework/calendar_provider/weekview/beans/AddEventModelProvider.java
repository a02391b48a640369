package com.prinevio.ichframework.calendar_provider.weekview.beans;

import com.prinevio.ichframework.calendar.model.AddEventModel;
import com.prinevio.ichframework.calendar.model.GetupcomingEventModel;

/**
 * An event on one day of the provider calendar's day view; the same as the patient calendar's
 * {@link AddEventModel}.
 */
public class AddEventModelProvider extends AddEventModel {

    public AddEventModelProvider(GetupcomingEventModel event, String eventPosition) {
        super(event, eventPosition);
    }
}
