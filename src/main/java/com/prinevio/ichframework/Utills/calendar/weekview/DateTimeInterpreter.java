/*
 * Turns a calendar date and an hour into display text.
 */
package com.prinevio.ichframework.Utills.calendar.weekview;

import java.util.Calendar;

public interface DateTimeInterpreter {
    String interpretDate(Calendar date);
    String interpretTime(int hour);
}
