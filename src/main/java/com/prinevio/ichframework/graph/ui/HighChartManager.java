/*
 * Turns a GraphCollections of dated readings into Highcharts options for a line, column or scatter
 * chart and installs them on an HIChartView. setChart is the entry point: it caches the unit
 * preference and context, rewrites each point's tooltip into a display string, then builds axes,
 * legend, tooltip and series for the requested chart type. Unit conversion for weight, temperature
 * and blood sugar, and parsing of date strings to epoch milliseconds, are shared by the tooltip
 * pass and the series builders, so tooltips and plotted y values use the same converted numbers.
 * The nutrition flag set during the tooltip pass changes how later dates are parsed and formatted.
 */
package com.prinevio.ichframework.graph.ui;

import android.content.Context;

import com.highsoft.highcharts.common.HIColor;
import com.highsoft.highcharts.common.hichartsclasses.HIChart;
import com.highsoft.highcharts.common.hichartsclasses.HIColumn;
import com.highsoft.highcharts.common.hichartsclasses.HICondition;
import com.highsoft.highcharts.common.hichartsclasses.HICredits;
import com.highsoft.highcharts.common.hichartsclasses.HIDateTimeLabelFormats;
import com.highsoft.highcharts.common.hichartsclasses.HIDay;
import com.highsoft.highcharts.common.hichartsclasses.HIExporting;
import com.highsoft.highcharts.common.hichartsclasses.HIHour;
import com.highsoft.highcharts.common.hichartsclasses.HIHover;
import com.highsoft.highcharts.common.hichartsclasses.HILabels;
import com.highsoft.highcharts.common.hichartsclasses.HILegend;
import com.highsoft.highcharts.common.hichartsclasses.HILine;
import com.highsoft.highcharts.common.hichartsclasses.HIMarker;
import com.highsoft.highcharts.common.hichartsclasses.HIMinute;
import com.highsoft.highcharts.common.hichartsclasses.HIMonth;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotBands;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIResponsive;
import com.highsoft.highcharts.common.hichartsclasses.HIRules;
import com.highsoft.highcharts.common.hichartsclasses.HIScatter;
import com.highsoft.highcharts.common.hichartsclasses.HISeries;
import com.highsoft.highcharts.common.hichartsclasses.HIStates;
import com.highsoft.highcharts.common.hichartsclasses.HITitle;
import com.highsoft.highcharts.common.hichartsclasses.HITooltip;
import com.highsoft.highcharts.common.hichartsclasses.HIWeek;
import com.highsoft.highcharts.common.hichartsclasses.HIXAxis;
import com.highsoft.highcharts.common.hichartsclasses.HIYAxis;
import com.highsoft.highcharts.common.hichartsclasses.HIYear;
import com.highsoft.highcharts.core.HIChartView;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.graph.ui.model.GraphCollections;
import com.prinevio.ichframework.graph.ui.model.GraphValue;
import com.prinevio.ichframework.graph.ui.model.Points;
import com.prinevio.ichframework.medicalsummary.utils.GraphUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class HighChartManager {
    /**
     * Set to true by setTooltipInCollection when the collection type is nutrition; getAreaList,
     * the bubble builder and getDateFormattedString read it afterwards, so the tooltip pass must
     * run first.
     */
    private boolean isNutritionGraph = false;
    /**
     * Unit system read from shared preferences on each setChart call; "standard" triggers kg-to-lb
     * and Celsius-to-Fahrenheit conversion, and the y label shows metric units only when it equals
     * "metric".
     */
    private String unitPreference;
    /**
     * Cached by setChart because setTooltipInCollection reads this field rather than taking a
     * context parameter.
     */
    private Context context;
    /**
     * Highcharts series type names; setOptionsForChart compares the requested type against them
     * ignoring case, and any other type gets no series.
     */
    public static final String LINE_CHART = "line";
    public static final String BAR_CHART = "column";
    public static final String BUBBLE_CHART = "scatter";

    /**
     * Order matters: unitPreference and context are stored before setTooltipInCollection runs
     * because it reads both fields, and the tooltip pass must finish before the options are built
     * since the series copy each point's rewritten tooltip. The same view instance is returned
     * after its options are replaced.
     */
    HIChartView setChart(Context context, HIChartView highChartView, String chartType, GraphCollections graphData, boolean shouldGraphBeLowColor, long minRange, long maxRange) {
        unitPreference = AppSharedPref.getUnitMeasurement(context);
        this.context=context;
        HIOptions hiOptions = setOptionsForChart(context, chartType, setTooltipInCollection(graphData), minRange, maxRange, unitPreference);
        highChartView.setOptions(hiOptions);
        return highChartView;
    }

    /**
     * Mutates the given collection in place and returns it. For each point the incoming tooltip is
     * first copied to the table tooltip, so table views keep the text as it arrived while the
     * chart gets a formatted string.
     */
    private GraphCollections setTooltipInCollection(GraphCollections graphData) {
        String prefix = graphData.getTooltipPrefix();
        String unit = returnVitalYLabel(context,graphData, this.unitPreference);
        boolean isCollectionChart = graphData.isCollectionChart();
        // The unit label is always empty for healthtracker data (see returnVitalYLabel), so the
        // healthtracker branch below adds only the prefix and a trailing space.
        boolean isHealthtracker = graphData.getCollectionType().equalsIgnoreCase("healthtracker");
        if (graphData.getCollectionType().equalsIgnoreCase("nutrition")) {
            isNutritionGraph = true;
        }

        for (Map.Entry<String, List<GraphValue>> entryList : graphData.getCollections().entrySet()) {
            List<GraphValue> values = entryList.getValue();
            for (GraphValue point : values) {

                point.setTableToolTip(point.getTooltip());

                // Healthtracker points keep their own tooltip text: a non-collection chart wraps
                // it as prefix + tooltip + unit, and a collection chart leaves it untouched;
                // neither path converts the numeric value.
                if (isHealthtracker) {
                    if (!isCollectionChart) point.setTooltip(prefix + " " + point.getTooltip() + " " + unit);
                    continue;
                }
                double value = getVitalValues(context,graphData, unitPreference, point.getValue());

                // Other types get a tooltip built from the numeric value after unit conversion,
                // e.g. prefix "Weight", a stored value converted to pounds under the standard
                // preference, then the localized number and the unit label from returnVitalYLabel.
                point.setTooltip(prefix + " " + Utils.localNumberFormat(value + "") + " " + unit);
            }
        }

        return graphData;
    }

    /**
     * Zoom type "xy" lets the user zoom both axes.
     */
    private HIChart getHIChart(String type) {
        HIChart chart = new HIChart();
        chart.setType(type);
        chart.setZoomType("xy");
        return chart;
    }


    private HITitle getHITitle() {
        HITitle title = new HITitle();
        title.setText("");
        return title;
    }

    private HIExporting getHIExporting() {
        HIExporting hiExporting = new HIExporting();
        hiExporting.setEnabled(false);
        return hiExporting;
    }

    /**
     * min and max are optional: a null bound is not set, so Highcharts picks that end from the
     * data. Labels appear on every second tick, and a null plotBands list leaves the axis without
     * reference bands.
     */
    private HIYAxis getHIYAxis(Double min, Double max, String title, boolean isLabelEnable, ArrayList<HIPlotBands> plotBands) {
        HIYAxis yAxis = new HIYAxis();
        if (min != null) yAxis.setMin(min);
        if (max != null) yAxis.setMax(max);

        yAxis.setLineWidth(0.5);
        yAxis.setTitle(new HITitle());
        yAxis.setLabels(new HILabels());
        yAxis.getLabels().setEnabled(isLabelEnable);
        yAxis.getLabels().setStep(2);
        yAxis.getTitle().setText(title);
        if (plotBands != null) {
            yAxis.setPlotBands(plotBands);
        }
        return yAxis;
    }

    /**
     * Bounds are epoch milliseconds from the caller's range; start and end on tick may widen the
     * visible range to the nearest tick beyond them.
     */
    private HIXAxis getHIXAxis(long startDate, long endDate) {
        HIXAxis xAxis = new HIXAxis();
        xAxis.setType("datetime");
        xAxis.setLabels(new HILabels());
        xAxis.getLabels().setRotation(-45);
        xAxis.setDateTimeLabelFormats(getDateTimeLabelFormat());
        xAxis.setEndOnTick(true);
        xAxis.setStartOnTick(true);
        xAxis.setMin(startDate);
        xAxis.setMax(endDate);
        return xAxis;
    }

    private HICredits getHICredits() {
        HICredits hiCredits = new HICredits();
        hiCredits.setEnabled(false);
        return hiCredits;
    }

    /**
     * setOptionsForChart enables the legend only when the collection holds more than one series,
     * except that a bubble collection chart forces it on.
     */
    private HILegend getHILegend(boolean enabled) {
        HILegend legend = new HILegend();
        legend.setLayout("horizontal");
        legend.setAlign("center");
        legend.setEnabled(enabled);
        return legend;
    }

    /**
     * The header shows the point's x value bold, formatted with the groupBy-dependent date
     * pattern; the body shows the custom tooltip property each Points object carries, i.e. the
     * string prepared in setTooltipInCollection.
     */
    private HITooltip getHIToolTip(GraphCollections data) {
        HITooltip toolTip = new HITooltip();
        toolTip.setFollowTouchMove(false);
        toolTip.setXDateFormat(getDateFormattedString(data.getGroupBy()));
        toolTip.setHeaderFormat("<b>{point.key}</b><br>");
        toolTip.setPointFormat("{point.tooltip}");
        return toolTip;
    }

    /**
     * Indices 0, 1 and 2 get distinct colors; every other index reuses the index 0 color, so a
     * fourth series looks like the first.
     */
    private HIColor getDataPointColor(int index) {
        if (index == 0) {
            return HIColor.initWithHexValue("3498db");// Blue
        } else if (index == 1) {
            return HIColor.initWithHexValue("f1c40f");//Yellow
        } else if (index == 2) {
            return HIColor.initWithHexValue("e74c3c");//Red
        }
        return HIColor.initWithHexValue("3498db");// default Blue
    }

    /**
     * Indices 0 to 4 line up with the severity names from getServerity, so a severity series and
     * its color come from the same index; any other index gets the default.
     */
    private HIColor getBubbleChartColor(int index) {
        if (index == 0) {
            return HIColor.initWithHexValue("AEAEAE");// None
        } else if (index == 1) {
            return HIColor.initWithHexValue("46FF3C");// Mild
        } else if (index == 2) {
            return HIColor.initWithHexValue("FFC400");//Moderate
        } else if (index == 3) {
            return HIColor.initWithHexValue("FF7A00");//Severe
        } else if (index == 4) {
            return HIColor.initWithHexValue("FF161F");// Very Severe
        }
        return HIColor.initWithHexValue("008ee4");// default Blue
    }

    /**
     * Bands are built only when both reference bounds exist; a null result is passed to
     * getHIYAxis, which then adds no bands.
     */
    private ArrayList<HIPlotBands> getPlotBands(GraphCollections rangeRef) {

        if (rangeRef.getReferenceRangeHigh() != null && rangeRef.getReferenceRangeLow() != null) {

            return GraphUtils.setPlotBandYAxis(rangeRef.getReferenceRangeLow(), rangeRef.getReferenceRangeHigh());
        }

        return null;
    }

    private HIOptions setOptionsForChart(Context context, String chartType, GraphCollections graphData, long minRange, long maxRange, String unitPreference) {
        HIOptions options = new HIOptions();
        options.setChart(getHIChart(chartType));
        options.setTitle(getHITitle());
        options.setExporting(getHIExporting());
        options.setCredits(getHICredits());
        // Label text depends on the collection type and on which vital keys the collection
        // contains, not on the chart type.
        String yLabel =returnVitalYLabel(context,graphData, unitPreference);

        Double yAxisLowRage=null;
        Double yAxisHighRage=null;
        // The axis range is converted into display units the same way as the points, so a weight
        // range in kilograms matches point values shown in pounds.
        if(graphData.getLowRange()!=null){
            yAxisLowRage = getVitalValues(context,graphData, unitPreference, graphData.getLowRange());
        }
        if(graphData.getHighRange()!=null){
            yAxisHighRage = getVitalValues(context,graphData, unitPreference, graphData.getHighRange());
        }

        // An explicit y axis is set only when both converted bounds exist; otherwise Highcharts
        // derives it from the data.
        if(yAxisHighRage !=null && yAxisLowRage!=null){
            options.setYAxis(new ArrayList<>(Collections.singletonList(getHIYAxis(yAxisLowRage, yAxisHighRage, yLabel, true, getPlotBands(graphData)))));
        }
        options.setXAxis(new ArrayList<>(Collections.singletonList(getHIXAxis(minRange, maxRange))));
        options.setLegend(getHILegend(graphData.getCollections().size() > 1));
        // Tooltip options are attached at chart level here; below 500 px of width the responsive
        // rule places the legend horizontally, centered at the bottom.
        if (chartType.equalsIgnoreCase(LINE_CHART)) {
            HISeries series = new HISeries();
            series.setAllowPointSelect(true);
            HIStates states = new HIStates();
            states.setHover(new HIHover());
            states.getHover().setLineWidth(1);
            options.setTooltip(getHIToolTip(graphData));
            HIResponsive responsive = new HIResponsive();
            HIRules rules = new HIRules();
            rules.setCondition(new HICondition());
            rules.getCondition().setMaxWidth(500);
            Map<String, Object> hashMap1 = new HashMap<>();
            Map<String, Object> hashMap2 = new HashMap<>();
            hashMap2.put("layout", "horizontal");
            hashMap2.put("align", "center");
            hashMap2.put("verticalAlign", "bottom");
            hashMap1.put("legend", hashMap2);
            rules.setChartOptions(hashMap1);
            responsive.setRules(new ArrayList<>(Collections.singletonList(rules)));
            options.setResponsive(responsive);

            List<HILine> graphDataLines = getFormattedDataForLineChart(context,graphData);
            options.setSeries(new ArrayList<>(graphDataLines));
        } else if (chartType.equalsIgnoreCase(BAR_CHART)) {
            HIPlotOptions plotOption = new HIPlotOptions();
            plotOption.setColumn(new HIColumn());
            plotOption.getColumn().setPointPadding(0.2);
            plotOption.getColumn().setBorderWidth(0);
            options.setPlotOptions(plotOption);
            options.setTooltip(getHIToolTip(graphData));
            List<HIColumn> columns = getFormattedDataForBarChart(context,graphData);
            options.setSeries(new ArrayList<>(columns));
        } else if (chartType.equalsIgnoreCase(BUBBLE_CHART)) {
            // The bubble chart replaces any y axis set above with one built from the raw,
            // unconverted range, hides y labels and takes its title from graphData's own y label,
            // because every bubble sits at the fixed y value 2.
            options.setYAxis(new ArrayList<>(Collections.singletonList(getHIYAxis(graphData.getLowRange(), graphData.getHighRange(), graphData.getYLabel(), false, getPlotBands(graphData)))));
            HIPlotOptions plotOption = new HIPlotOptions();
            plotOption.setScatter(new HIScatter());
            plotOption.getScatter().setMarker(new HIMarker());
            // Radius 10 markers with a gray outline on hover; the tooltip is attached both to the
            // scatter plot options and to the chart.
            plotOption.getScatter().getMarker().setRadius(10);
            plotOption.getScatter().getMarker().setStates(new HIStates());
            plotOption.getScatter().getMarker().getStates().setHover(new HIHover());
            plotOption.getScatter().getMarker().getStates().getHover().setEnabled(true);
            plotOption.getScatter().getMarker().getStates().getHover().setLineColor(HIColor.initWithRGB(100, 100, 100));
            plotOption.getScatter().setTooltip(getHIToolTip(graphData));
            options.setPlotOptions(plotOption);
            List<HIScatter> bubbleList = getFormatterDataForBubbleChart(graphData);
            options.setSeries(new ArrayList<>(bubbleList));
            // A collection bubble chart splits data into five severity series, so the legend is
            // forced on even when only one collection key exists.
            if (graphData.isCollectionChart()) options.setLegend(getHILegend(true));
            options.setTooltip(getHIToolTip(graphData));
        }
        return options;
    }

    /**
     * Builds one Points object per value in list order: x is epoch milliseconds from the date
     * string, y is the unit-converted value, and tooltip carries the string read by the
     * {point.tooltip} format. Nutrition dates are parsed with the plain graph format, other dates
     * through the localized pattern.
     */
    private ArrayList getAreaList(Context context,List<GraphValue> values,GraphCollections graphData) {
        ArrayList hiAreas = new ArrayList();
        for (int i = 0; i < values.size(); i++) {
            Points area = new Points();
            GraphValue point = values.get(i);
            point.setValue(point.getValue());
            if (isNutritionGraph) {
                area.setX(convertDateToLongWithOutTimeZone(point.getDate()));
            } else {
                area.setX(convertDateToLong(point.getDate()));
            }
            area.setY(getVitalValues(context,graphData, unitPreference, point.getValue()));
            area.setTooltip(point.getTooltip());
            hiAreas.add(area);
        }
        return hiAreas;
    }

    /**
     * The date is rewritten into the localized form of the graph date pattern and then parsed as
     * GMT, so the epoch value keeps the wall-clock time of the string instead of shifting by the
     * device offset. A ParseException is printed and the method returns 0, the epoch start.
     */
    private long convertDateToLong(String dateString) {
        long time = 0;
        try {
            String localPattern = new SimpleDateFormat(DateUtils.GRAPH_DATE_FORMAT).toLocalizedPattern();
            SimpleDateFormat currentDateFormat = new SimpleDateFormat(localPattern, Locale.getDefault());
            String formattedDate = DateUtils.convertDateFormat(dateString, DateUtils.GRAPH_DATE_FORMAT, currentDateFormat);
            currentDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = currentDateFormat.parse(formattedDate);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Parses the string directly with the graph date pattern, with no localized rewrite, and also
     * reads it as GMT. A ParseException is printed and 0 is returned.
     */
    private long convertDateToLongWithOutTimeZone(String dateString) {
        long time = 0;
        try {
            SimpleDateFormat currentDateFormat = new SimpleDateFormat(DateUtils.GRAPH_DATE_FORMAT);
            currentDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = currentDateFormat.parse(dateString);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * One HILine per collection entry, in the map's iteration order. Blood pressure keys are
     * replaced by localized names and pinned to fixed colors (systolic uses the index 0 color,
     * diastolic the index 1 color) whatever their position; other series are colored by their
     * position.
     */
    private List<HILine> getFormattedDataForLineChart(Context context,GraphCollections graphData) {
        List<HILine> graphDataLines = new ArrayList<>();
        int index = 0;
        for (Map.Entry<String, List<GraphValue>> entryList : graphData.getCollections().entrySet()) {
            String key = entryList.getKey();
            List<GraphValue> values = entryList.getValue();
            HILine line = new HILine();
            if (key.equalsIgnoreCase("bloodpressure_diastolic")) {
                key = context.getString(R.string.diastolic);
                line.setColor(getDataPointColor(1));
            } else if (key.equalsIgnoreCase("bloodpressure_systolic")) {
                key = context.getString(R.string.systolic);
                line.setColor(getDataPointColor(0));
            } else {
                line.setColor(getDataPointColor(index));
            }
            line.setName(key);
            line.setLineWidth(0.5);
            // A turbo threshold of 0 turns off Highcharts' turbo limit, so each point object with
            // its tooltip property is accepted at any series length.
            line.setTurboThreshold(0);
            line.setMarker(new HIMarker());
            line.getMarker().setSymbol("Circle");
            line.getMarker().setEnabled(true);
            ArrayList hiAreas = getAreaList(context,values,graphData);

            line.setData(new ArrayList<>(hiAreas));
            graphDataLines.add(line);
            index += 1;
        }
        return graphDataLines;
    }

    /**
     * Same shape as the line builder but with columns: keys are used as names unchanged and color
     * follows position only.
     */
    private List<HIColumn> getFormattedDataForBarChart(Context context,GraphCollections graphData) {
        List<HIColumn> barCharts = new ArrayList<>();
        int index = 0;
        for (Map.Entry<String, List<GraphValue>> entryList : graphData.getCollections().entrySet()) {
            String key = entryList.getKey();
            List<GraphValue> values = entryList.getValue();
            HIColumn column = new HIColumn();
            column.setName(key);
            column.setLineWidth(0.5);
            column.setTurboThreshold(0);
            column.setMarker(new HIMarker());
            column.getMarker().setSymbol("Circle");
            column.setColor(getDataPointColor(index));
            ArrayList hiAreas = getAreaList(context,values,graphData);

            column.setData(new ArrayList<>(hiAreas));
            barCharts.add(column);
            index += 1;
        }
        return barCharts;
    }

    /**
     * In a collection chart each entry yields five scatter series, one per severity index 0 to 4,
     * and a point joins a series only when its value equals that index exactly; fractional values
     * or values outside 0 to 4 go into no series. Otherwise each entry becomes a single series in
     * the index 0 color.
     */
    private List<HIScatter> getFormatterDataForBubbleChart(GraphCollections graphData) {
        List<HIScatter> bubbleCharts = new ArrayList<>();
        for (Map.Entry<String, List<GraphValue>> entryList : graphData.getCollections().entrySet()) {
            String key = entryList.getKey();
            List<GraphValue> values = entryList.getValue();
            if (graphData.isCollectionChart()) {
                for (int index = 0; index < 5; index++) {
                    ArrayList arrayList = new ArrayList<>();
                    HIScatter bubbles = new HIScatter();
                    bubbles.setName(getServerity(index));
                    bubbles.setMarker(new HIMarker());
                    bubbles.getMarker().setSymbol("Circle");
                    bubbles.setColor(getBubbleChartColor(index));
                    for (int i = 0; i < values.size(); i++) {
                        GraphValue point = values.get(i);
                        if (point.getValue() == index) {
                            Points bubblePoints = new Points();
                            if (isNutritionGraph) {
                                bubblePoints.setX(convertDateToLongWithOutTimeZone(point.getDate()));
                            } else {
                                bubblePoints.setX(convertDateToLong(point.getDate()));
                            }
                            // All bubbles sit at y = 2, so severity is shown by series color and
                            // name, not height; for example a value of 3 lands in the "Severe"
                            // series at y 2.
                            bubblePoints.setY(2);
                            bubblePoints.setTooltip(point.getTooltip());
                            arrayList.add(bubblePoints);
                        }
                    }
                    bubbles.setData(arrayList);
                    bubbleCharts.add(bubbles);
                }
            } else {
                HIScatter bubbles = new HIScatter();
                bubbles.setName(key);
                bubbles.setMarker(new HIMarker());
                bubbles.getMarker().setSymbol("Circle");
                bubbles.setColor(getDataPointColor(0));
                ArrayList bubbleListAsHiArea = getBubbleList(values);
                bubbles.setData(bubbleListAsHiArea);
                bubbleCharts.add(bubbles);
            }
        }
        return bubbleCharts;
    }

    /**
     * Builds points at the fixed y = 2 for the non-collection bubble chart; dates always go
     * through convertDateToLong, whatever the nutrition flag says.
     */
    private ArrayList getBubbleList(List<GraphValue> values) {
        ArrayList hiAreas = new ArrayList();
        for (int i = 0; i < values.size(); i++) {
            Points area = new Points();
            GraphValue point = values.get(i);
            area.setX(convertDateToLong(point.getDate()));
            area.setY(2);
            area.setTooltip(point.getTooltip());
            hiAreas.add(area);
        }
        return hiAreas;
    }

    /**
     * Healthtracker returns an empty label. Otherwise the tooltip suffix is used, except that for
     * vitals the label follows the data: weight and temperature pick metric or standard strings by
     * the exact preference value "metric", and blood sugar shows mmol/L only when the user's
     * glucose unit equals mmol/L ignoring case, otherwise mg/dL.
     */
    private String returnVitalYLabel(Context context,GraphCollections graphData, String unitPreference) {
        String vitalStandardUnit;
        if (graphData.getCollectionType().equalsIgnoreCase("healthtracker")) return "";
        vitalStandardUnit = graphData.getTooltipSuffix();
        if (graphData.getCollectionType().equalsIgnoreCase("vital")) {
            if (graphData.getCollections().containsKey("weight")) {
                vitalStandardUnit = unitPreference.equals("metric") ? context.getString(R.string.vital_weight_matric_unit) : context.getString(R.string.vital_weight_standard_unit);
            } else if (graphData.getCollections().containsKey("temperature") || graphData.getCollections().containsKey("skintemperature")) {
                vitalStandardUnit = unitPreference.equals("metric") ? context.getString(R.string.vital_temp_matric_unit) : context.getString(R.string.vital_temp_statndard_unit);
            } else if (graphData.getCollections().containsKey("bloodsugar")) {
                vitalStandardUnit = UserPreference.getUserData(context).getGlucoseUnit().equalsIgnoreCase("mmol/L") ? "mmol/L" : "mg/dL";
            }
        }
        return vitalStandardUnit;
    }

    /**
     * Only vital collections are converted; the collection keys decide the conversion for every
     * value, so a collection containing "weight" converts all its values as weight. Weight and
     * temperature convert only when the preference equals "standard" ignoring case.
     */
    private double getVitalValues(Context context,GraphCollections graphData, String unitPreference, Double value) {
        String convertStringResult;
        if (graphData.getCollectionType().equalsIgnoreCase("vital")) {
            if (unitPreference.equalsIgnoreCase("standard")) {
                if (graphData.getCollections().containsKey("weight")) {
                    value = Utils.convertKgtoLB(value);
                } else if (graphData.getCollections().containsKey("temperature") || graphData.getCollections().containsKey("skintemperature")) {
                    value = Utils.convertCelicusToFahrenheit(value);
                }
            }
            // Blood sugar values are read as milligrams: under mg/dL they are reduced to a single
            // decimal, otherwise converted to millimoles. Zero skips the helper and stays 0, and
            // the result goes through a string before being parsed back into a double.
            if (graphData.getCollections().containsKey("bloodsugar")) {
                if (UserPreference.getUserData(context).getGlucoseUnit().equalsIgnoreCase("mg/dL")) {
                    if (value != 0) {
                        double milligramDouble = Double.parseDouble(value + "");
                        convertStringResult = Utils.convertToSingleFraction(milligramDouble) + "";
                    } else {
                        convertStringResult = "0";
                    }
                } else {
                    if (value != 0) {
                        double milesDouble = Double.parseDouble(value + "");
                        convertStringResult = Utils.convertMiliGramToMiliMoles(milesDouble) + "";
                    } else {
                        convertStringResult = "0";
                    }
                }
                value = Double.parseDouble(convertStringResult);
            }
        }
        return value;
    }

    /**
     * Returns the Highcharts date pattern for the tooltip header. Nutrition charts always show
     * date only; otherwise the pattern follows groupBy, e.g. "hour" gives month/day/year plus the
     * 12-hour hour and am/pm, "ungrouped" adds seconds, and an unknown value falls back to minute
     * detail.
     */
    private String getDateFormattedString(String groupBy) {
        if (isNutritionGraph) return "%m/%d/%y";
        if (groupBy.equalsIgnoreCase("day")) {
            return "%m/%d/%y";
        } else if (groupBy.equalsIgnoreCase("hour")) {
            return "%m/%d/%y %I %P";
        } else if (groupBy.equalsIgnoreCase("minute")) {
            return "%m/%d/%y %I:%M %P";
        } else if (groupBy.equalsIgnoreCase("week")) {
            return "%m/%d/%y";
        } else if (groupBy.equalsIgnoreCase("month")) {
            return "%b '%Y";
        } else if (groupBy.equalsIgnoreCase("year")) {
            return "%Y";
        } else if (groupBy.equalsIgnoreCase("ungrouped")) {
            return "%m/%d/%y %I:%M:%S %P";
        }
        return "%m/%d/%y %I:%M %P";
    }

    /**
     * Axis tick label patterns, picked by Highcharts according to the tick interval: hour and
     * minute ticks show unpadded 12-hour time with am/pm, day and week ticks the full date, month
     * ticks the month with a two-digit year, and year ticks the year.
     */
    private HIDateTimeLabelFormats getDateTimeLabelFormat() {
        HIDateTimeLabelFormats dateTimeLabelFormats = new HIDateTimeLabelFormats();
        HIHour hour = new HIHour();
        hour.setMain("%l:%M %P");
        dateTimeLabelFormats.setHour(hour);
        HIMinute minute = new HIMinute();
        minute.setMain("%l:%M %P");
        dateTimeLabelFormats.setMinute(minute);
        HIDay day = new HIDay();
        day.setMain("%m/%d/%Y");
        dateTimeLabelFormats.setDay(day);
        HIWeek week = new HIWeek();
        week.setMain("%m/%d/%Y");
        dateTimeLabelFormats.setWeek(week);
        HIMonth month = new HIMonth();
        month.setMain("%b '%y");
        dateTimeLabelFormats.setMonth(month);
        HIYear year = new HIYear();
        year.setMain("%Y");
        dateTimeLabelFormats.setYear(year);
        return dateTimeLabelFormats;
    }
    /**
     * Indices 0 to 3 have their own names and every other index maps to "Very Severe"; the bubble
     * builder calls it only with 0 to 4, matching getBubbleChartColor.
     */
    private String getServerity(int index) {
        if (index == 0) {
            return "None";
        } else if (index == 1) {
            return "Mild";
        } else if (index == 2) {
            return "Moderate";
        } else if (index == 3) {
            return "Severe";
        }
        return "Very Severe";
    }
}
