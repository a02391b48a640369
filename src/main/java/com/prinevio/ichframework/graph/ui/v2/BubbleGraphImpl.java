/*
 * Draws a line chart as a strip of bubbles, one per reading, where only the position in time and
 * the circle colour carry meaning. The constructor stores its inputs and calls init, which pins
 * the x axis to the startDateTime to endDateTime range in milliseconds, hides the y labels and the
 * legend, and then calls setData. setData gives every point x = its parsed server date in
 * milliseconds and a fixed y of 3, and picks each circle's colour with getBubbleColor from the
 * point's value. The selection callbacks do nothing.
 */
package com.prinevio.ichframework.graph.ui.v2;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.prinevio.ichframework.graph.ui.HealthTrackerGraphFragment;
import com.prinevio.ichframework.graph.ui.IGraphPointClickListener;
import com.prinevio.ichframework.graph.ui.custom.CustomDayAxisValueFormatter;
import com.prinevio.ichframework.graph.ui.custom.MyAxisValueFormatter;
import com.prinevio.ichframework.graph.ui.custom.XYMarkerViewLineGraph;
import com.prinevio.ichframework.model.GraphDetailModal;
import com.prinevio.ichframework.model.GraphModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BubbleGraphImpl implements OnChartValueSelectedListener {

    /**
     * Palette for collection charts, indexed by a point's value from 0 to 4.
     */
    public static final int[] BUBBLE_GRAPH_COLOR = {-5329234, -12124356, -15360, -34304, -59873};
    private Context context;
    protected LineChart mChart;
    private GraphDetailModal graphDetailModal;
    private long startDateTime;
    private long endDateTime;
    /**
     * Colour used for values outside 0 to 4, and for every point when the chart is not a
     * collection chart.
     */
    private int defaultBubbleColor = -16740636;
    private IGraphPointClickListener mGraphPointClickListener;



    public BubbleGraphImpl(Context context, LineChart mChart, GraphDetailModal graphDetailModal,
                        long startDateTime, long endDateTime,
                        IGraphPointClickListener iGraphPointClickListener) {
        this.graphDetailModal = graphDetailModal;
        this.context = context;
        this.mChart = mChart;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.mGraphPointClickListener = iGraphPointClickListener;
        this.mChart.getDescription().setEnabled(false);
        this.mChart.setMaxVisibleValueCount(60);
        // Runs last because init and setData read the fields assigned above.
        init();
    }

    private void init()
    {
        mChart.setPinchZoom(true);
        mChart.getAxisRight().setEnabled(false);
        // graph background
        mChart.setDrawGridBackground(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelRotationAngle(-45);
        // The bounds are epoch milliseconds, matching the x values given to entries. Points
        // outside this range are not removed; they simply fall off the visible axis.
        xAxis.setAxisMinimum(startDateTime);
        xAxis.setAxisMaximum(endDateTime);

        YAxis leftAxis = mChart.getAxisLeft();

        // Every bubble sits at the same y, so y labels would carry no information.
        leftAxis.setDrawLabels(false);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setGranularity(1f);
        // disable dual axis (only use LEFT axis)
        mChart.getAxisRight().setEnabled(false);

        Legend legend = mChart.getLegend();
        legend.setEnabled(false);
        setData();
    }


    private void setData() {
        try {
            List<ILineDataSet> dataSets = new ArrayList<>();
            for (int lI = 0; lI < graphDetailModal.getGraphLists().size(); lI++) {
                List<Entry> yVals = new ArrayList<Entry>();
                List<Integer> circleColors = new ArrayList<Integer>();
                GraphModel graphModel = (GraphModel) graphDetailModal.getGraphLists().get(lI);

                // Unlike the bar chart, points are not padded to one per day; only the stored
                // readings are drawn.
                LinkedHashMap<String, GraphModel.GraphPointItem> graphPointItemLinkedHashMap = graphModel.getGraphPointListMap();
                Iterator<Map.Entry<String, GraphModel.GraphPointItem>> entries = graphPointItemLinkedHashMap.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, GraphModel.GraphPointItem> entry = entries.next();
                    String date = entry.getKey();
                    GraphModel.GraphPointItem graphPointItem = graphPointItemLinkedHashMap.get(date);
                    graphPointItem.graphTitle = graphModel.getGraphTitle();
                    // x is the reading's time in milliseconds and y is always 3, so all bubbles
                    // share one horizontal line. A date that fails to parse ends setData in the
                    // catch, and no data is set on the chart.
                    Entry values = new Entry(HealthTrackerGraphFragment.sdfServer.parse(graphPointItem.date).getTime(), 3f);
                    values.setData(graphPointItem);
                    yVals.add(values);
                    // The value is truncated before the colour lookup; for example, 2.7 maps to
                    // palette index 2.
                    circleColors.add(getBubbleColor(graphPointItem.graphValue.intValue()));
                }
                LineDataSet set1 = new LineDataSet(yVals, graphModel.getGraphTitle());
                // Colours are matched to entries by position, which is why both lists are filled
                // in the same loop.
                set1.setCircleColors(circleColors);
                set1.setDrawValues(false);
                set1.setCircleRadius(12);
                // Solid circles with a radius of 12 make the points read as bubbles, and the 0.5
                // line only faintly links them.
                set1.setDrawCircleHole(false);
                set1.setLineWidth(0.5f);

                dataSets.add(set1);
            }

            LineData data = new LineData(dataSets);
            mChart.setData(data);

            IAxisValueFormatter formatter = new CustomDayAxisValueFormatter(mChart);

            mChart.getXAxis().setValueFormatter(formatter);
            IAxisValueFormatter yaxisFormatter = new MyAxisValueFormatter();

            mChart.getAxisLeft().setValueFormatter(yaxisFormatter);

            // custom marker view
            XYMarkerViewLineGraph mv = new XYMarkerViewLineGraph(context);
            mv.setChartView(mChart); // For bounds control
            mChart.setMarker(mv); // Set the marker to the chart

            mChart.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * For example, a value of 3 in a collection chart gives BUBBLE_GRAPH_COLOR[3]. A value of 5,
     * or any value in a non-collection chart, gives defaultBubbleColor.
     */
    private Integer getBubbleColor(int color) {
        if (graphDetailModal.isCollectionChart()) {
            if (color == 0) {
                return BUBBLE_GRAPH_COLOR[0];
            } else if (color == 1) {
                return BUBBLE_GRAPH_COLOR[1];
            } else if (color == 2) {
                return BUBBLE_GRAPH_COLOR[2];
            } else if (color == 3) {
                return BUBBLE_GRAPH_COLOR[3];
            } else if (color == 4) {
                return BUBBLE_GRAPH_COLOR[4];
            } else {
                return defaultBubbleColor;
            }
        } else {
            return defaultBubbleColor;
        }
    }
}
