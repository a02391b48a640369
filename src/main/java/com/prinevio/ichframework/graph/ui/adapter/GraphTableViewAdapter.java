/*
 * RecyclerView adapter that turns a GraphDetailModal into dated table rows. setData stores the
 * model and buildListData picks a build path. With more than one series, "nutrition" merges meal
 * series and "vital" merges two series into preformatted text sorted newest first. With one or
 * zero series, the points are listed in reverse and the spinner is hidden. onBindViewHolder
 * chooses row text by the same category and series-count rules, so build and bind logic must
 * change together. Each build shows the no-data label when its list ends up empty. Exceptions are
 * caught and printed, and the previous rows stay in place.
 */
package com.prinevio.ichframework.graph.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.graph.ui.HealthTrackerGraphFragment;
import com.prinevio.ichframework.model.GraphDetailModal;
import com.prinevio.ichframework.model.GraphModel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GraphTableViewAdapter extends RecyclerView.Adapter<GraphTableViewAdapter.MyViewHolder> {


    /**
     * Stays null until setData; binding reads it, but no binds happen before then because the list
     * starts empty.
     */
    private GraphDetailModal graphsData;
    private Context mContext;
    /**
     * Only hidden, on the single-series path; this adapter never makes it visible again.
     */
    private Spinner mSpinner;
    private TextView noDataFoundTv;
    /**
     * Starts empty, so getItemCount is 0 until a build fills it.
     */
    private List<GraphModel.GraphPointItem> list = new ArrayList<>();
    /**
     * Shared by every bind; getFormatDate overwrites its time on each call.
     */
    private Calendar calendar = Calendar.getInstance();

    public GraphTableViewAdapter(Context context, Spinner spinner, TextView dataFoundTv) {
        mContext = context;
        mSpinner = spinner;
        noDataFoundTv = dataFoundTv;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView valueTv, dateTv;

        public MyViewHolder(View view) {
            super(view);
            valueTv = view.findViewById(R.id.tv_value);
            dateTv = view.findViewById(R.id.tv_date);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.graph_table_view_row, parent, false);

        return new MyViewHolder(itemView);
    }


    /**
     * Rebuilds at once; each build path calls notifyDataSetChanged itself.
     */
    public void setData(GraphDetailModal graphModal){
        graphsData = graphModal;
        buildListData();
    }

    private void buildListData(){
        try{
            // Zero series also takes the else branch: buildData(0) then finds index 0 out of range
            // and shows the no-data label.
            if(graphsData.getGraphLists().size()>1){
                // A multi-series model with any other category, such as "healthtracker", builds
                // nothing, so the old rows remain and nothing is notified.
                if(graphsData.getGraphCategory().equalsIgnoreCase("nutrition")) {
                    buildMealConsumptionData();
                }else if(graphsData.getGraphCategory().equalsIgnoreCase("vital")) {
                    buildBloodPressureData();
                }
            }else{
                buildData(0);
                mSpinner.setVisibility(View.GONE);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void buildData(int idx){
        // Hidden first so an earlier empty state does not stick once data is present.
        noDataFoundTv.setVisibility(View.GONE);
        // An out-of-range index shows an empty list and the no-data label.
        if(idx < graphsData.getGraphLists().size()){
            LinkedHashMap<String, GraphModel.GraphPointItem> tempList = graphsData.getGraphLists().get(idx).getGraphPointListMap();
            list = new ArrayList<>(tempList.values());

            if(list.size() == 0){
                noDataFoundTv.setVisibility(View.VISIBLE);
            }
        }else{
            list = new ArrayList<>();
            noDataFoundTv.setVisibility(View.VISIBLE);
        }
        // Reverses the map's insertion order: points stored oldest first, say day1, day2, day3,
        // show as day3, day2, day1.
        Collections.reverse(list);
        notifyDataSetChanged();
    }

    // Merges the two series into "first / second" rows keyed by date, newest first.
    private void buildBloodPressureData(){
        noDataFoundTv.setVisibility(View.GONE);
        try{

            LinkedHashMap<String, GraphModel.GraphPointItem> firstMap = new LinkedHashMap<String, GraphModel.GraphPointItem>();
            LinkedHashMap<String, GraphModel.GraphPointItem> secondMap = new LinkedHashMap<String, GraphModel.GraphPointItem>();
            LinkedHashMap<String, GraphModel.GraphPointItem> combinedMap = new LinkedHashMap<String, GraphModel.GraphPointItem>();
            // The maps start empty, so a missing series just adds no rows and no "--" matches.
            if(graphsData.getGraphLists().size()>0){
                firstMap = graphsData.getGraphLists().get(0).getGraphPointListMap();
            }

            if(graphsData.getGraphLists().size()>1) {
                secondMap = graphsData.getGraphLists().get(1).getGraphPointListMap();
            }

            // First pass: every date in the first series gets a row, paired with the second
            // series' value on the same key or "--".
            for (Map.Entry<String, GraphModel.GraphPointItem> entry : firstMap.entrySet()) {
                GraphModel.GraphPointItem tooltipData = firstMap.get(entry.getKey());
                GraphModel.GraphPointItem newItem = new GraphModel.GraphPointItem();

                // NumberFormat here uses the default locale. Example: 120 and 80 with y-axis title
                // T give "120 / 80\tT". With no second value it gives "120 / --\tT".
                StringBuilder sb = new StringBuilder(NumberFormat.getInstance().format(tooltipData.graphValue));
                sb.append(" / ");

                if(secondMap.containsKey(entry.getKey())){
                    GraphModel.GraphPointItem title2Data = secondMap.get(entry.getKey());
                    sb.append(NumberFormat.getInstance().format(title2Data.graphValue));
                }else{
                    sb.append("--");
                }

                sb.append("\t"+graphsData.getYaxisTitle());
                newItem.graphToolTip = sb.toString();
                newItem.date = tooltipData.date;
                combinedMap.put(entry.getKey(), newItem);
            }
            // Second pass adds only dates missing from the first series, as "-- / value" plus the
            // title.
            for (Map.Entry<String, GraphModel.GraphPointItem> entry : secondMap.entrySet()) {

                GraphModel.GraphPointItem tooltipData = secondMap.get(entry.getKey());
                GraphModel.GraphPointItem newItem = new GraphModel.GraphPointItem();

                if(!firstMap.containsKey(entry.getKey())) {
                    StringBuilder sb = new StringBuilder("-- / " + NumberFormat.getInstance().format(tooltipData.graphValue));
                    sb.append("\t"+graphsData.getYaxisTitle());
                    newItem.graphToolTip = sb.toString();
                    newItem.date = tooltipData.date;
                    combinedMap.put(entry.getKey(), newItem);
                }
            }

            // Rows are in insertion order (first-series dates, then second-only dates) until the
            // sort below orders them by date.
            list = new ArrayList<>(combinedMap.values());

            // Sorts newest first. If either date fails to parse, the comparator returns 0 and
            // treats that pair as equal.
            Collections.sort(list, new Comparator<GraphModel.GraphPointItem>() {
                @Override
                public int compare(GraphModel.GraphPointItem item1, GraphModel.GraphPointItem item2) {
                    Date date1 = getParsedDate(item1.date);
                    Date date2 = getParsedDate(item2.date);
                    if (date1 != null && date2 != null) {
                        return date2.compareTo(date1);
                    }
                    return 0;
                }
            });
            if(list.size() == 0){
                noDataFoundTv.setVisibility(View.VISIBLE);
            }
            notifyDataSetChanged();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    // Merges breakfast, lunch and dinner series into one multi-line row per date, newest first.
    private void buildMealConsumptionData(){
        noDataFoundTv.setVisibility(View.GONE);
        try{

            LinkedHashMap<String, GraphModel.GraphPointItem> firstMap = new LinkedHashMap<String, GraphModel.GraphPointItem>();
            LinkedHashMap<String, GraphModel.GraphPointItem> secondMap = new LinkedHashMap<String, GraphModel.GraphPointItem>();
            LinkedHashMap<String, GraphModel.GraphPointItem> thirdMap = new LinkedHashMap<String, GraphModel.GraphPointItem>();
            LinkedHashMap<String, GraphModel.GraphPointItem> combinedMap = new LinkedHashMap<String, GraphModel.GraphPointItem>();
            // Series 0, 1 and 2 are read as breakfast, lunch and dinner; missing series stay as
            // empty maps.
            if(graphsData.getGraphLists().size()>0){
                firstMap = graphsData.getGraphLists().get(0).getGraphPointListMap();
            }

            if(graphsData.getGraphLists().size()>1) {
                secondMap = graphsData.getGraphLists().get(1).getGraphPointListMap();
            }

            if(graphsData.getGraphLists().size()>2) {
                thirdMap = graphsData.getGraphLists().get(2).getGraphPointListMap();
            }

            // Example: breakfast 50 and lunch 75 on one date with no dinner gives "50%  - " plus
            // the breakfast label, then a new line with "75%  -  " plus the lunch label. Only the
            // breakfast part has one space after the dash.
            for (Map.Entry<String, GraphModel.GraphPointItem> entry : firstMap.entrySet()) {
                GraphModel.GraphPointItem tooltipData = firstMap.get(entry.getKey());
                GraphModel.GraphPointItem newItem = new GraphModel.GraphPointItem();

                String text = NumberFormat.getInstance().format(tooltipData.graphValue) + "%  - "+ mContext.getString(R.string.graph_breakfast);
                StringBuilder sb = new StringBuilder(text);

                if(secondMap.containsKey(entry.getKey())){
                    GraphModel.GraphPointItem lunchItem = secondMap.get(entry.getKey());
                    String text1 = "\n" + NumberFormat.getInstance().format(lunchItem.graphValue) + "%  -  "+ mContext.getString(R.string.graph_lunch);
                    sb.append(text1);
                }
                if(thirdMap.containsKey(entry.getKey())){
                    GraphModel.GraphPointItem dinnerItem = thirdMap.get(entry.getKey());
                    String text2 = "\n" + NumberFormat.getInstance().format(dinnerItem.graphValue) + "%  -  "+ mContext.getString(R.string.graph_dinner);
                    sb.append(text2);
                }

                newItem.graphToolTip = sb.toString();
                newItem.date = tooltipData.date;
                combinedMap.put(entry.getKey(), newItem);
            }
            for (Map.Entry<String, GraphModel.GraphPointItem> entry : secondMap.entrySet()) {

                GraphModel.GraphPointItem tooltipData = secondMap.get(entry.getKey());
                GraphModel.GraphPointItem newItem = new GraphModel.GraphPointItem();

                // At this point combinedMap holds exactly the breakfast dates, so this keeps only
                // lunch dates that had no breakfast entry.
                if(!combinedMap.containsKey(entry.getKey())) {
                    StringBuilder sb = new StringBuilder();
                    String text = NumberFormat.getInstance().format(secondMap.get(entry.getKey()).graphValue) + "%  -  "+ mContext.getString(R.string.graph_lunch);
                    sb.append(text);
                    if(thirdMap.containsKey(entry.getKey())){
                        GraphModel.GraphPointItem dinnerItem = thirdMap.get(entry.getKey());
                        String text1 = "\n" + NumberFormat.getInstance().format(dinnerItem.graphValue) + "%  -  "+ mContext.getString(R.string.graph_dinner);
                        sb.append(text1);

                    }
                    newItem.graphToolTip = sb.toString();
                    newItem.date = tooltipData.date;
                    combinedMap.put(entry.getKey(), newItem);
                }
            }


            // Dinner-only dates get a single line that starts with "\n", so their text begins on
            // the row's second line.
            for (Map.Entry<String, GraphModel.GraphPointItem> entry : thirdMap.entrySet()) {
                GraphModel.GraphPointItem tooltipData = thirdMap.get(entry.getKey());
                GraphModel.GraphPointItem newItem = new GraphModel.GraphPointItem();
                if(!combinedMap.containsKey(entry.getKey())) {
                    String text = "\n" + NumberFormat.getInstance().format(thirdMap.get(entry.getKey()).graphValue) + "%  -  "+ mContext.getString(R.string.graph_dinner);
                    newItem.graphToolTip = ""+text;
                    newItem.date = tooltipData.date;
                    combinedMap.put(entry.getKey(), newItem);
                }

            }

            list = new ArrayList<>(combinedMap.values());

            Collections.sort(list, new Comparator<GraphModel.GraphPointItem>() {
                @Override
                public int compare(GraphModel.GraphPointItem item1, GraphModel.GraphPointItem item2) {
                    Date date1 = getParsedDate(item1.date);
                    Date date2 = getParsedDate(item2.date);
                    if (date1 != null && date2 != null) {
                        return date2.compareTo(date1);
                    }
                    return 0;
                }
            });
            if(list.size() == 0){
                noDataFoundTv.setVisibility(View.VISIBLE);
            }
            notifyDataSetChanged();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Rows come from the last build; a throw while binding is printed and leaves that row's
     * earlier text in place.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try{
            GraphModel.GraphPointItem graphItemModal = list.get(position);
            holder.dateTv.setText(getFormatDate(graphItemModal.date));

            // "healthtracker" shows severity text whatever the series count.
            if(graphsData.getGraphCategory().equalsIgnoreCase("healthtracker")) {
                holder.valueTv.setText(getSeverityText(graphItemModal.graphValue, graphItemModal.tableViewTooltip));
            }else if(graphsData.getGraphCategory().equalsIgnoreCase("nutrition") && graphsData.getGraphLists().size()>1){
                holder.valueTv.setText(graphItemModal.graphToolTip);
            }else if(graphsData.getGraphCategory().equalsIgnoreCase("vital") && graphsData.getGraphLists().size()>1){
                holder.valueTv.setText(graphItemModal.graphToolTip);
            }else {
                // Formatted with Locale.ENGLISH. Example: 72.0 with title T becomes "72 T", and
                // 1234.5 becomes "1,234.5 T".
                holder.valueTv.setText(NumberFormat.getInstance(Locale.ENGLISH).format(graphItemModal.graphValue) + " " + graphsData.getYaxisTitle());
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Non-collection charts show the trimmed tooltip; a null tooltip throws, and onBindViewHolder
     * catches it. Collection charts map whole values 0 to 4 onto severity labels.
     */
    private String getSeverityText(double graphValue, String tableTooltip){
        String caustionText = "";
        if(!graphsData.isCollectionChart()){
            caustionText = tableTooltip.trim();
        }else{
            // These are exact double matches, so a value such as 2.5 or 5.0 matches no branch and
            // returns "".
            if (graphValue == 0.0) {
                caustionText = mContext.getResources().getString(R.string.no_issue);
            } else if (graphValue == 1.0) {
                caustionText = mContext.getResources().getString(R.string.minor);
            } else if (graphValue == 2.0) {
                caustionText = mContext.getResources().getString(R.string.moderate);
            } else if (graphValue == 3.0) {
                caustionText = mContext.getResources().getString(R.string.severe);
            } else if (graphValue == 4.0) {
                caustionText = mContext.getResources().getString(R.string.very_severe);
            }
        }
        return caustionText;
    }


    /**
     * Parses the server time with the shared sdfServer format. A parse failure, or a null time,
     * returns "".
     */
    private String getFormatDate(String time) {
        try {
            Date date = HealthTrackerGraphFragment.sdfServer.parse(time);
            calendar.setTime(date);
            String text = DateUtils.convertDateToShortFormat(calendar.getTime());
            //--if  time is 00:00 then show the date only.
            if(calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE)==0){
                return text;
            }else{
                return DateUtils.convertDateTimeToShortFormat(DateUtils.convertToLocalTimeZone(calendar.getTime()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null for an unparseable or null time, which the sort comparators treat as equal to
     * any other row.
     */
    private Date getParsedDate(String time){
        try {
            return HealthTrackerGraphFragment.sdfServer.parse(time);
        }catch (Exception ex){
            ex.printStackTrace();
            return null;
        }
    }
}
