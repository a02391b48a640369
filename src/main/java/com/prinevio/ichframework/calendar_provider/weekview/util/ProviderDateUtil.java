package com.prinevio.ichframework.calendar_provider.weekview.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date formatting for calendar date queries.
 */
public class ProviderDateUtil {

    /**
     * The calendar's date as "yyyy-MM-dd", e.g. 2019-10-27, in the calendar's own time zone.
     */
    public static String yyyymmddDateFormat(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
