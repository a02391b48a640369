/*
 * Custom view that draws a pie chart of up to three integer values, each in its own color, filling
 * a square whose side is the view height.
 */
package com.prinevio.ichframework.medication;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class PieChartView extends View {
    private Paint piePaint;
    /**
     * Fixed at three slots. setData writes by index, and any slot it does not reach keeps its old
     * value, which is 0 and null at first.
     */
    private int[] data = new int[3];
    private String[] colors = new String[3];
    private RectF rectF;

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        piePaint = new Paint();
        piePaint.setAntiAlias(true);
        piePaint.setDither(true);
        piePaint.setStyle(Paint.Style.FILL);

    }


    /**
     * Converts each value to a sweep angle in degrees by its share of the total; e.g. data {1, 1,
     * 2} sums to 4 and gives 90, 90 and 180.
     */
    private float[] pieSegment() {
        float[] pieSegment = new float[data.length];
        // total sum
        float total = getTotal();
        for (int i = 0; i < data.length; i++) {
            pieSegment[i] = ((data[i] / total) * 360);
        }
        return pieSegment;
    }

    private float getTotal() {
        float total = 0;
        for (float i : data)
            total += i;
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data != null) {
            // getHeight() has current rendered height
            int width = getHeight();
            int height = getHeight();
            // for adjustment of pie size
            rectF = new RectF(0, 0, width, height);
            float pieSegment[] = pieSegment();

            // Start angle of the next arc. Each drawn arc begins where the previous one ended,
            // starting at 0 degrees, so the slices follow one another around the circle.
            float sum = 0;
            for (int i = 0; i < pieSegment.length; i++) {
                // Color.parseColor throws on a null or malformed string, so unset slots are skipped
                // and every slot drawn needs a valid color.
                if (colors[i] == null) continue;
                int color = Color.parseColor(colors[i]);
                piePaint.setColor(color);
                canvas.drawArc(rectF, sum, pieSegment[i], true, piePaint);
                sum = sum + pieSegment[i];
            }
        }
    }

    /**
     * Set data for pie segments & their colors
     */
    public void setData(ArrayList<Integer> piedata, ArrayList<String> pieColor) {

        for (int i = 0; i < piedata.size(); i++) {
            data[i] = piedata.get(i);

        }
        for (int i = 0; i < piedata.size(); i++) {
            colors[i] = pieColor.get(i);

        }
        invalidate();
    }
}
