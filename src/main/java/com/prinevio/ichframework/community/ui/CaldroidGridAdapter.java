package com.prinevio.ichframework.community.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.joda.time.DateMidnight;
import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The 6 x 7 day cells of one month, from the Sunday on or before the 1st. The settings of the
 * calendar (disabled / selected dates, min / max date) come in caldroidData; eventsMap lists the
 * events of each day.
 */
public class CaldroidGridAdapter extends BaseAdapter {

    protected Context context;
    protected int month;
    protected int year;
    protected ArrayList<DateTime> datetimeList = new ArrayList<>();
    protected List<DateTime> disableDates;
    protected List<DateTime> selectedDates;
    protected DateTime minDateTime;
    protected DateTime maxDateTime;
    protected HashMap<String, Object> extraData;
    protected HashMap<DateMidnight, List<Integer>> eventsMap;

    @SuppressWarnings("unchecked")
    public CaldroidGridAdapter(Context context, int month, int year, HashMap<String, Object> caldroidData,
                               HashMap<String, Object> extraData, HashMap<DateMidnight, List<Integer>> eventsMap) {
        this.context = context;
        this.month = month;
        this.year = year;
        this.extraData = extraData;
        this.eventsMap = eventsMap;
        disableDates = (List<DateTime>) caldroidData.get(CaldroidFragment.DISABLE_DATES);
        selectedDates = (List<DateTime>) caldroidData.get(CaldroidFragment.SELECTED_DATES);
        minDateTime = (DateTime) caldroidData.get(CaldroidFragment.MIN_DATE_TIME);
        maxDateTime = (DateTime) caldroidData.get(CaldroidFragment.MAX_DATE_TIME);
        DateTime first = new DateTime(year, month, 1, 0, 0);
        DateTime day = first.minusDays(first.getDayOfWeek() % 7);
        for (int i = 0; i < 42; i++) {
            datetimeList.add(day);
            day = day.plusDays(1);
        }
    }

    public DateTime getToday() {
        return new DateMidnight().toDateTime();
    }

    @Override
    public int getCount() {
        return datetimeList.size();
    }

    @Override
    public Object getItem(int position) {
        return datetimeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setText(String.valueOf(datetimeList.get(position).getDayOfMonth()));
        return cell;
    }
}
