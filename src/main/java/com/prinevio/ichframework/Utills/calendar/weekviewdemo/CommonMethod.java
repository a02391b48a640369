/*
 * Reformats date strings written as yyyy-MM-dd into shorter display text for the week calendar,
 * returning null when parsing fails.
 */
package com.prinevio.ichframework.Utills.calendar.weekviewdemo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonMethod {
    /**
     * Parses with an English-locale yyyy-MM-dd pattern and formats only the two-digit day, so an
     * input whose day part is 7 gives "07". Any exception prints a stack trace and leaves the
     * result null.
     */
    public static String convertWeekDays(String formateDates){
        String dateInString = null;
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");

            Date SplitterDate = inputFormat.parse(formateDates);
            dateInString = simpleDateFormat.format(SplitterDate);

        } catch (Exception e){
            e.printStackTrace();
        }
        return dateInString;
    }
    /**
     * Does the same parse but outputs the short month name and the year. The output pattern is
     * given no locale, so the month name follows the device default.
     */
    public static String convertWeekDaysMouth(String formateDates){
        String dateInString = null;
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM yyyy");

            Date SplitterDate = inputFormat.parse(formateDates);
            dateInString = simpleDateFormat.format(SplitterDate);

        } catch (Exception e){
            e.printStackTrace();
        }
        return dateInString;

    }
}
