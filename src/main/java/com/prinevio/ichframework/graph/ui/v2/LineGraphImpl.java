/*
 * Turns a GraphDetailModal into a configured MPAndroidChart LineChart. The constructor stores its
 * inputs and calls init, which sets up the axes and legend and then calls setData. setData turns
 * each GraphModel into one LineDataSet, with entries whose X is the point's parsed date in epoch
 * milliseconds and whose Y is the point's value. Each entry carries its GraphPointItem as data.
 * The class also implements OnChartValueSelectedListener, so when registered on a chart, a tap on
 * a non-zero point is passed on as series title plus date to the IGraphPointClickListener.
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
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.graph.ui.GraphDataParser;
import com.prinevio.ichframework.graph.ui.HealthTrackerGraphFragment;
import com.prinevio.ichframework.graph.ui.IGraphPointClickListener;
import com.prinevio.ichframework.graph.ui.custom.CustomDayAxisValueFormatter;
import com.prinevio.ichframework.graph.ui.custom.MyAxisValueFormatter;
import com.prinevio.ichframework.graph.ui.custom.XYMarkerViewLineGraph;
import com.prinevio.ichframework.model.GraphDetailModal;
import com.prinevio.ichframework.model.GraphModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LineGraphImpl  implements OnChartValueSelectedListener {

    /**
     * Series colors are chosen by series index; a series whose index is past the end of this array
     * uses the first color.
     */
    public static final int[] LINE_GRAPH_COLOR = {
            ColorTemplate.rgb("#3498db"), ColorTemplate.rgb("#f1c40f"), ColorTemplate.rgb("#e74c3c"), ColorTemplate.rgb("#3498db")
    };
    protected LineChart mChart;
    private GraphDetailModal graphDetailModal;
    private Context context;
    private float graphMinValue = 0f;
    /**
     * Epoch-millisecond bounds in the same units as the entries' X values, so they fix the visible
     * X range regardless of where the data starts or ends.
     */
    private long startDateTime, endDateTime;
    private IGraphPointClickListener mGraphPointClickListener;

    public LineGraphImpl(Context context, LineChart mChart, GraphDetailModal graphDetailModal,
                         long startDateTime, long endDateTime, IGraphPointClickListener mGraphPointClickListener) {
        this.graphDetailModal = graphDetailModal;
        this.context = context;
        this.mChart = mChart;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.mGraphPointClickListener = mGraphPointClickListener;
        mChart.setMaxVisibleValueCount(60);
        init();
    }

    private void init() {
        mChart.setPinchZoom(true);
        mChart.getAxisRight().setEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.getDescription().setEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(5f);
        xAxis.setLabelRotationAngle(-45f);
        // Pinning both X bounds to the requested period keeps gaps at the edges visible; entries
        // dated outside it fall off the drawn axis.
        xAxis.setAxisMinimum(startDateTime);
        xAxis.setAxisMaximum(endDateTime);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setGranularity(1f);
        mChart.getAxisRight().setEnabled(false);
        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(true);
        l.setForm(Legend.LegendForm.LINE);
        l.setFormSize(12f);
        l.setXOffset(10f);
        l.setXEntrySpace(5f);
        l.setYEntrySpace(5f);
        l.setTextSize(12f);
        // The legend is shown only when there are at least two series; with one series it would be
        // a single redundant label.
        if(graphDetailModal.getGraphLists().size()>1) {
            l.setEnabled(true);
        }else{
            l.setEnabled(false);
        }
        // Data is set last so the axis bounds and legend setup are already in place when the chart
        // first lays out.
        setData();
    }

    private void setData() {
        String graphTitile=null;
        try {
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            for (int i = 0; i < graphDetailModal.getGraphLists().size(); i++) {
                List<Entry> values = new ArrayList<>();
                GraphModel graphModel = graphDetailModal.getGraphLists().get(i);
                LinkedHashMap<String, GraphModel.GraphPointItem> graphPointListMap = graphModel.getGraphPointListMap();
                // Entries are added in the LinkedHashMap's insertion order, so the line is drawn
                // in whatever order the points were put into the map.
                for (Map.Entry<String, GraphModel.GraphPointItem> entry : graphPointListMap.entrySet()) {
                    GraphModel.GraphPointItem graphPointItem = graphPointListMap.get(entry.getKey());
                    // Stamping the series title onto each point lets onValueSelected report which
                    // series a tapped point belongs to.
                    graphPointItem.graphTitle = graphModel.getGraphTitle();
                    float graphValue = graphPointItem.graphValue.floatValue();
                    // A date that fails to parse throws out of the whole loop to the outer catch,
                    // so the chart is left without any of the series.
                    Entry point = new Entry(HealthTrackerGraphFragment.sdfServer.parse(graphPointItem.date).getTime(),
                            graphValue);
                    point.setData(graphPointItem);
                    values.add(point);
                    if (graphTitile == null) {
                        graphTitile = graphPointItem.date;
                    }
                }
                // Only the two blood pressure keys are swapped for localized labels; any other
                // title becomes the legend label unchanged.
                String headerTitle = graphModel.getGraphTitle();
                if (headerTitle.equalsIgnoreCase("bloodpressure_systolic")) {
                    headerTitle = context.getString(R.string.systolic);
                } else if (headerTitle.equalsIgnoreCase("bloodpressure_diastolic")) {
                    headerTitle = context.getString(R.string.diastolic);
                }

                LineDataSet lineDataSet = new LineDataSet(values, headerTitle);
                lineDataSet.setDrawValues(false);
                // Example: with four colors, series 0 to 3 take their own entry, and series 4 or
                // later all take the first color.
                if (i < LINE_GRAPH_COLOR.length) {
                    lineDataSet.setColor(LINE_GRAPH_COLOR[i]);
                    lineDataSet.setCircleColor(LINE_GRAPH_COLOR[i]);
                } else {
                    lineDataSet.setColor(LINE_GRAPH_COLOR[0]);
                    lineDataSet.setCircleColor(LINE_GRAPH_COLOR[0]);
                }
                lineDataSet.setCircleRadius(6f);
                lineDataSet.setLineWidth(2f);
                lineDataSet.setValueTextSize(9f);
                dataSets.add(lineDataSet);
            }

            LineData data = new LineData(dataSets);
            mChart.setData(data);
            // -8.888889E07F marks an unset axis bound
            if(graphDetailModal.getyMin()!=-8.888889E07F) {
                // The raw bound goes through the same category and header conversion as the
                // displayed values, then the minimum is floored and the maximum is ceiled to whole
                // units, e.g. 72.4 gives 72 and 118.2 gives 119.
                float minYValue = GraphDataParser.convertValue(context, graphDetailModal.getGraphCategory(),
                        graphDetailModal.getGraphHeaderTitle(), graphDetailModal.getyMin());
                mChart.getAxisLeft().setAxisMinimum((float) Math.floor(minYValue));

            }

            if(graphDetailModal.getyMax()!=-8.888889E07F) {
                float maxYValue = GraphDataParser.convertValue(context, graphDetailModal.getGraphCategory(),
                        graphDetailModal.getGraphHeaderTitle(), graphDetailModal.getyMax());
                mChart.getAxisLeft().setAxisMaximum((float) Math.ceil(maxYValue));

            }
            mChart.animateX(500);

            CustomDayAxisValueFormatter xAxisFormatter = new CustomDayAxisValueFormatter(mChart);
            XAxis xAxis = mChart.getXAxis();
            xAxis.setValueFormatter(xAxisFormatter);

            new MyAxisValueFormatter();

            XYMarkerViewLineGraph mv = new XYMarkerViewLineGraph(context);
            mv.setChartView(mChart); // For bounds control
            mChart.setMarker(mv); // Set the marker to the chart

            // Redraws the chart so the new data, bounds, formatter and marker take effect.
            mChart.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null) {
            return;
        }
        // Points with a Y of exactly zero do not reach the click listener.
        if (e.getY() == 0) {

        } else {
            try {
                // The entry data is the GraphPointItem attached in setData; a failed cast or a
                // null listener is caught and only printed.
                GraphModel.GraphPointItem graphPointItem = (GraphModel.GraphPointItem) e.getData();
                mGraphPointClickListener.onDataPointClick(graphPointItem.graphTitle,graphPointItem.date);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onNothingSelected() {
    }


}
