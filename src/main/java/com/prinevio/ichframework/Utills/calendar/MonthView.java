package com.prinevio.ichframework.Utills.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Purpose: a month grid: a title row with the month name between "previous" and "next" arrows, the
 * weekday initials, and the days. The selected day is drawn in a filled circle, marked days
 * ({@link #myDateList}, or the events given) in a circle of their colour. Days after today (when
 * future dates are off) and before the minimum date are greyed and cannot be picked.
 */
public class MonthView extends View {

    public interface MonthViewDateClickListner {
        void onDateClickListener(Calendar calendar);

        void onLeftClickListener(Calendar calendar);

        void onRightClickListener(Calendar calendar);
    }

    /** Days to mark, read by {@link #init(Context)}. */
    public static ArrayList<MonthViewDateModel> myDateList = new ArrayList<>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Calendar month = Calendar.getInstance();
    private final HashMap<String, Integer> marks = new HashMap<>();
    private Calendar selected = Calendar.getInstance();
    private MonthViewDateClickListner listener;
    private boolean futureEnabled = true;
    private Date minimumDate;
    private int selectedColor = Color.rgb(0x21, 0x96, 0xF3);

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        month.set(Calendar.DAY_OF_MONTH, 1);
    }

    private static String key(Calendar day) {
        return day.get(Calendar.YEAR) + "-" + day.get(Calendar.MONTH) + "-" + day.get(Calendar.DAY_OF_MONTH);
    }

    /** Marks the days of {@link #myDateList}. */
    public void init(Context context) {
        for (MonthViewDateModel model : myDateList) {
            Calendar day = Calendar.getInstance();
            day.set(model.getYear(), model.getMonth() - 1, model.getDay());
            int color = selectedColor;
            try {
                color = Color.parseColor(model.getDateColorBackground());
            } catch (RuntimeException e) {
                // no colour given: the selection colour marks it
            }
            marks.put(key(day), color);
        }
        invalidate();
    }

    /** Marks the given days with one colour, in place of the earlier event marks. */
    public void setEvents(List<Date> dates, int color) {
        marks.clear();
        for (Date date : dates) {
            Calendar day = Calendar.getInstance();
            day.setTime(date);
            marks.put(key(day), color);
        }
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setMinimumDate(Date date) {
        minimumDate = date;
        invalidate();
    }

    public void enableFutureDate(boolean enable) {
        futureEnabled = enable;
        invalidate();
    }

    public void setOnMonthViewClickListener(MonthViewDateClickListner listener) {
        this.listener = listener;
    }

    /** Selects the date and shows its month; with notify, the listener hears of it as a pick. */
    public void GoToDate(Date date, boolean notify) {
        selected = Calendar.getInstance();
        selected.setTime(date);
        month.setTime(date);
        month.set(Calendar.DAY_OF_MONTH, 1);
        invalidate();
        if (notify && listener != null) listener.onDateClickListener((Calendar) selected.clone());
    }

    private boolean isDisabled(Calendar day) {
        Calendar endOfToday = Calendar.getInstance();
        endOfToday.set(Calendar.HOUR_OF_DAY, 23);
        endOfToday.set(Calendar.MINUTE, 59);
        if (!futureEnabled && day.after(endOfToday)) return true;
        if (minimumDate == null) return false;
        Calendar min = Calendar.getInstance();
        min.setTime(minimumDate);
        min.set(Calendar.HOUR_OF_DAY, 0);
        min.set(Calendar.MINUTE, 0);
        min.set(Calendar.SECOND, 0);
        min.set(Calendar.MILLISECOND, 0);
        return day.before(min);
    }

    /** The day drawn in a grid cell (row 0 = first week), which may lie outside the month. */
    private Calendar dayAt(int row, int column) {
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.HOUR_OF_DAY, 12);
        int offset = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
        day.add(Calendar.DAY_OF_MONTH, row * 7 + column - offset);
        return day;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width == 0) width = (int) (320 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, resolveSize(width / 7 * 8, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 7f;
        float rowHeight = getHeight() / 8f;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.min(cell, rowHeight) * 0.38f);
        paint.setColor(Color.DKGRAY);
        float baseline = rowHeight / 2 + paint.getTextSize() / 3;
        canvas.drawText("\u2039", cell / 2, baseline, paint);
        canvas.drawText("\u203A", getWidth() - cell / 2, baseline, paint);
        canvas.drawText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()), getWidth() / 2f, baseline, paint);
        Calendar weekday = dayAt(0, 0);
        for (int c = 0; c < 7; c++, weekday.add(Calendar.DAY_OF_MONTH, 1)) {
            canvas.drawText(new SimpleDateFormat("EEE", Locale.getDefault()).format(weekday.getTime()).substring(0, 1), cell * c + cell / 2, rowHeight + baseline, paint);
        }
        for (int r = 0; r < 6; r++) {
            for (int c = 0; c < 7; c++) {
                Calendar day = dayAt(r, c);
                if (day.get(Calendar.MONTH) != month.get(Calendar.MONTH)) continue;
                float cx = cell * c + cell / 2;
                float cy = rowHeight * (r + 2) + rowHeight / 2;
                Integer mark = marks.get(key(day));
                boolean isSelected = key(day).equals(key(selected));
                if (isSelected || mark != null) {
                    paint.setColor(isSelected ? selectedColor : mark);
                    paint.setStyle(isSelected ? Paint.Style.FILL : Paint.Style.STROKE);
                    canvas.drawCircle(cx, cy, Math.min(cell, rowHeight) * 0.4f, paint);
                    paint.setStyle(Paint.Style.FILL);
                }
                paint.setColor(isSelected ? Color.WHITE : isDisabled(day) ? Color.LTGRAY : Color.BLACK);
                canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), cx, cy + paint.getTextSize() / 3, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        int column = (int) (event.getX() / (getWidth() / 7f));
        int row = (int) (event.getY() / (getHeight() / 8f));
        if (row == 0 && (column == 0 || column == 6)) {
            Calendar next = (Calendar) month.clone();
            next.add(Calendar.MONTH, column == 0 ? -1 : 1);
            if (column == 6 && !futureEnabled && next.after(Calendar.getInstance())) return true;
            month.setTime(next.getTime());
            invalidate();
            if (listener != null) {
                if (column == 0) listener.onLeftClickListener((Calendar) month.clone());
                else listener.onRightClickListener((Calendar) month.clone());
            }
        } else if (row >= 2) {
            Calendar day = dayAt(row - 2, Math.min(column, 6));
            if (day.get(Calendar.MONTH) != month.get(Calendar.MONTH) || isDisabled(day)) return true;
            selected = day;
            invalidate();
            if (listener != null) listener.onDateClickListener((Calendar) day.clone());
        }
        performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
