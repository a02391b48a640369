/*
 * Turns a GraphCollections into GraphTableModel rows for a table. dataByGraphCollection picks the
 * path. With more than one series, blood pressure readings are merged by timestamp and nutrition
 * meals are joined by index. With one series, each point becomes a row whose value is
 * unit-converted and labelled. Dates are reformatted by the collection's grouping, and the
 * single-series and meal paths then reorder rows by date. The unit preference is read once in the
 * constructor, so a later change needs a new formatter.
 */
package com.prinevio.ichframework.graph.ui.model;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GraphTableDataFormatter {

    private GraphCollections graphCollections;
    private Context context;
    /**
     * Exact map keys the blood pressure and meal paths look up; the series must be stored under
     * these names.
     */
    private final String SYSTOLIC_KEY = "bloodpressure_systolic";
    private final String DIASOTLIC_KEY = "bloodpressure_diastolic";
    private final String BREAKFAST_KEY = "breakfast";
    private final String LUNCH_KEY = "lunch";
    private final String DINNER_KEY = "dinner";
    private Calendar calendar = Calendar.getInstance();
    /**
     * Separator placed between prefix, value and unit in every formatted value.
     */
    private String addExtraSpace = " ";
    private String unitPreference;

    /**
     * Captures the unit preference once; later code compares it with "standard" and "metric".
     */
    public GraphTableDataFormatter(Context context, GraphCollections graphCollections) {
        unitPreference = AppSharedPref.getUnitMeasurement(context);
        this.graphCollections = graphCollections;
        this.context = context;
    }

    /**
     * Returns null when there is more than one series and the collection type is neither "vital"
     * nor "nutrition", ignoring case. A map with one entry or none goes to getOtherFormatterData.
     */
    public List<GraphTableModel> dataByGraphCollection() {
        String collectionType = graphCollections.getCollectionType();
        List<GraphTableModel> listData = null;
        if (graphCollections.getCollections().size() > 1 ) {
            if (collectionType.equalsIgnoreCase("vital")){
                listData = getBloodPressureFormattedData();
            } else if (collectionType.equalsIgnoreCase("nutrition") ){
                listData = getMealConsumptionFormattedData();
            }
        } else {
            listData = getOtherFormatterData();
        }
        return listData;
    }

    /**
     * Builds one row per point of the first series. Each row gets a reformatted date, guidance
     * count, min and max dates, the title, and a value that is converted for vitals and then
     * labelled by formatValue.
     */
    private List<GraphTableModel> getOtherFormatterData() {
        List<GraphTableModel> tableData = new ArrayList<>();
        List<List<GraphValue>> gData = new ArrayList<>(graphCollections.getCollections().values());
        String title = graphCollections.getTitle();
        // Walks the whole key set, so key ends as the last key and becomes each row's vital name;
        // with a single series this is the series read below.
        Iterator<String> itr = graphCollections.getCollections().keySet().iterator();
        String key = "";
        while (itr.hasNext()) {
            key = itr.next();
        }



        // Expects at least one series; with an empty map, get(0) throws IndexOutOfBoundsException.
        for (GraphValue gValue : gData.get(0)) {
            GraphTableModel graphTableModel = new GraphTableModel();
            graphTableModel.setDate(getDateFormatted(gValue.getDate()));
            graphTableModel.setGuidanceCount(gValue.getGuidanceCount());
            graphTableModel.setMaxDate(gValue.getMaxDate());
            graphTableModel.setMinDate(gValue.getMinDate());
            graphTableModel.setVital(key);
            graphTableModel.setTitle(title);
            graphTableModel.setValue(formatValue(getVitalValues(context, gValue.getValue()),gValue.getTableToolTip()));

            tableData.add(graphTableModel);
        }

        sorList(tableData);

        return tableData;
    }

    /**
     * Joins prefix, value and suffix with spaces: prefix "BP", value "120/80" and suffix "mmHg"
     * give "BP 120/80 mmHg".
     */
    private String formatBPValue(String value) {
        return new StringBuilder().append(graphCollections.getTooltipPrefix())
                .append(addExtraSpace).append(value).append(addExtraSpace)
                .append(graphCollections.getTooltipSuffix()).toString();
    }

    /**
     * For "healthtracker" collections the number is dropped and only the severity text is
     * returned. Otherwise the number is formatted with the default locale's NumberFormat and
     * placed between the tooltip prefix and the unit label. In an English locale, prefix "pre",
     * value 1234.5 and unit "lb" give "pre 1,234.5 lb".
     */
    private String formatValue(double value,String tableToolTip) {
        String formattedData = NumberFormat.getInstance().format(value);
        String yaxisLabel = "";
        if (graphCollections.getCollectionType().equalsIgnoreCase("healthtracker") ) {
            yaxisLabel = getSeverityText(value,tableToolTip,graphCollections.isCollectionChart());
        } else {
            yaxisLabel = returnVitalYLabel(context);
            yaxisLabel = new StringBuilder().append(graphCollections.getTooltipPrefix())
                    .append(addExtraSpace).append(formattedData).append(addExtraSpace)
                    .append(yaxisLabel).toString();
        }
        return yaxisLabel;
    }

    /**
     * Produces one row per merged reading, in the newest-first order getMergedBPData returns, with
     * the vital fixed to "BloodPressure"; this path does not call sorList.
     */
    private List<GraphTableModel> getBloodPressureFormattedData() {
        // Both keys must be present: a missing series gives null here, and getMergedBPData fails
        // when it calls size().
        List<GraphValue> systolicList = graphCollections.getCollections().get(SYSTOLIC_KEY);
        List<GraphValue> diasotlicList = graphCollections.getCollections().get(DIASOTLIC_KEY);
        String title = graphCollections.getTitle();
        List<GraphValue> mergedBPValues = getMergedBPData(systolicList, diasotlicList);
        List<GraphTableModel> tabelData = new ArrayList<>();
        if (mergedBPValues != null && mergedBPValues.size() > 0) {
            for (int i = 0; i < mergedBPValues.size(); i++) {
                GraphTableModel tableModel = new GraphTableModel();
                GraphValue value = mergedBPValues.get(i);
                String date = value.getDate();
                String mergedValue = value.getMergeValue();
                tableModel.setDate(getDateFormatted(date));
                tableModel.setValue(formatBPValue(mergedValue));
                tableModel.setMinDate(value.getMinDate());
                tableModel.setMaxDate(value.getMaxDate());
                tableModel.setGuidanceCount(mergedBPValues.get(i).getGuidanceCount());
                tableModel.setVital("BloodPressure");
                tableModel.setTitle(title);
                tabelData.add(tableModel);
            }
        }

        return tabelData;
    }

    /**
     * Pairs readings by the instant parsed from their date strings. Each systolic point gets the
     * merge value "systolic/diastolic", or "systolic/ -- " when no diastolic point shares its
     * date, and the two guidance counts are added with negatives taken as 0. Diastolic points with
     * no systolic partner become " -- /diastolic". The input GraphValue objects are changed in
     * place. For example, systolic at 9:00 and 10:00 with diastolic at 9:00 and 11:00 give 11:00 "
     * -- /d", 10:00 "s/ -- ", 9:00 "s/d".
     */
    private List<GraphValue> getMergedBPData(List<GraphValue> systolicList, List<GraphValue> diasotlicList) {
        int diastolicSize = diasotlicList.size();
        int systolicSize = systolicList.size();

        LinkedHashMap<Date, GraphValue> resultMap = new LinkedHashMap<>();
        LinkedHashMap<Date, GraphValue> bpDataMap = new LinkedHashMap<Date, GraphValue>();
        try {
            for (int i = 0; i < diastolicSize; i++) {
                GraphValue gValue = diasotlicList.get(i);
                Date date = DateUtils.graphSimpleDateFormat.parse(gValue.getDate());
                // Two diastolic points at the same instant leave only the later one in the index.
                bpDataMap.put(date, gValue);
            }

            // Process the Systolic values by checking the with diastolic event date mach
            for (int i = 0; i < systolicSize; i++) {
                GraphValue gValue = systolicList.get(i);
                int guidanceCount = gValue.getGuidanceCount() > 0 ? gValue.getGuidanceCount() : 0;

                Date date = DateUtils.graphSimpleDateFormat.parse(gValue.getDate());

                String value = "";
                if (bpDataMap.containsKey(date)) {

                    GraphValue diastolicValue = bpDataMap.get(date);
                    value = value + Utils.convertToSingleFraction(diastolicValue.getValue());
                    if (diastolicValue.getGuidanceCount() > 0)
                        guidanceCount += diastolicValue.getGuidanceCount();
                } else
                    value = " -- ";

                value = Utils.convertToSingleFraction(gValue.getValue()) + "/" + value;
                gValue.setMergeValue(value);
                gValue.setGuidanceCount(guidanceCount);


                // Keyed by instant, so a later systolic point at the same date replaces the
                // earlier one in the result.
                resultMap.put(DateUtils.graphSimpleDateFormat.parse(gValue.getDate()), gValue);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // lets process the datas which is not there in systollic but there in diastolic
        for (Map.Entry<Date, GraphValue> entry : bpDataMap.entrySet()) {
            GraphValue diastolicGraphValue = bpDataMap.get(entry.getKey());
            if (!resultMap.containsKey(entry.getKey())) {
                String value = " -- " + "/" + Utils.convertToSingleFraction(diastolicGraphValue.getValue());
                diastolicGraphValue.setMergeValue(value);
                resultMap.put(entry.getKey(), diastolicGraphValue);
            }
        }

        // The result keeps insertion order until the descending sort below; a pair where either
        // date fails to parse compares as equal.
        ArrayList<GraphValue> mergedBPValues = new ArrayList<>(resultMap.values());

        // Newest date first.
        Collections.sort(mergedBPValues, new Comparator<GraphValue>() {
            @Override
            public int compare(GraphValue oo1, GraphValue oo2) {
                Date d1 = null;
                Date d2 = null;
                try {
                    d1 = DateUtils.graphSimpleDateFormat.parse(oo1.getDate());
                    d2 = DateUtils.graphSimpleDateFormat.parse(oo2.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if ((d1 != null) && (d2 != null))
                    return d2.compareTo(d1);
                else
                    return 0;
            }
        });

        return mergedBPValues;
    }

    /**
     * Builds one row per breakfast point and joins the lunch and dinner points at the same index,
     * so those lists must be at least as long or get(i) throws. Each value holds up to three lines
     * of "percent% - meal name". The date is set only when all three points share the same date
     * ignoring case; otherwise it is left unset.
     */
    private List<GraphTableModel> getMealConsumptionFormattedData() {
        List<GraphValue> breakfastList = graphCollections.getCollections().get(BREAKFAST_KEY);
        List<GraphValue> lunchList = graphCollections.getCollections().get(LUNCH_KEY);
        List<GraphValue> dinnerList = graphCollections.getCollections().get(DINNER_KEY);

        String title = graphCollections.getTitle();

        List<GraphTableModel> tableData = new ArrayList<>();
        for (int i = 0; i < breakfastList.size(); i++) {
            GraphTableModel graphTableModel = new GraphTableModel();
            graphTableModel.setTitle(title);
            StringBuilder value = new StringBuilder();


            value.append(NumberFormat.getInstance().format(breakfastList.get(i).getValue())+"%  - "+context.getString(R.string.graph_breakfast));

            // A null element at this index leaves out the lunch line; the dinner check below works
            // the same way.
            if (lunchList.get(i) != null) {
                value.append("\n"+NumberFormat.getInstance().format(lunchList.get(i).getValue())+"%  -  "+context.getString(R.string.graph_lunch));
            }

            if (dinnerList.get(i) != null) {
                value.append("\n"+NumberFormat.getInstance().format(dinnerList.get(i).getValue())+"%  -  "+context.getString(R.string.graph_dinner));
            }

            graphTableModel.setValue(value.toString());

            if ((breakfastList.get(i).getDate() != null) && lunchList.get(i) != null && dinnerList.get(i) != null
                    && breakfastList.get(i).getDate().equalsIgnoreCase(lunchList.get(i).getDate())
                    && breakfastList.get(i).getDate().equalsIgnoreCase(dinnerList.get(i).getDate())) {
                graphTableModel.setDate(getDateFormatted(breakfastList.get(i).getDate()));
            }
            tableData.add(graphTableModel);
        }

        sorList(tableData);
        return tableData;
    }

    /**
     * Reverses the rows, then stably sorts them oldest first by each row's date string parsed with
     * DateUtils.graphSimpleDateFormat. Pairs where either date is missing or unparseable compare
     * as equal, so they keep their reversed relative order.
     */
    private void sorList(List<GraphTableModel> tableData) {
        Collections.reverse(tableData);

        Collections.sort(tableData, new Comparator<GraphTableModel>() {
            @Override
            public int compare(GraphTableModel oo1, GraphTableModel oo2) {

                Date d1 = getParsedDate(oo1.getDate());
                Date d2 = getParsedDate(oo2.getDate());
                if ((d1 != null) && (d2 != null))
                    return d1.compareTo(d2);
                else
                    return 0;
            }
        });
    }

    /**
     * Returns null instead of throwing for any parse failure, including a null string.
     */
    private Date getParsedDate(String dateStr) {
        try {
            return DateUtils.graphSimpleDateFormat.parse(dateStr);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * Outside collection charts, the point's table tooltip is returned trimmed. In collection
     * charts, the values 0 to 4 pick string resources from no issue to very severe. Any other
     * value, such as 2.5 or 5, gives an empty string.
     */
    private String getSeverityText(double value, String tooTip,boolean isCollectionChart) {
        String severityText = "";
        if (!isCollectionChart){
            severityText = tooTip.trim();
        } else {
            if (value == 0) {
                severityText = context.getResources().getString(R.string.no_issue);
            } else if (value == 1) {
                severityText = context.getResources().getString(R.string.minor);
            } else if (value == 2) {
                severityText = context.getResources().getString(R.string.moderate);
            } else if (value == 3) {
                severityText = context.getResources().getString(R.string.severe);
            } else if (value == 4) {
                severityText = context.getResources().getString(R.string.very_severe);
            }
        }
        return severityText;
    }
    
    /**
     * Only "vital" collections are changed. With the "standard" preference, weight is converted
     * from kilograms to pounds, and temperature or skin temperature from Celsius to Fahrenheit. A
     * blood sugar value, stored in mg/dL, is rounded with convertToSingleFraction when the user's
     * unit is mg/dL and converted with convertMiliGramToMiliMoles otherwise. It is then parsed
     * back to a double; a zero value stays 0.
     */
    private double getVitalValues(Context context, double value) {
        if (graphCollections.getCollectionType().equalsIgnoreCase("vital")) {
            String rountedConvertedValue = "0";

            if (unitPreference.equalsIgnoreCase("standard")) {
                if (graphCollections.getCollections().containsKey("weight")) {
                    //Kg to Lb
                    value = Utils.convertKgtoLB(value);
                } else if (graphCollections.getCollections().containsKey("temperature") || graphCollections.getCollections().containsKey("skintemperature")) {
                    //Celicus to Farenheit
                    value = Utils.convertCelicusToFahrenheit(value);
                }
            }

            //Adjust the user selected sugar unit, the source will be mg/dl
            if (graphCollections.getCollections().containsKey("bloodsugar")) {
                if (UserPreference.getUserData(context).getGlucoseUnit().equalsIgnoreCase("mg/dL")) {
                    if (value != 0) {
                        double mydoubleValue = Double.parseDouble("" + value);

                        rountedConvertedValue = "" + Utils.convertToSingleFraction(mydoubleValue);
                    } else {
                        rountedConvertedValue = "0";
                    }
                } else {
                    if (value != 0) {
                        double mydoubleValue = Double.parseDouble("" + value);

                        rountedConvertedValue = "" + Utils.convertMiliGramToMiliMoles(mydoubleValue);
                    } else {
                        rountedConvertedValue = "0";
                    }
                }


                value = Double.parseDouble(rountedConvertedValue);
            }
        }
        return value;
    }

    /**
     * Starts from the collection's tooltip suffix and replaces it only for vitals. Weight and
     * temperature use the metric string resource when the preference equals "metric" exactly, case
     * included, and the standard one otherwise. Blood sugar shows "mmol/L" when the user's unit
     * matches it ignoring case, and "mg/dL" otherwise.
     */
    private String returnVitalYLabel(Context context) {
        String type = graphCollections.getCollectionType();
        String tooltipSuffix = graphCollections.getTooltipSuffix();

        if (type.equalsIgnoreCase("vital")) {
            if (graphCollections.getCollections().containsKey("weight")) {
                if(unitPreference.equals("metric")){
                    tooltipSuffix = context.getString(R.string.vital_weight_matric_unit);
                }else{
                    tooltipSuffix = context.getString(R.string.vital_weight_standard_unit);
                }
            } else if (graphCollections.getCollections().containsKey("temperature") || graphCollections.getCollections().containsKey("skintemperature")) {
                if(unitPreference.equals("metric")){
                    tooltipSuffix = context.getString(R.string.vital_temp_matric_unit);
                }else{
                    tooltipSuffix = context.getString(R.string.vital_temp_statndard_unit);
                }
            }else if (graphCollections.getCollections().containsKey("bloodsugar")) {
                tooltipSuffix = UserPreference.getUserData(context).getGlucoseUnit().equalsIgnoreCase("mmol/L") ? "mmol/L" : "mg/dL";
            }
        }

        return tooltipSuffix;
    }

    /**
     * Nutrition dates use DateUtils.getShortDateFormatFromGraphFormat. Other dates are parsed from
     * GRAPH_DATE_FORMAT and rewritten with a pattern chosen by groupBy, ignoring case; "week"
     * shares the "day" pattern, and "year" keeps only the four-digit year.
     */
    private String getDateFormatted(String date) {
        String type = graphCollections.getGroupBy();
        if (graphCollections.getCollectionType().equalsIgnoreCase("nutrition") ) {
            date = DateUtils.getShortDateFormatFromGraphFormat(date);

        } else {
            // Default for unknown or empty groupBy values; SimpleDateFormat uses the default
            // locale, so month names and AM/PM markers follow it.
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy hh:mm a");
            if (type.equalsIgnoreCase("day")) {
                formatter = new SimpleDateFormat("MM/dd/yy");
            } else if (type.equalsIgnoreCase("hour")) {
                formatter = new SimpleDateFormat("MM/dd/yy hh a");
            }else if (type.equalsIgnoreCase("minute")) {
                formatter = new SimpleDateFormat("MM/dd/yy hh:mm a");
            } else if (type.equalsIgnoreCase("week")) {
                formatter = new SimpleDateFormat("MM/dd/yy");
            } else if (type.equalsIgnoreCase("month")) {
                formatter = new SimpleDateFormat("MMM, yyyy");
            } else if (type.equalsIgnoreCase("year")) {
                formatter = new SimpleDateFormat("yyyy");
            } else if (type.equalsIgnoreCase("ungrouped")) {
                formatter = new SimpleDateFormat("MM/dd/yy hh:mm:ss a");
            }

            date = DateUtils.convertDateFormat(date, DateUtils.GRAPH_DATE_FORMAT, formatter);

        }

        return date;
    }
}
