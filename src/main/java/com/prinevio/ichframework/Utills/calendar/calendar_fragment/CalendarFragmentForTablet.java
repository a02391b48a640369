package com.prinevio.ichframework.Utills.calendar.calendar_fragment;

/**
 * Purpose: the date picker of the tablet layouts; it behaves as {@link CalendarFragment}.
 */
public class CalendarFragmentForTablet extends CalendarFragment {
}
