/*
 * Shows a chart marker, centred above the highlighted point, with that point's date and tooltip.
 * refreshContent reads the GraphPointItem attached to the entry, parses its date and chooses a
 * label with the date alone or with date and time. It hides the text when the point's y value is
 * zero. getOffset shifts the marker left by half its width and up by its full height.
 */
package com.prinevio.ichframework.graph.ui.custom;

import android.content.Context;
import android.view.View;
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
public class XYMarkerView extends MarkerView {

    /**
     * One instance serves every highlight, and each refresh overwrites its time.
     */
    Calendar cal = Calendar.getInstance();
    private TextView tvContent;
    private Context mContext;
    private DecimalFormat format = new DecimalFormat("###.0");

    public XYMarkerView(Context context) {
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
                // otherwise the time is converted to the local zone and shown with the date.
                if((cal.get(Calendar.HOUR) != 0 || cal.get(Calendar.MINUTE) != 0))
                {
                    Date utcDate = DateUtils.convertToLocalTimeZone(cal.getTime());
                    dateTxt = DateUtils.convertDateTimeToShortFormat(utcDate);
                }
                
                // A y value of exactly zero hides the text instead of showing a label.
                if((float)e.getY() != 0.0f) {
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText(dateTxt + "\n" + graphPoint.graphToolTip);
                }
                else
                {
                    tvContent.setVisibility(View.GONE);
                }
			}
            // A parse failure, or data that is not a GraphPointItem, jumps to the catch and skips
            // this call too.
            super.refreshContent(e, highlight);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    @Override
    public MPPointF getOffset() {
        // Example: a marker 200 wide and 80 tall gets offset (-100, -80), which puts its bottom
        // centre on the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
