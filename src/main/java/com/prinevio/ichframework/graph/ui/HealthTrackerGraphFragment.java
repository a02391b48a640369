/*
 * Shows one health-tracker graph for a date range and fetches its data again whenever the range
 * changes. The range comes from a preset button (one week, two weeks or a month), from the
 * calendar popup, or from a fixed 30-day window on the dashboard. Each path stores the range in
 * startDate and endDate as yyyy-MM-dd strings and calls geGraphData. The response callback parses
 * the data into graphDetailModal and then draws either a line, bar or bubble chart or the table
 * view. Tapping a point on a vital field asks for that day's history and shows it in a popup. The
 * last preset chosen is kept in the static Constants.GRAPH_SELECTION_DAYS, so the next fragment
 * opens with the same preset.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.graph.ui.adapter.GraphTableViewAdapter;
import com.prinevio.ichframework.graph.ui.v2.BarGraphImpl;
import com.prinevio.ichframework.graph.ui.v2.BubbleGraphImpl;
import com.prinevio.ichframework.graph.ui.v2.GraphHistoryModel;
import com.prinevio.ichframework.graph.ui.v2.GraphHistoryPointPopUpView;
import com.prinevio.ichframework.graph.ui.v2.LineGraphImpl;
import com.prinevio.ichframework.model.GraphDetailModal;
import com.prinevio.ichframework.model.GraphModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.DurationFieldType;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONObject;

/**
 * Handles taps on the three preset buttons itself through onClick; the calendar and table toggle
 * use their own listeners.
 */
public class HealthTrackerGraphFragment extends Fragment implements View.OnClickListener {

    /**
     * These hold the range picked in the calendar popup and stay null until the user picks one;
     * startCal() and endCal() supply defaults until then.
     */
    Calendar startCal, endCal;
    LinearLayout graphContainer;
    TextView monthTv, oneWeekTv, twoWeekTv, leftAxisTv;
    TextView graphNameTV;

    public static final String dateFormatForData = "yyyy-MM-dd";
    /**
     * Parses and formats every startDate and endDate, using the device's default locale and time
     * zone.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    public static String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public static SimpleDateFormat sdfServer = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.getDefault());
    /**
     * Equals 86,400,000 ms and is used to move a parsed end date to the end of that day.
     */
    public static long DAY_MILLIS = 24l * 60l * 60l * 1000l;

    private TextView mInfoStringTv;

    private static final String Weight = "Weight";
    private static final String Oxygen = "Oxygen";
    private static final String Activity = "Activity";
    private static final String HeartRate = "HeartRate";
    private static final String BloodSugar = "BloodSugar";
    private static final String Temperature = "Temperature";
    private static final String Bloodpressure_Systolic = "Bloodpressure_Systolic";
    private static final String Bloodpressure_Diastolic = "Bloodpressure_Diastolic";


    /**
     * Set by vitalDataHistory so the history callback can tell which field the response belongs
     * to.
     */
    private String currentVitalField = "";

    LinearLayout legendContainer;
    private Context context;
    private TextView collectionlineLegend;
    private String patientId = null, startDate, endDate;
    private boolean isHeaderHide = false;
    private boolean isDashboard = false;
    /**
     * Passed as the first argument to getData for range requests; the dashboard path sets it to
     * false and every other path leaves it true.
     */
    private boolean isLoading = true;
    /**
     * If set, it is notified after each main graph response, whether or not the response was null.
     */
    private OnVitalLoadedListener mListener = null;

    ImageView calendarIv;
    private GraphDetailModal graphDetailModal;
    private LinearLayout graphViewContainer;
    private LinearLayout tableViewContainer;
    private boolean isTableViewSelected;
    private RecyclerView tableViewRv;
    private TextView noDataFoundTv;
    private GraphTableViewAdapter graphTableViewAdapter;
    ImageView tableGraphIv;
    private Spinner multiGraphTableSpinner;
    LinearLayout weekContainer;
    RelativeLayout headerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_health_tracker_v2_graph, container, false);

        // The arguments must hold a GraphDetailModal under "graph_details": getUiControls reads
        // its header title and geGraphData reads its API handles.
        graphDetailModal = (GraphDetailModal) getArguments().getSerializable("graph_details");

        if (getArguments() != null && getArguments().getString("patientId") != null)
            patientId = getArguments().getString("patientId");

        if (getArguments() != null)
            isDashboard = getArguments().getBoolean("isDashboard", false);


        // Stored before getUiControls, because that method checks it for tablet layout and builds
        // the layout manager with it.
        this.context = getActivity();

        getUiControls(view);

        Calendar cal = Calendar.getInstance();
        endDate = sdf.format(cal.getTime());


        // A dashboard view for a patient has no header or preset row, so it asks for the last 30
        // days straight away. For other views, performClick runs onClick with the remembered
        // preset, and any value other than 7 or 14 falls back to the month.
        if (isDashboard && patientId != null) {

            String infoString = "";
            if (getArguments() != null && getArguments().getString("infostring") != null) {
                infoString = getArguments().getString("infostring");

            }

            mInfoStringTv.setText(infoString);


            isLoading = false;
            cal.add(Calendar.DATE, -30);
            startDate = sdf.format(cal.getTime());

            geGraphData();
        } else
            if (Constants.GRAPH_SELECTION_DAYS == 7) {
                oneWeekTv.performClick();
            } else if (Constants.GRAPH_SELECTION_DAYS == 14) {
                twoWeekTv.performClick();
            } else {
                monthTv.performClick();
            }

        return view;
    }


    private void getUiControls(View view) {

        if (getArguments() != null && getArguments().containsKey("isHeaderHide"))
            isHeaderHide = getArguments().getBoolean("isHeaderHide");

        graphContainer = view.findViewById(R.id.graph_container);
        legendContainer = view.findViewById(R.id.legendContainer);
        collectionlineLegend = view.findViewById(R.id.line_legend);

        graphNameTV = view.findViewById(R.id.graphName);
        monthTv = view.findViewById(R.id.one_month);
        oneWeekTv = view.findViewById(R.id.one_week);
        twoWeekTv = view.findViewById(R.id.two_week);
        monthTv.setOnClickListener(this);
        oneWeekTv.setOnClickListener(this);
        twoWeekTv.setOnClickListener(this);
        calendarIv = view.findViewById(R.id.calendarIv);
        calendarIv.setOnClickListener(calendarClickListener);
        graphNameTV.setText(graphDetailModal.getGraphHeaderTitle());

        mInfoStringTv = view.findViewById(R.id.infoString);

        headerView = view.findViewById(R.id.header_view);
        weekContainer = view.findViewById(R.id.weekContainer);

        leftAxisTv = view.findViewById(R.id.left_axis_title);

        // The header is hidden only when the caller asks for it and the device is a tablet; the
        // preset row stays visible in both branches.
        if (isHeaderHide && Utils.isTablet(context)) {
            headerView.setVisibility(View.GONE);
            weekContainer.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            weekContainer.setVisibility(View.VISIBLE);
        }

        // This runs after the header check and overrides it: a patient dashboard hides both the
        // header and the preset row and shows the info string instead.
        if (patientId != null && isDashboard) {
            headerView.setVisibility(View.GONE);
            weekContainer.setVisibility(View.GONE);
            mInfoStringTv.setVisibility(View.VISIBLE);
        }


        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        tableViewRv = view.findViewById(R.id.rv_table_view);

        noDataFoundTv = view.findViewById(R.id.tv_no_data_found);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tableViewRv.setLayoutManager(layoutManager);

        tableGraphIv = view.findViewById(R.id.graph_table_toggle);
        graphViewContainer = (LinearLayout) view.findViewById(R.id.graph_view_container);
        tableViewContainer = (LinearLayout) view.findViewById(R.id.table_view_container);

        multiGraphTableSpinner = view.findViewById(R.id.multi_graph_spinner);
        tableGraphIv.setOnClickListener(tableGraphClickListener);
        tableGraphIv.setColorFilter(getContext().getResources().getColor(R.color.app_color));

    }

    private View.OnClickListener calendarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the popup on the current custom range, or on the last month up to now if none
            // has been picked. The listener field receives the result.
            GraphCalendarPopupV2 mGraphCalendarPopup = new GraphCalendarPopupV2(getActivity(), "", startCal(), endCal(), listener);
            mGraphCalendarPopup.show(calendarIv);
        }
    };


    private View.OnClickListener tableGraphClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tap flips between the graph and the table. The table is filled again every time
            // it is shown, so it reflects the latest graphDetailModal.
            isTableViewSelected = !isTableViewSelected;
            if (isTableViewSelected) {
                graphViewContainer.setVisibility(View.GONE);
                tableViewContainer.setVisibility(View.VISIBLE);
                tableGraphIv.setImageResource(R.drawable.graph_icon_purple);
                populateTableViewData();
            } else {
                graphViewContainer.setVisibility(View.VISIBLE);
                tableViewContainer.setVisibility(View.GONE);
                tableGraphIv.setImageResource(R.drawable.cigna_table_view);
            }
            tableGraphIv.setColorFilter(getContext().getResources().getColor(R.color.app_color));
        }
    };

    /**
     * Creates the adapter on first use only, then passes the current graph details to it each
     * time.
     */
    private void populateTableViewData() {
        if (graphTableViewAdapter == null) {
            graphTableViewAdapter = new GraphTableViewAdapter(context, multiGraphTableSpinner, noDataFoundTv);
            tableViewRv.setAdapter(graphTableViewAdapter);
        }
        if (graphDetailModal != null) {
            graphTableViewAdapter.setData(graphDetailModal);
        }
    }

    private DateListener listener = new DateListener() {

        @Override
        public void returnDates(ArrayList<String> mSelectedDates, Calendar startCal, Calendar endCal) {
            // Index 0 of the list is the start date and index 1 is the end date, both already in
            // the form the request uses.
            startDate = mSelectedDates.get(0);
            endDate = mSelectedDates.get(1);
            HealthTrackerGraphFragment.this.startCal = startCal;
            HealthTrackerGraphFragment.this.endCal = endCal;

            // A custom range matches no preset, so all three buttons are shown as unselected.
            // GRAPH_SELECTION_DAYS is left unchanged.
            setActiveTags(null);
            geGraphData();
        }
    };

    /**
     * Returns the stored calendar itself, not a copy, once the user has picked one. Until then it
     * returns a new calendar set one month back.
     */
    private Calendar startCal() {
        Calendar cal = Calendar.getInstance();
        if (startCal == null) {
            cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, -1);
        } else {
            cal = startCal;
        }
        return cal;
    }

    private Calendar endCal() {
        Calendar cal = Calendar.getInstance();
        if (endCal == null) {
            cal = Calendar.getInstance();
        } else {
            cal = endCal;
        }
        return cal;
    }


    /**
     * Every renderer clears graphContainer first, so only one chart is shown at a time. The chart
     * object is set up and filled by the matching Impl class, which receives the epoch range and
     * the point-tap callback.
     */
    private void showBarGraph(GraphDetailModal modal, long startEpochTime, long endEpochTime) {
        graphContainer.removeAllViews();

        BarChart chart = new BarChart(context);
        new BarGraphImpl(context, chart, modal, startEpochTime, endEpochTime, new IGraphPointClickListener() {
            @Override
            public void onDataPointClick(String field, String date) {
                // Only fields listed in isVitalGraph lead to a history request; taps on other
                // points are ignored.
                if (isVitalGraph(field)) {
                    vitalDataHistory(field, date);
                }
            }
        });
        leftAxisTv.setText(modal.getYaxisTitle());

        chart.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        graphContainer.addView(chart);
    }

    private void showLineGraph(GraphDetailModal modal, long startEpochTime, long endEpochTime) {
        graphContainer.removeAllViews();
        LineChart chart = new LineChart(context);
        new LineGraphImpl(context, chart, modal, startEpochTime, endEpochTime, new IGraphPointClickListener() {
            @Override
            public void onDataPointClick(String field, String date) {
                if (isVitalGraph(field)) {
                    vitalDataHistory(field, date);
                }
            }
        });

        leftAxisTv.setText(modal.getYaxisTitle());

        chart.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        graphContainer.addView(chart);

        // The legend explains the 0–4 severity scale and is shown only for collection charts in
        // the "healthtracker" category.
        if (modal.isCollectionChart() && modal.getGraphCategory().equalsIgnoreCase("healthtracker")) {
            collectionlineLegend.setVisibility(View.VISIBLE);
            String str = String.format("0: %s  1: %s  2: %s  3: %s  4: %s",
                    context.getString(R.string.no_issue),
                    context.getString(R.string.minor),
                    context.getString(R.string.moderate),
                    context.getString(R.string.severe),
                    context.getString(R.string.very_severe));
            collectionlineLegend.setText(str);
        }
    }

    private void showBubbleGraph(GraphDetailModal modal, long startEpochTime, long endEpochTime) {
        graphContainer.removeAllViews();
        LineChart chart = new LineChart(context);
        new BubbleGraphImpl(context, chart, modal, startEpochTime, endEpochTime, new IGraphPointClickListener() {
            @Override
            public void onDataPointClick(String field, String date) {
                if (isVitalGraph(field)) {
                    vitalDataHistory(field, date);
                }
            }
        });

        leftAxisTv.setText(modal.getYaxisTitle());
        chart.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        graphContainer.addView(chart);

        // Bubble charts use a LineChart view too; for collection charts the separate legend
        // container is shown instead of the text legend.
        if (modal.isCollectionChart()) {
            legendContainer.setVisibility(View.VISIBLE);
        }
    }

    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {

            if (response != null) {
                GraphDataParser graphDataParser = new GraphDataParser();
                // The parser gets the existing modal and returns the one that replaces the field,
                // so later table toggles use the new data.
                graphDetailModal = graphDataParser.parseGraphData(context, response, graphDetailModal);

                if (isTableViewSelected) {
                    populateTableViewData();
                } else {
                    populateGraphData(graphDetailModal, startDate, endDate);
                }
            } else if (isAdded()) {
                Toast.makeText(context, getString(R.string.no_data_retrieved_from_server), Toast.LENGTH_LONG).show();
            }
            if (mListener != null) {
                mListener.finishLoading();
            }
        }
    };

    /**
     * Builds the request route from the current startDate, endDate and URL-encoded graph handles.
     * It uses the doctor route with patientId when one is set. Any failure is caught and only
     * printed, so no request is made.
     */
    private void geGraphData() {
        try {
            String graphApiHandles = URLEncoder.encode(graphDetailModal.getGraphApiHandles(), "utf-8");
            String graphApi;
            if (patientId != null) {
                graphApi = String.format(getString(R.string.graph_v2_route_for_doctor), patientId, startDate, endDate, graphApiHandles);
            } else {
                graphApi = String.format(getString(R.string.graph_v2_route), startDate, endDate, graphApiHandles);
            }

            // The singleton is destroyed first, so each request runs on a fresh instance.
            MyProfileWebService.destroy();
            MyProfileWebService.getInstance(context).getData(isLoading, callback, UserPreference.getUserData(context).getSessionToken(), context, graphApi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the string range into epoch milliseconds and picks a renderer from the
     * case-insensitive graph type. Any type other than line, bar or bubble draws nothing.
     */
    private void populateGraphData(GraphDetailModal graphDetailModal, String startDate, String endDate) {

        try {
            // The start is local midnight of startDate; getUtcEndDate widens the end of the range.
            Date convertedDate = sdf.parse(startDate);
            long startEpochInMillis = convertedDate.getTime();
            long endEpochInMillis = getUtcEndDate(endDate);

            if (graphDetailModal.getGraphType().equalsIgnoreCase("line")) {
                showLineGraph(graphDetailModal, startEpochInMillis, endEpochInMillis);
            } else if (graphDetailModal.getGraphType().equalsIgnoreCase("bar")) {
                showBarGraph(graphDetailModal, startEpochInMillis, endEpochInMillis);
            } else if (graphDetailModal.getGraphType().equalsIgnoreCase("bubble")) {
                showBubbleGraph(graphDetailModal, startEpochInMillis, endEpochInMillis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // End of the given day plus one day, pushed further by the offset when the zone is west of UTC
    private long getUtcEndDate(String endDate) {
        long endEpochInMillis = 0;
        try {



            // The offset is the zone's raw offset plus the DST saving if DST is in effect right
            // now, not on the end date itself.
            TimeZone tz = new GregorianCalendar().getTimeZone();
            int offset = tz.getRawOffset();
            Date current = new Date();
            if ( tz.inDaylightTime( current ))
            {
                offset = offset +tz.getDSTSavings();
            }



            Date convertedEndDate = sdf.parse(endDate);
            // Example: in a zone five hours west of UTC outside DST, the offset is -18,000,000.
            // The result is local midnight of endDate plus 86,400,000 plus 18,000,000 ms. Zones
            // east of UTC only get the added day.
            endEpochInMillis = convertedEndDate.getTime() + DAY_MILLIS;
            if (offset < 0) {
                endEpochInMillis = endEpochInMillis - offset;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return endEpochInMillis;
    }


    private LinkedHashMap<String, GraphModel.GraphPointItem> getDataListBetweenStartEnd(String
                                                                                                startDate, String endDate) {

        LinkedHashMap<String, GraphModel.GraphPointItem> dataList = new LinkedHashMap<>();

        try {
            Date evtDate = sdf.parse(startDate);
            Date endDateP = sdf.parse(endDate);
            DateTime startDateTime = new DateTime(evtDate);

            DateTime endDateTime = new DateTime(endDateP);
            int days = Days.daysBetween(startDateTime, endDateTime).getDays();
            for (int i = 1; i <= days; i++) {
                DateTime dateTime = startDateTime.withFieldAdded(DurationFieldType.days(), i);
                GraphModel.GraphPointItem pointItem = new GraphModel.GraphPointItem();
                pointItem.date = (DateTimeFormat.forPattern(dateFormatForData).print(dateTime));
                dataList.put(pointItem.date, pointItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;

    }

    @Override
    public void onClick(View v) {
        // Each preset sets endDate to today and startDate to that many days earlier; for the
        // month, 30 days back. It then highlights its button, requests data and remembers the
        // preset.
        if (v == monthTv) {
            Calendar cal = Calendar.getInstance();
            endDate = sdf.format(cal.getTime());
            cal.add(Calendar.DATE, -30);
            startDate = sdf.format(cal.getTime());

            setActiveTags(monthTv);

            geGraphData();
            Constants.GRAPH_SELECTION_DAYS = 30;
        } else if (v == oneWeekTv) {
            Calendar cal = Calendar.getInstance();
            endDate = sdf.format(cal.getTime());

            cal.add(Calendar.DATE, -7);
            startDate = sdf.format(cal.getTime());

            setActiveTags(oneWeekTv);

            geGraphData();

            Constants.GRAPH_SELECTION_DAYS = 7;
        } else if (v == twoWeekTv) {
            Calendar cal = Calendar.getInstance();
            endDate = sdf.format(cal.getTime());

            cal.add(Calendar.DATE, -14);
            startDate = sdf.format(cal.getTime());

            setActiveTags(twoWeekTv);

            geGraphData();

            Constants.GRAPH_SELECTION_DAYS = 14;
        }
    }


    /**
     * Resets all three presets to the unselected colours and then highlights the one given; null
     * leaves none highlighted.
     */
    private void setActiveTags(TextView mTextView) {
        oneWeekTv.setBackgroundColor(getResources().getColor(R.color.graph_bg));
        twoWeekTv.setBackgroundColor(getResources().getColor(R.color.graph_bg));
        monthTv.setBackgroundColor(getResources().getColor(R.color.graph_bg));
        oneWeekTv.setTextColor(getResources().getColor(R.color.graph_gray_color));
        twoWeekTv.setTextColor(getResources().getColor(R.color.graph_gray_color));
        monthTv.setTextColor(getResources().getColor(R.color.graph_gray_color));
        if (mTextView != null) {
            mTextView.setBackgroundColor(getResources().getColor(R.color.ht_module_theme_color));
            mTextView.setTextColor(getResources().getColor(R.color.white));

        }
    }

    WebServiceV2.WebServiceCallback vitalGraphHistoryCallBack = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {


            if (response != null) {
                if (response.optInt("success") == 1) {
                    // History is parsed only when the response reports success equal to 1.
                    // currentVitalField tells the parser which field to read.
                    ArrayList<GraphHistoryModel> graphHistoryList = GraphDataParser.getParseGraphHistoryData(response, currentVitalField, context);
                    GraphHistoryPointPopUpView view = new GraphHistoryPointPopUpView(context, "", graphHistoryList);
                }
            }
        }
    };

    /**
     * Stores the field for the callback, then requests that field's history for the tapped date.
     * It uses the doctor route when patientId is set and always asks for loading to be shown.
     */
    private void vitalDataHistory(String currentVitalField, String date) {
        try {
            this.currentVitalField = currentVitalField;
            String graphApi;
            if (patientId != null) {
                graphApi = String.format(getString(R.string.graph_v2_history_for_doctor), patientId, currentVitalField, date);
            } else {
                graphApi = String.format(getString(R.string.graph_v2_history), currentVitalField, date);
            }

            MyProfileWebService.destroy();
            MyProfileWebService.getInstance(context).getData(true, vitalGraphHistoryCallBack, UserPreference.getUserData(context).getSessionToken(), context, graphApi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Matches the field case-insensitively against the vital names declared above. Any other field
     * returns false.
     */
    private boolean isVitalGraph(String field) {

        if (field.equalsIgnoreCase(Weight))
            return true;
        else if (field.equalsIgnoreCase(Oxygen))
            return true;
        else if (field.equalsIgnoreCase(Activity))
            return true;
        else if (field.equalsIgnoreCase(Weight))
            return true;
        else if (field.equalsIgnoreCase(HeartRate))
            return true;
        else if (field.equalsIgnoreCase(BloodSugar))
            return true;
        else if (field.equalsIgnoreCase(Temperature))
            return true;
        else if (field.equalsIgnoreCase(Bloodpressure_Systolic))
            return true;
        else if (field.equalsIgnoreCase(Bloodpressure_Diastolic))
            return true;

        return false;
    }


    /**
     * The host implements this to learn when a graph range response has been handled.
     */
    public interface OnVitalLoadedListener {
        void finishLoading();
    }

    public void setOnVitalLoadedListener(OnVitalLoadedListener mListener) {
        this.mListener = mListener;
    }
}
