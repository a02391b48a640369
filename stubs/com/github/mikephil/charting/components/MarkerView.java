// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served by no registry here): keeps what the app hands it, draws nothing.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.lang.ref.WeakReference;

/** The view a chart shows over a selected entry; subclasses fill it in refreshContent(). */
public class MarkerView extends RelativeLayout {
    private final MPPointF mOffset = new MPPointF(0f, 0f);
    private WeakReference<BarLineChartBase<?>> mChart;

    /** Inflates the layout {@code layoutResource} into this view. */
    public MarkerView(Context context, int layoutResource) {
        super(context);
        View inflated = LayoutInflater.from(context).inflate(layoutResource, this);
        inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public MPPointF getOffset() {
        return mOffset;
    }

    public void setChartView(BarLineChartBase<?> chart) {
        mChart = new WeakReference<BarLineChartBase<?>>(chart);
    }

    public BarLineChartBase<?> getChartView() {
        return mChart == null ? null : mChart.get();
    }

    /** Called with the selected entry; lays the marker out again for the new content. */
    public void refreshContent(Entry e, Highlight highlight) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
