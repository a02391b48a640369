package com.prinevio.ichframework.Utills;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Purpose: a full pie whose slices are proportional to the given values, each in its colour
 * (colour ints, same order as the values). Nothing is drawn while the values add up to 0.
 */
public class PieChartView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private List<Integer> values = new ArrayList<>();
    private List<Integer> colors = new ArrayList<>();

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ArrayList<Integer> values, ArrayList<Integer> colors) {
        this.values = values;
        this.colors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = 0;
        for (Integer v : values) total += v == null ? 0 : v;
        if (total <= 0) return;
        float side = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - side) / 2f, (getHeight() - side) / 2f, (getWidth() + side) / 2f, (getHeight() + side) / 2f);
        float start = -90;
        for (int i = 0; i < values.size(); i++) {
            float sweep = (values.get(i) == null ? 0 : values.get(i)) / total * 360f;
            paint.setColor(colors.get(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
