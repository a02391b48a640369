/*
 * Receives a chosen date range: formatted strings plus both calendars.
 */
package com.prinevio.ichframework.graph.ui;

import java.util.ArrayList;
import java.util.Calendar;

public interface DateListener {

public abstract void returnDates(ArrayList<String> list, Calendar startCal, Calendar endCal);
}
