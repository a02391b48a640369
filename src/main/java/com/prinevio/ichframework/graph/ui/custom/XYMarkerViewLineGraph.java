/*
 * Shows a line-chart marker, centred above the highlighted point, with that point's date and
 * tooltip. Unlike XYMarkerView, it sets the text for every entry that carries data, zero values
 * included, and never changes the text's visibility.
 */
package com.prinevio.ichframework.graph.ui.custom;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.graph.ui.HealthTrackerGraphFragment;
import com.prinevio.ichframework.model.GraphModel;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Custom implementation of the MarkerView.
 */
public class XYMarkerViewLineGraph extends MarkerView {

    /**
     * Shared across refreshes; each highlight overwrites its time.
     */
    Calendar cal = Calendar.getInstance();
    private TextView tvContent;
    private Context mContext;
    private DecimalFormat format = new DecimalFormat("###.0");

    public XYMarkerViewLineGraph(Context context) {
        super(context, R.layout.graph_custom_marker_view);

        mContext = context;

        tvContent = (TextView) findViewById(R.id.tvContent);
    }

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
        try {
			if (e.getData() != null) {
				GraphModel.GraphPointItem graphPoint = (GraphModel.GraphPointItem) e.getData();

				Date date = HealthTrackerGraphFragment.sdfServer.parse(graphPoint.date);
				cal.setTime(date);
                
                String dateTxt = DateUtils.convertDateToShortFormat(cal.getTime());
                        
                // When the 12-hour HOUR field and MINUTE are both zero, the date-only label stays;
                // otherwise a local-time label with date and time replaces it.
                if((cal.get(Calendar.HOUR) != 0 || cal.get(Calendar.MINUTE) != 0))
                {
                    Date utcDate = DateUtils.convertToLocalTimeZone(cal.getTime());
                    dateTxt = DateUtils.convertDateTimeToShortFormat(utcDate);
                }

                tvContent.setText(dateTxt + "\n" + graphPoint.graphToolTip);

			}
            // Reached only when parsing and casting succeed; any exception skips it and only
            // prints the stack trace.
            super.refreshContent(e, highlight);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    @Override
    public MPPointF getOffset() {
        // Centres the marker horizontally over the point with its bottom edge at the point, for
        // example (-100, -80) for a marker 200 wide and 80 tall.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
