/*
 * Loads a chart data set for a chosen time range from the server and shows it either as a
 * Highcharts chart or as a table list. On creation it reads a serialized GraphCollections from the
 * arguments, turns its collection keys into a URL-encoded JSON array and requests an initial
 * range. Preset ranges (onItemClick), custom ranges (onCustomRangeDoneClick) and group-by choices
 * (onGroupSelection) all update the shared startDate, endDate and graphGroupByParam fields and
 * then call geGraphData, which reads those fields to build the request URL. The callback keeps the
 * first element of the response's message array as graphCollections and renders whichever view is
 * selected. The table/graph toggle re-renders from that cached copy without a new request.
 */
package com.prinevio.ichframework.graph.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.core.HIChartView;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.graph.ui.adapter.GraphTableViewAdapter2;
import com.prinevio.ichframework.graph.ui.custom.GraphFilterPopUp;
import com.prinevio.ichframework.graph.ui.custom.GraphGroupByListener;
import com.prinevio.ichframework.graph.ui.custom.GraphOptionsListener;
import com.prinevio.ichframework.graph.ui.model.GraphCollections;
import com.prinevio.ichframework.graph.ui.model.GraphTableDataFormatter;
import com.prinevio.ichframework.graph.ui.model.GraphTableModel;
import com.prinevio.ichframework.graph.ui.model.GraphValue;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class HighChartGraphFragment extends Fragment implements GraphOptionsListener, GraphGroupByListener {
    /**
     * Duration codes passed from the filter popup through onItemClick into getGraphByDateDuration;
     * code 0 is taken by LAST_HOUR below.
     */
    private static final int DAY_GRAPH = 1;
    private static final int WEEK_GRAPH = 2;
    private static final int TWO_WEEK_GRAPH = 3;
    private static final int MONTH_GRAPH = 4;
    private static final int THREE_MONTH_GRAPH = 5;
    private static final int SIX_MONTH_GRAPH = 6;
    private static final int YEAR_GRAPH = 7;

    /**
     * Group-by positions compared in onGroupSelection. AUTO and LAST_HOUR share the value 0 but
     * are tested in different methods: AUTO against a group-by position, LAST_HOUR against a
     * duration position.
     */
    private static final int AUTO = 0;
    private static final int LAST_HOUR = 0;
    private static final int MINUTE = 1;
    private static final int HOUR = 2;
    private static final int DAY = 3;
    private static final int WEEK = 4;
    private static final int MONTH = 5;
    private static final int YEAR = 6;

    private static final int UNGROUPED = 7;
    /**
     * Both dates are strings in the server's graph format, written by getGraphByDateDuration or
     * onCustomRangeDoneClick and read by geGraphData and updateGraph.
     */
    private String endDate;
    private String startDate;
    private RecyclerView tableViewRv;
    /**
     * Null selects the graph_detailed_route URL; a value selects doc_graph_detailed_route, which
     * also carries the patient id.
     */
    private String patientId = null;

    private Context context;
    private HIChartView hiChartView;
    private GraphCollections graphCollections;
    private TextView noTableDataFoundTv, noGraphDataFoundTV;
    private ImageView tableGraphIv;
    private ImageView calendarIv;
    private TextView collectionLineLegend;
    private LinearLayout timeScaleLayout;
    /**
     * Last preset duration, handed to the filter popup so it can show the current choice.
     */
    private int graphDurationType;
    /**
     * 86,400,000 ms. getUtcEndDate adds it to the parsed end date, so the chart's x-axis ends one
     * day after that date.
     */
    private static final long DAY_MILLIS = 24 * 3600 * 1000L;
    private TextView graphLableTv;
    private TextView groupByTv;
    private HighChartManager highChartManager;
    private LinearLayout tableSubTitleLayout;
    private OnVitalLoadedListener mListener = null;
    private String graphType = "";
    private LinearLayout graphViewContainer;
    private RelativeLayout tableViewContainer;
    /**
     * isTableViewSelected decides what the callback and handleNoData touch; isCustomRangeSelected
     * makes the popup prefill the last custom dates.
     */
    private boolean isTableViewSelected, isDashboard = false, isCustomRangeSelected = false;
    private boolean isHealthTracker = false;
    /**
     * Collection keys as a URL-encoded JSON array; keys a and b give ["a","b"], sent as
     * %5B%22a%22%2C%22b%22%5D. It stays null when there are no arguments.
     */
    private String encoderUrl;
    /**
     * Appended to the URL only when it is longer than one character.
     */
    private String collectionSubType;
    private boolean isGraphLoadedFromSummary;

    /**
     * Flips between the two containers and renders from the cached graphCollections; no new
     * request is made, and a null cache shows the matching empty state.
     */
    private final View.OnClickListener tableGraphClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            isTableViewSelected = !isTableViewSelected;
            if (isTableViewSelected) {
                graphViewContainer.setVisibility(View.GONE);
                tableViewContainer.setVisibility(View.VISIBLE);
                // The icon shows the view the next tap switches to.
                tableGraphIv.setImageResource(R.drawable.cigna_graphs);
                if (graphCollections != null)
                    populateTableViewData();
                else
                    handleNoData();
            } else {
                graphViewContainer.setVisibility(View.VISIBLE);
                tableViewContainer.setVisibility(View.GONE);
                tableGraphIv.setImageResource(R.drawable.cigna_table_view);
                if (graphCollections != null)
                    populateGraphData(graphCollections);
                else
                    handleNoData();
            }
        }
    };
    /**
     * Empty means automatic grouping: the server chooses, and the callback shows the server's
     * groupBy name.
     */
    private String graphGroupByParam = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.highchart_graph_fragment_view, container, false);
        getUiControl(view);
        return view;
    }

    /**
     * Order matters here: views are bound first, then the arguments set graphType,
     * collectionSubType and encoderUrl, and only then are range requests issued, because
     * geGraphData reads all of them.
     */
    private void getUiControl(View view) {
        // The hosting activity; setHeaderName later casts it to AppCompatActivity.
        context = getActivity();
        timeScaleLayout = view.findViewById(R.id.timeScaleLayout);
        graphLableTv = view.findViewById(R.id.graphLabelTextView);
        groupByTv = view.findViewById(R.id.groupByTextView);

        highChartManager = new HighChartManager();
        tableViewRv = view.findViewById(R.id.rv_table_view);
        tableSubTitleLayout = view.findViewById(R.id.tableSubTitleLayout);
        noTableDataFoundTv = view.findViewById(R.id.tv_no_data_found);
        noGraphDataFoundTV = view.findViewById(R.id.no_graph_data);

        tableGraphIv = view.findViewById(R.id.graph_table_toggle);
        collectionLineLegend = view.findViewById(R.id.line_legend);

        LinearLayout headerLayout = view.findViewById(R.id.headerLayout);
        TextView dashboardHeaderString = view.findViewById(R.id.infoString);

        hiChartView = view.findViewById(R.id.hichart_view);
        HIOptions opt = new HIOptions();
        // Drawing stays off with empty options until updateGraph turns it on with real data.
        hiChartView.setWillNotDraw(true);
        hiChartView.setOptions(opt);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tableViewRv.setLayoutManager(layoutManager);

        graphViewContainer = view.findViewById(R.id.graph_view_container);
        tableViewContainer = view.findViewById(R.id.table_view_container);

        tableGraphIv.setOnClickListener(tableGraphClickListener);

        if (getArguments() != null) {
            // A present bundle without "graph_details" goes straight to the empty state, and
            // encoderUrl stays null.
            GraphCollections graphCollectionsLiveData = (GraphCollections) Objects.requireNonNull(getArguments()).getSerializable("graph_details");
            if (graphCollectionsLiveData != null) {
                graphType = Objects.requireNonNull(graphCollectionsLiveData).getCollectionType();
                collectionSubType = Objects.requireNonNull(graphCollectionsLiveData).getCollectionSubType();
                // getAutoGroupName can also show timeScaleLayout. isHealthTracker is still false
                // at this point, and the check further down hides the layout again for health
                // trackers.
                groupByTv.setText(getAutoGroupName(graphCollectionsLiveData.getGroupBy()));
                isGraphLoadedFromSummary = graphCollectionsLiveData.isGraphLoadedFromSummary();
                setHeaderName(Objects.requireNonNull(graphCollectionsLiveData).getTitle());

                try {
                    // setGraphApiHandles builds the key array. UTF-8 is always supported, so the
                    // catch only satisfies the checked exception.
                    encoderUrl = URLEncoder.encode(setGraphApiHandles(graphCollectionsLiveData), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                handleNoData();
            }
        }

        if (getArguments() != null && getArguments().getString("patientId") != null) {
            patientId = getArguments().getString("patientId");
        }
        if (getArguments() != null) {
            isDashboard = getArguments().getBoolean("isDashboard", false);
        }
        // Dashboard mode needs both the flag and a patient id.
        if (isDashboard && patientId != null) {
            String infoString = "";

            if (getArguments() != null && getArguments().getString("infostring") != null) {
                infoString = getArguments().getString("infostring");
            }

            dashboardHeaderString.setText(infoString);
            headerLayout.setVisibility(View.GONE);
            // A blank or whitespace-only info string hides the label.
            dashboardHeaderString.setVisibility(infoString.trim().isEmpty() ? View.GONE : View.VISIBLE);
            // The dashboard requests the last month here. The range selection further down still
            // runs after this branch.
            getGraphByDateDuration(MONTH_GRAPH);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
            dashboardHeaderString.setVisibility(View.GONE);

        }
        graphLableTv.setOnClickListener(v -> {
            // The popup reports back through onItemClick, onCustomRangeDoneClick or onDismiss on
            // this fragment.
            GraphFilterPopUp pop = new GraphFilterPopUp(getActivity(), this, graphDurationType);
            if (isCustomRangeSelected) {
                pop.setCustomDateRange(startDate, endDate);
            }
            pop.show(graphLableTv);
        });

        groupByTv.setOnClickListener(v -> {
        });
        // Health-tracker graphs never show the time-scale row; getAutoGroupName checks this flag
        // so it does not show the row again later.
        if (!graphType.isEmpty() && graphType.equalsIgnoreCase("healthtracker")) {
            isHealthTracker = true;
            timeScaleLayout.setVisibility(View.GONE);
        }

        // Lab graphs opened outside the summary start at six months; every other case starts at
        // one month.
        if (graphType.equalsIgnoreCase("lab") && !isGraphLoadedFromSummary) {
            getGraphByDateDuration(SIX_MONTH_GRAPH);
        } else {
            getGraphByDateDuration(MONTH_GRAPH);
        }

        // Severity scale 0 to 4. populateGraphData shows it only for health-tracker line charts
        // marked as collection charts.
        String legendString = String.format("0: %s  1: %s  2: %s  3: %s  4: %s", context.getString(R.string.no_issue),
                context.getString(R.string.minor), context.getString(R.string.moderate), context.getString(R.string.severe), context.getString(R.string.very_severe));
        collectionLineLegend.setText(legendString);
    }

    /**
     * GraphTableDataFormatter flattens the cached collections into rows. The adapter also receives
     * the empty-state view and the patient id.
     */
    private void populateTableViewData() {
        List<GraphTableModel> graphTableModelList = new GraphTableDataFormatter(context, graphCollections).dataByGraphCollection();
        if (graphTableModelList.size() > 0) {
            noTableDataFoundTv.setVisibility(View.GONE);
            tableSubTitleLayout.setVisibility(View.VISIBLE);
            GraphTableViewAdapter2 graphTableViewAdapter = new GraphTableViewAdapter2(context, graphTableModelList, noTableDataFoundTv,patientId);
            tableViewRv.setAdapter(graphTableViewAdapter);
        } else {
            tableViewRv.setAdapter(null);
            noTableDataFoundTv.setVisibility(View.VISIBLE);
            tableSubTitleLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onGroupSelection(int selectedPosition) {
        String selectedItem = "";
        if (selectedPosition == AUTO) {
            graphGroupByParam = "";
        } else if (selectedPosition == MINUTE) {
            graphGroupByParam = "minute";
            selectedItem = context.getString(R.string.minute);
        } else if (selectedPosition == HOUR) {
            graphGroupByParam = "hour";
            selectedItem = context.getString(R.string.hour);
        } else if (selectedPosition == DAY) {
            graphGroupByParam = "day";
            selectedItem = context.getString(R.string.Day);
        } else if (selectedPosition == WEEK) {
            graphGroupByParam = "week";
            selectedItem = context.getString(R.string.week);
        } else if (selectedPosition == MONTH) {
            graphGroupByParam = "month";
            selectedItem = context.getString(R.string.month);
        } else if (selectedPosition == YEAR) {
            graphGroupByParam = "year";
            selectedItem = context.getString(R.string.year);
        } else if (selectedPosition == UNGROUPED) {
            graphGroupByParam = "ungrouped";
            selectedItem = context.getString(R.string.un_group);
        }
        // For AUTO the label is left alone here, because selectedItem is still empty.
        if (graphGroupByParam.length() > 0) {
            groupByTv.setText(selectedItem);
        }
        geGraphData();
    }

    /**
     * Runs on each graph response. A null response only shows a toast, and only if the fragment is
     * still attached, because getString needs it.
     */
    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null) {
                Gson gson = new Gson();
                try {
                    JSONArray messageJsonObject = response.optJSONArray(Constants.MESSAGE_KEY);
                    // JSONArray.isNull also returns true for an index past the end, so an empty
                    // message array takes the no-data path too.
                    if (messageJsonObject.isNull(0)) {
                        handleNoData();
                        return;
                    } else {
                        noGraphDataFoundTV.setVisibility(View.GONE);
                        hiChartView.setVisibility(View.VISIBLE);
                        JSONObject jsonObject = messageJsonObject.getJSONObject(0);
                        // Replaces the cache. Any parse or type error falls to the catch and
                        // clears it through handleNoData.
                        graphCollections = gson.fromJson(jsonObject.toString(), GraphCollections.class);
                        //Get auto groupby name and set it to groupby view name
                        if (graphGroupByParam.isEmpty()) {
                            groupByTv.setText(getAutoGroupName(graphCollections.getGroupBy()));
                        }
                        // In dashboard mode the header is left as it is.
                        if (!isDashboard) {
                            setHeaderName(graphCollections.getTitle());
                        }
                        if (isTableViewSelected) {
                            populateTableViewData();
                        } else {
                            populateGraphData(graphCollections);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handleNoData();
                }
            } else {
                if (isAdded()) {
                    Toast.makeText(context, getString(R.string.no_data_retrieved_from_server), Toast.LENGTH_LONG).show();
                }
            }
            // Reached after the null and parse-error paths, but the early return for an empty
            // message skips it.
            if (mListener != null) {
                mListener.finishLoading();
            }
        }
    };

    /**
     * Sets endDate to now and moves startDate back by the chosen span. For example, MONTH_GRAPH
     * run on 31 March gives the last day of February, because Calendar.add clamps the day. Unknown
     * codes fall back to one month. The custom-range flag is cleared so the popup stops
     * prefilling.
     */
    private void getGraphByDateDuration(int position) {
        String selectedItem;
        isCustomRangeSelected = false;
        graphDurationType = position;
        final Calendar startDateCalender = Calendar.getInstance();
        // Captured before the calendar is moved back, so it keeps the current moment.
        endDate = DateUtils.convertDateToServerFormat2(startDateCalender.getTime());

        if (position == LAST_HOUR) {
            startDateCalender.add(Calendar.HOUR, -1);
            selectedItem = context.getString(R.string.last_hour);
        } else if (position == DAY_GRAPH) {
            startDateCalender.add(Calendar.DAY_OF_MONTH, -1);
            selectedItem = context.getString(R.string.last_24_hours);
        } else if (position == WEEK_GRAPH) {
            startDateCalender.add(Calendar.DAY_OF_MONTH, -7);
            selectedItem = context.getString(R.string.last_week);
        } else if (position == TWO_WEEK_GRAPH) {
            startDateCalender.add(Calendar.DAY_OF_MONTH, -14);
            selectedItem = context.getString(R.string.last_2_week);
        } else if (position == MONTH_GRAPH) {
            startDateCalender.add(Calendar.MONTH, -1);
            selectedItem = context.getString(R.string.last_month);
        } else if (position == THREE_MONTH_GRAPH) {
            startDateCalender.add(Calendar.MONTH, -3);
            selectedItem = context.getString(R.string.last_3_months);
        } else if (position == SIX_MONTH_GRAPH) {
            startDateCalender.add(Calendar.MONTH, -6);
            selectedItem = context.getString(R.string.last_6_months);
        } else if (position == YEAR_GRAPH) {
            startDateCalender.add(Calendar.YEAR, -1);
            selectedItem = context.getString(R.string.last_year);
        } else {
            startDateCalender.add(Calendar.MONTH, -1);
            selectedItem = context.getString(R.string.last_month);
        }

        graphLableTv.setText(selectedItem);
        startDate = DateUtils.convertDateToServerFormat2(startDateCalender.getTime());
        geGraphData();
    }


    /**
     * The format resources must take the arguments in this order: end, start, type, encoded keys,
     * patient id for the doctor route, then group-by. Each call resets the shared web service
     * before sending with the stored session token. Errors such as a missing context or user are
     * only logged.
     */
    private void geGraphData() {

        try {
            String chartUrl;
            if (patientId != null) {
                chartUrl = String.format(getString(R.string.doc_graph_detailed_route), endDate, startDate, graphType, encoderUrl, patientId, graphGroupByParam);
            } else {
                chartUrl = String.format(getString(R.string.graph_detailed_route), endDate, startDate, graphType, encoderUrl, graphGroupByParam);
            }
            if (collectionSubType != null && collectionSubType.length() > 1) {
                chartUrl += "&subtype=" + collectionSubType;
            }

            // The shared instance is destroyed and fetched again before every request.
            MyProfileWebService.destroy();
            MyProfileWebService.getInstance(context).getData(true, callback, UserPreference.getUserData(context).getSessionToken(), context, chartUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the cache makes the table/graph toggle show an empty state instead of stale data.
     */
    private void handleNoData() {
        graphCollections = null;
        if (isTableViewSelected) {
            tableViewRv.setAdapter(null);
            noTableDataFoundTv.setVisibility(View.VISIBLE);
            tableSubTitleLayout.setVisibility(View.GONE);
        } else {
            noGraphDataFoundTV.setVisibility(View.VISIBLE);
            hiChartView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the server type to a Highcharts series type: line to line, bar to column, bubble to
     * scatter. Any other type leaves the chart unchanged. A null type is caught and logged.
     */
    private void populateGraphData(GraphCollections graphCollections) {
        try {
            if (graphCollections.getType().equalsIgnoreCase("line")) {
                updateGraph(graphCollections, "line");
                if (graphType.equalsIgnoreCase("healthtracker")) {
                    if (graphCollections.isCollectionChart()) {
                        collectionLineLegend.setVisibility(View.VISIBLE);
                    } else {
                        collectionLineLegend.setVisibility(View.GONE);
                    }
                }
            } else if (graphCollections.getType().equalsIgnoreCase("bar")) {
                updateGraph(graphCollections, "column");

            } else if (graphCollections.getType().equalsIgnoreCase("bubble")) {
                updateGraph(graphCollections, "scatter");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateGraph(GraphCollections graphCollections, String chartType) {
        try {
            // The axis start is the start string's fields read as GMT; the end comes from
            // getUtcEndDate.
            long startUtcDate = convertDateToLong(startDate);
            long endUtcDate = getUtcEndDate(endDate);

            // Drawing is turned on before the options are set and the view is reloaded.
            hiChartView.setWillNotDraw(false);
            highChartManager.setChart(context, hiChartView, chartType, graphCollections, true, startUtcDate, endUtcDate);
            hiChartView.reload();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the end date with graphSimpleDateFormat and adds one day. When the local offset is
     * negative, its size is added as well; a UTC-5 zone, for example, adds 5 hours more. The
     * daylight-saving part uses today's date, not the end date. Zero or positive offsets add
     * nothing. A parse failure returns 0.
     */
    private long getUtcEndDate(String endDate) {
        long endUtcDate = 0;
        try {
            Calendar cal = new GregorianCalendar();
            TimeZone timeZone = cal.getTimeZone();
            int offset = timeZone.getRawOffset();
            if (timeZone.inDaylightTime(new Date())) {
                offset = offset + timeZone.getDSTSavings();
            }

            endUtcDate = DateUtils.graphSimpleDateFormat.parse(endDate).getTime() + DAY_MILLIS;
            if (offset < 0) {
                endUtcDate -= offset;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return endUtcDate;
    }

    /**
     * Called by the filter popup with a duration code.
     */
    @Override
    public void onItemClick(int position) {
        getGraphByDateDuration(position);
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onCustomRangeDoneClick(String start_date, String end_date) {
        graphLableTv.setText(start_date + " - " + end_date);
        isCustomRangeSelected = true;
        startDate = DateUtils.convertShortFormatToGraphFormat(start_date, true);
        endDate = DateUtils.convertShortFormatToGraphFormat(end_date, false);

        geGraphData();
    }

    /**
     * Only the keys of the collections map are used, in the map's iteration order; the value lists
     * are ignored.
     */
    private String setGraphApiHandles(GraphCollections graphCollections) {
        JSONArray jsonArray = new JSONArray();
        for (Map.Entry<String, List<GraphValue>> mapElement : graphCollections.getCollections().entrySet()) {
            jsonArray.put(mapElement.getKey());
        }
        return jsonArray.toString();
    }

    /**
     * On phones the action-bar title is cleared so the activity's backText view carries the name.
     * A layout without that view just skips the text.
     */
    public void setHeaderName(String name) {

        if (!Utils.isTablet(getActivity())) {
            Objects.requireNonNull(((AppCompatActivity) context).getSupportActionBar()).setTitle(null);
        }

        TextView heading = (TextView) getActivity().findViewById(R.id.backText);
        if (heading != null) {
            heading.setText(name);
        }
    }

    public void setOnVitalLoadedListener(OnVitalLoadedListener listener) {
        mListener = listener;
    }

    public interface OnVitalLoadedListener {
        void finishLoading();
    }

    /**
     * Returns the localized label for a server group-by value and adjusts timeScaleLayout. Null
     * returns "" without touching visibility. Non-null values show the row unless this is a health
     * tracker, and "ungrouped" hides it. Unknown values return "".
     */
    public String getAutoGroupName(String groupBy) {
        String groupByName = "";

        if(groupBy == null){
            return groupByName;
        }

        if (!isHealthTracker) {
            timeScaleLayout.setVisibility(View.VISIBLE);
        }

        if (groupBy.equalsIgnoreCase("minute")) {
            groupByName = context.getString(R.string.minute);
        }
        if (groupBy.equalsIgnoreCase("hour")) {
            groupByName = context.getString(R.string.hour);
        }
        if (groupBy.equalsIgnoreCase("day")) {
            groupByName = context.getString(R.string.Day);
        }
        if (groupBy.equalsIgnoreCase("week")) {
            groupByName = context.getString(R.string.week);
        }
        if (groupBy.equalsIgnoreCase("month")) {
            groupByName = context.getString(R.string.month);
        }
        if (groupBy.equalsIgnoreCase("year")) {
            groupByName = context.getString(R.string.year);
        }
        if (groupBy.equalsIgnoreCase("ungrouped")) {
            groupByName = context.getString(R.string.un_group);
            timeScaleLayout.setVisibility(View.GONE);
        }
        return groupByName;
    }


    /**
     * Reformats the string through the default-locale pattern, then parses it as GMT. The result
     * is the UTC millisecond value with the same wall-clock fields; for example, 10:00 local
     * becomes 10:00 UTC. The GMT zone is set only after formatting, so it affects only the parse.
     * A parse failure returns 0.
     */
    private long convertDateToLong(String startDate) {
        long utcStartDate = 0;
        try {

            SimpleDateFormat startDateFormat = new SimpleDateFormat(DateUtils.GRAPH_DATE_FORMAT);
            final String dateFormatPattern = startDateFormat.toLocalizedPattern();
            final SimpleDateFormat dashboardFormat = new SimpleDateFormat(dateFormatPattern, Locale.getDefault());
            String startDateString = DateUtils.convertDateFormat(startDate, DateUtils.GRAPH_DATE_FORMAT, dashboardFormat);
            dashboardFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

            Date startUtcDate = dashboardFormat.parse(startDateString);
            utcStartDate = startUtcDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return utcStartDate;
    }

    /**
     * Parses directly with GRAPH_DATE_FORMAT in GMT, without the locale reformatting step; a parse
     * failure returns 0.
     */
    private long convertDateToLongWithOutTimeZone(String startDate) {
        long utcStartDate = 0;
        try {

            SimpleDateFormat startDateFormat = new SimpleDateFormat(DateUtils.GRAPH_DATE_FORMAT);
            startDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date startUtcDate = startDateFormat.parse(startDate);
            utcStartDate = startUtcDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return utcStartDate;
    }

}
