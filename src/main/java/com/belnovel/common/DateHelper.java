package com.belnovel.common;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting shared by the SDK.
 */
public class DateHelper {

    /**
     * A new ISO 8601 formatter in UTC (SimpleDateFormat is not thread-safe, so one per caller),
     * e.g. 2016-04-12T08:30:00Z.
     */
    public static SimpleDateFormat generateUTCDateFormatter() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
