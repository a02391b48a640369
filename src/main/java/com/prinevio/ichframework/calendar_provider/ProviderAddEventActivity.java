package com.prinevio.ichframework.calendar_provider;

import com.prinevio.ichframework.calendar.AddEventActivity;

/**
 * The provider calendar's event editor; the same screen as the patient calendar's.
 */
public class ProviderAddEventActivity extends AddEventActivity {
}
