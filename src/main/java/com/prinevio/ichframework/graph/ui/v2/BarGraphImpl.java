/*
 * Builds an MPAndroidChart bar chart from a GraphDetailModal with one bar per calendar day from
 * startDateTime up to, but not including, the day of endDateTime. The constructor stores its
 * inputs and then calls initStyling, which styles the axes and legend and then calls setData, so
 * every field must be assigned before that call. setData turns each graph list into a BarDataSet,
 * padding days that have no reading through getDataListBetweenStartEnd. With several series it
 * groups the bars, and the x-axis formatter maps bar positions back to dates through getDate.
 * onValueSelected passes the title and date of a tapped bar to the click listener.
 */
package com.prinevio.ichframework.graph.ui.v2;

import android.content.Context;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.graph.ui.GraphDataParser;
import com.prinevio.ichframework.graph.ui.HealthTrackerGraphFragment;
import com.prinevio.ichframework.graph.ui.IGraphPointClickListener;
import com.prinevio.ichframework.graph.ui.custom.MyAxisValueFormatter;
import com.prinevio.ichframework.graph.ui.custom.XYMarkerView;
import com.prinevio.ichframework.model.GraphDetailModal;
import com.prinevio.ichframework.model.GraphModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.DurationFieldType;
import org.joda.time.format.DateTimeFormat;

public class BarGraphImpl implements OnChartValueSelectedListener {

    /**
     * Indexed by series position; series past the end of this array fall back to the first colour.
     */
    public static final int[] BAR_GRAPH_COLOR = {
            ColorTemplate.rgb("#3498db"), ColorTemplate.rgb("#f1c40f"), ColorTemplate.rgb("#e74c3c"), ColorTemplate.rgb("#3498db"), ColorTemplate.rgb("#2ecc71")
    };
    protected BarChart mChart;

    private GraphDetailModal graphDetailModal;
    private long startDateTime;
    private long endDateTime;
    /**
     * Starts at 0, so it only drops for negative values. Because it is a field, it holds the
     * lowest value across all series and is the fallback y-axis minimum.
     */
    private float graphMinValue = 0;
    private Context context;
    private IGraphPointClickListener mGraphPointClickListener;



    public BarGraphImpl(Context context, BarChart mChart, GraphDetailModal graphDetailModal,
                        long startDateTime, long endDateTime,
                        IGraphPointClickListener iGraphPointClickListener) {
        this.graphDetailModal = graphDetailModal;
        this.context = context;
        this.mChart = mChart;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.mGraphPointClickListener = iGraphPointClickListener;
        this.mChart.getDescription().setEnabled(false);
        // Must stay last, because initStyling reads graphDetailModal and ends by loading the data.
        initStyling();
    }

    private void initStyling()
    {
        mChart.setPinchZoom(false);

        mChart.setDrawBarShadow(false);
        mChart.getAxisRight().setEnabled(false);
        // graph background
        mChart.setDrawGridBackground(false);

        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);

        XAxis xAxis = mChart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelRotationAngle(-45);
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);

        YAxis leftAxis = mChart.getAxisLeft();

        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setGranularity(1f);

        leftAxis.setDrawGridLines(false);


        Legend legend = mChart.getLegend();

        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(true);
        legend.setForm(Legend.LegendForm.LINE);
        legend.setFormSize(12f);
        legend.setXOffset(10f);
        legend.setXEntrySpace(5f);
        legend.setYEntrySpace(5f);
        legend.setTextSize(14f);

        // A legend appears only when at least two series share the chart.
        if(graphDetailModal.getGraphLists().size() > 1) {
            legend.setEnabled(true);
        }else{
            legend.setEnabled(false);
        }
        setData();

    }

    private void setData() {
        try {
            List<IBarDataSet> dataSets = new ArrayList<>();
            for (int lI = 0; lI < graphDetailModal.getGraphLists().size(); lI++) {
                List<BarEntry> values = new ArrayList<>();
                GraphModel graphModel = (GraphModel) graphDetailModal.getGraphLists().get(lI);

                // Keys are day offsets 0, 1, 2 and so on, filled in order, so the running index
                // below matches the key for every entry.
                LinkedHashMap<Integer, GraphModel.GraphPointItem> graphPointItemLinkedHashMap = getDataListBetweenStartEnd(graphModel.getGraphPointListMap());
                int index = 0;
                Iterator<Map.Entry<Integer, GraphModel.GraphPointItem>> entries = graphPointItemLinkedHashMap.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<Integer, GraphModel.GraphPointItem> entry = entries.next();
                    Integer date = entry.getKey();
                    GraphModel.GraphPointItem graphPointItem = graphPointItemLinkedHashMap.get(date);
                    float value = graphPointItem.graphValue.floatValue();
                    BarEntry valueEntry = new BarEntry(index, value);
                    // Only values below zero change the minimum. For example, readings of 5, -2
                    // and 3 leave graphMinValue at -2.
                    if (value < graphMinValue) graphMinValue = value;
                    // The shared point item is stamped with its series title so a tap can report
                    // which series it belongs to.
                    graphPointItem.graphTitle = graphModel.getGraphTitle();
                    // The point item rides on the entry, and onValueSelected reads it back from
                    // there.
                    valueEntry.setData(graphPointItem);
                    values.add(valueEntry);
                    index++;
                }
                BarDataSet set1 = new BarDataSet(values, graphModel.getGraphTitle());
                set1.setDrawValues(false);
                // For example, a sixth series (lI = 5) gets BAR_GRAPH_COLOR[0].
                if(lI < BAR_GRAPH_COLOR.length){
                    set1.setColor(BAR_GRAPH_COLOR[lI]);
                }else {
                    set1.setColor(BAR_GRAPH_COLOR[0]);
                }
                dataSets.add(set1);
            }

            BarData data = new BarData(dataSets);

            mChart.setData(data);

            mChart.getBarData().setBarWidth(0.3f);
            // Bars start at x = 0 so that day offset 0 lines up with startDateTime.
            mChart.getXAxis().setAxisMinimum(0);
            // The x distance taken by one day. It stays 1 for a single series and becomes the
            // group width when bars are grouped.
            float dayWidth = 1f;
            if(graphDetailModal.getGraphLists().size() > 1){
                float groupSpace = 0.04f;
                float barSpace = 0.02f;
                // Grouping spreads the bars of each day side by side. The library's group width is
                // series count × (bar width + bar space) + group space, so two series give (0.3 +
                // 0.02) × 2 + 0.04 = 0.68 per day.
                mChart.groupBars(0, groupSpace, barSpace);
                dayWidth = mChart.getBarData().getGroupWidth(groupSpace, barSpace);
                // Centring puts each date label under its group instead of at the group's left
                // edge.
                mChart.getXAxis().setCenterAxisLabels(true);

                DateTime startDate = new DateTime(startDateTime);
                DateTime endDate = new DateTime(endDateTime);
                Days d = Days.daysBetween(startDate, endDate);
                int days = d.getDays();
                // The axis covers exactly one group per day. For example, 7 days with two series
                // gives a maximum of 0.68 × 7 = 4.76. A single series leaves the maximum to the
                // library.
                mChart.getXAxis().setAxisMaximum(0 + mChart.getBarData().getGroupWidth(groupSpace, barSpace) * days);
            }

            // When yMin differs from this fixed value, the configured bound is converted and
            // applied. Otherwise the lowest plotted value, never above 0, is used.
            if(graphDetailModal.getyMin() != -8.888889E07F) {
                mChart.getAxisLeft().setAxisMinimum(GraphDataParser.convertValue(context, graphDetailModal.getGraphCategory(), graphDetailModal.getGraphHeaderTitle(), graphDetailModal.getyMin()));
            }else{
                mChart.getAxisLeft().setAxisMinimum(graphMinValue);
            }
            // The upper bound is only forced when configured; otherwise the library chooses it,
            // with the 15% top space set in initStyling.
            if (graphDetailModal.getyMax() != -8.888889E07F) {
                mChart.getAxisLeft().setAxisMaximum(GraphDataParser.convertValue(context, graphDetailModal.getGraphCategory(), graphDetailModal.getGraphHeaderTitle(), graphDetailModal.getyMax()));
            }
            mChart.animateY(500);

            // A final copy is needed so the anonymous formatter can capture the per-day width.
            final float xPerDay = dayWidth;
            IAxisValueFormatter formatter = new IAxisValueFormatter() {

                @Override
                public String getFormattedValue(float value, AxisBase axis) {

                    // The x value divided by the per-day width is a day offset from startDateTime,
                    // so with one series value 3 means three days after the start.
                    return DateUtils.convertDateToShortFormat(getDate((int) (value / xPerDay)));
                }

            };

            IAxisValueFormatter yaxisFormatter = new MyAxisValueFormatter();

            mChart.getXAxis().setValueFormatter(formatter);
            mChart.getAxisLeft().setValueFormatter(yaxisFormatter);

            // custom marker view
            XYMarkerView mv = new XYMarkerView(context);
            // The marker is told about its chart so it can keep itself inside the chart's bounds.
            mv.setChartView(mChart); // For bounds control
            mChart.setMarker(mv); // Set the marker to the chart

            mChart.invalidate();
        }catch (Exception ex){
            ex.printStackTrace();

        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null)
            return;
        // Bars with a value of exactly 0, including any that show no reading, do not trigger the
        // click listener.
        if (e.getY() != 0) {
            try {
                GraphModel.GraphPointItem graphPointItem = (GraphModel.GraphPointItem) e.getData();
                mGraphPointClickListener.onDataPointClick(graphPointItem.graphTitle, graphPointItem.date);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Returns a map keyed by day offset, with one entry per day for i from 0 to days - 1. Each day
     * is formatted with SERVER_DATE_FORMAT and looked up in the source map. A day with a reading
     * keeps its item; a day without one gets a new item holding only the date. For example, a
     * start and end seven days apart give keys 0 to 6, and the end day is excluded. If start is
     * not before end, the map is empty.
     */
    private LinkedHashMap<Integer, GraphModel.GraphPointItem> getDataListBetweenStartEnd(LinkedHashMap<String, GraphModel.GraphPointItem> graphPointItemLinkedHashMap) {
        LinkedHashMap<Integer, GraphModel.GraphPointItem> filteredList = new LinkedHashMap<>();
        try {
            Date fromDate = new Date(startDateTime);
            Date toDate = new Date(endDateTime);

            DateTime startDate = new DateTime(fromDate);
            DateTime endDate = new DateTime(toDate);
            Days days = Days.daysBetween(startDate, endDate);

            for (int i = 0; i < days.getDays(); i++) {
                DateTime date = startDate.withFieldAdded(DurationFieldType.days(), i);
                GraphModel.GraphPointItem graphPointItem = new GraphModel.GraphPointItem();
                String returnStr = DateTimeFormat.forPattern(HealthTrackerGraphFragment.SERVER_DATE_FORMAT)
                        .print(date);
                if (graphPointItemLinkedHashMap.containsKey(returnStr)) {
                    filteredList.put(i, graphPointItemLinkedHashMap.get(returnStr));
                } else {
                    //set the date
                    graphPointItem.date = returnStr;
                    //set value as blank
                    filteredList.put(i, graphPointItem);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return filteredList;
    }

    /**
     * X-Axis Date format implementation
     */
    private Date getDate(int i) {
        // Counts i calendar days forward from startDateTime in the default time zone, matching the
        // day offsets produced by the x-axis formatter.
        Calendar calendar = Calendar.getInstance();
        try {
            Date fromDate = new Date(startDateTime);
            calendar.setTime(fromDate);
            calendar.add(Calendar.DATE, i);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return calendar.getTime();
    }

}
