package com.prinevio.ichframework.Utills.calendar.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Purpose: a day/week agenda: a column per visible day (from today) with an hour grid, each
 * event a coloured box from its start to its end time (all-day events fill the day). Events come
 * month by month from the {@link MonthLoader.MonthChangeListener}; the grid scrolls vertically and
 * swipes sideways by the number of visible days; tapping an event reports it.
 */
public class WeekView extends View {

    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private final float hourHeight = 50 * density;
    private final float headerHeight = 32 * density;
    private final float timeColumnWidth = 48 * density;
    private final Calendar firstDay = Calendar.getInstance();
    private final HashMap<Integer, List<? extends WeekViewEvent>> loaded = new HashMap<>();
    private final List<Object[]> drawnEvents = new ArrayList<>();
    private final GestureDetector gestures;
    private int numberOfVisibleDays = 3;
    private float scrollY;
    private WeekViewLoader loader;
    private EventClickListener eventClickListener;

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrollTo(scrollY + dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) > Math.abs(vy) * 2) {
                    firstDay.add(Calendar.DATE, vx < 0 ? numberOfVisibleDays : -numberOfVisibleDays);
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = drawnEvents.size() - 1; i >= 0; i--) {
                    RectF rect = (RectF) drawnEvents.get(i)[1];
                    if (rect.contains(e.getX(), e.getY()) && eventClickListener != null) {
                        eventClickListener.onEventClick((WeekViewEvent) drawnEvents.get(i)[0], rect);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setNumberOfVisibleDays(int days) {
        numberOfVisibleDays = Math.max(1, days);
        invalidate();
    }

    public void setMonthChangeListener(MonthLoader.MonthChangeListener listener) {
        loader = new MonthLoader(listener);
        loaded.clear();
        invalidate();
    }

    public void setOnEventClickListener(EventClickListener listener) {
        eventClickListener = listener;
    }

    /** Scrolls so that the given hour is at the top. */
    public void goToHour(int hour) {
        scrollTo(hour * hourHeight);
    }

    private void scrollTo(float y) {
        float max = Math.max(0, 24 * hourHeight - (getHeight() - headerHeight));
        scrollY = getHeight() == 0 ? y : Math.max(0, Math.min(y, max));
        invalidate();
    }

    private List<? extends WeekViewEvent> eventsOf(Calendar day) {
        if (loader == null) return new ArrayList<>();
        int period = (int) loader.toWeekViewPeriodIndex(day);
        if (!loaded.containsKey(period)) {
            List<? extends WeekViewEvent> events = loader.onLoad(period);
            loaded.put(period, events == null ? new ArrayList<WeekViewEvent>() : events);
        }
        return loaded.get(period);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawnEvents.clear();
        float dayWidth = (getWidth() - timeColumnWidth) / numberOfVisibleDays;
        float top = headerHeight - scrollY;
        paint.setTextSize(12 * density);
        paint.setColor(Color.LTGRAY);
        for (int hour = 0; hour < 24; hour++) {
            float y = top + hour * hourHeight;
            canvas.drawLine(timeColumnWidth, y, getWidth(), y, paint);
        }
        for (int d = 0; d < numberOfVisibleDays; d++) {
            Calendar day = (Calendar) firstDay.clone();
            day.add(Calendar.DATE, d);
            float left = timeColumnWidth + d * dayWidth;
            for (WeekViewEvent event : eventsOf(day)) {
                if (!sameDay(event.getStartTime(), day)) continue;
                float start = event.isAllDay() ? 0 : event.getStartTime().get(Calendar.HOUR_OF_DAY) + event.getStartTime().get(Calendar.MINUTE) / 60f;
                float end = event.isAllDay() || !sameDay(event.getEndTime(), day) ? 24
                        : event.getEndTime().get(Calendar.HOUR_OF_DAY) + event.getEndTime().get(Calendar.MINUTE) / 60f;
                RectF rect = new RectF(left + density, top + start * hourHeight, left + dayWidth - density,
                        top + Math.max(end, start + 0.5f) * hourHeight);
                paint.setColor(event.getColor() != 0 ? event.getColor() : Color.rgb(0x59, 0xDB, 0xE0));
                canvas.drawRect(rect, paint);
                paint.setColor(Color.WHITE);
                if (event.getName() != null) canvas.drawText(event.getName(), rect.left + 4 * density, rect.top + 14 * density, paint);
                drawnEvents.add(new Object[]{event, rect});
            }
        }
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, getWidth(), headerHeight, paint);
        canvas.drawRect(0, headerHeight, timeColumnWidth, getHeight(), paint);
        paint.setColor(Color.DKGRAY);
        for (int hour = 0; hour < 24; hour++) {
            float y = top + hour * hourHeight;
            if (y >= headerHeight) canvas.drawText(String.format(Locale.getDefault(), "%02d:00", hour), 4 * density, y + 12 * density, paint);
        }
        for (int d = 0; d < numberOfVisibleDays; d++) {
            Calendar day = (Calendar) firstDay.clone();
            day.add(Calendar.DATE, d);
            canvas.drawText(new SimpleDateFormat("EEE M/d", Locale.getDefault()).format(day.getTime()),
                    timeColumnWidth + d * dayWidth + 4 * density, headerHeight - 10 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
