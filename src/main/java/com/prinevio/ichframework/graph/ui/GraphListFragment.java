/*
 * Shows a list of graph collections for a patient and opens the one the user picks. The graph type
 * comes from the "graphtype" argument or, for "allgraph", from a spinner.
 * getGraphListFromWebService builds a route covering the last 180 days and sends it through
 * MyProfileWebService. The shared callback parses the "message" array into graphsList and rebuilds
 * the adapter, and it may select a graph by its "graphName" argument. setGraphDetails highlights
 * the chosen row and attaches the graph's collection keys to it. On tablets it hands the graph to
 * the registered GraphItemSelectCallback, and on phones it starts HealthTrackerV2GraphActivity.
 */
package com.prinevio.ichframework.graph.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomSpinnerAdapter;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.graph.ui.adapter.GraphItemAdapter;
import com.prinevio.ichframework.graph.ui.model.GraphCollections;
import com.prinevio.ichframework.graph.ui.model.GraphValue;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * On tablets, setGraphCallBack must be called before any graph is selected; otherwise the
 * loadGraph call throws, the catch in setGraphDetails swallows it, and nothing loads.
 */
public class GraphListFragment extends Fragment {
    public static String TAG = "GraphListFragment.class";
    /**
     * Replaced by each parsed response; click positions and the adapter's highlight index both
     * refer to this list.
     */
    private ArrayList<GraphCollections> graphsList = new ArrayList<>();
    private GraphItemSelectCallback itemSelectCallback = null;
    private Context context;
    private GraphItemAdapter adapter = null;
    private TextView tvNoDataFound;
    private String graphCollectionType;
    /**
     * True only when the "graphtype" argument is "allgraph"; it is copied onto every graph before
     * the graph is handed on.
     */
    private boolean isGraphLoadedFromSummary = false;
    private ListView listView;
    private LinearLayout progressBarLayout;
    /**
     * Read from the IS_TABLET resource; it chooses between loading in place through the callback
     * and opening a separate activity.
     */
    private boolean isTable;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_graph_list, container, false);
        isTable = getResources().getBoolean(R.bool.IS_TABLET);
        getUiControls(rootView);
        return rootView;
    }

    private void getUiControls(View rootView) {
        context = getActivity();
        listView = (ListView) rootView.findViewById(R.id.list);
        tvNoDataFound = (TextView) rootView.findViewById(R.id.tvNoDataFound);
        setListViewHeightBasedOnChildren(listView);
        progressBarLayout = rootView.findViewById(R.id.common_layout);
        // The tapped row is loaded, and its position also becomes the adapter's highlighted index.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            try {
                setGraphDetails(graphsList.get(position), position);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        });

        AppCompatSpinner spinner = rootView.findViewById(R.id.spinnerGraphTypes);
        CustomSpinnerAdapter spinnerAdapter = new CustomSpinnerAdapter(getContext(), android.R.layout.simple_spinner_item, Arrays.asList(getResources().getStringArray(R.array.array_graph_types)));
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The displayed label is matched case-insensitively against string resources to
                // pick the type keyword sent to the server; a label matching none of the four
                // fetches nothing.
                String selectedGraphType = spinner.getSelectedItem().toString();
                if (selectedGraphType.equalsIgnoreCase(getString(R.string.vitals))) {
                    getGraphListFromWebService("vital");
                } else if (selectedGraphType.equalsIgnoreCase(getString(R.string.health_tracker))) {
                    getGraphListFromWebService("healthtracker");
                } else if (selectedGraphType.equalsIgnoreCase(getString(R.string.labs))) {
                    getGraphListFromWebService("lab");
                } else if (selectedGraphType.equalsIgnoreCase(getString(R.string.nutrition))) {
                    getGraphListFromWebService("nutrition");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Without a "graphtype" argument, nothing is fetched here and the spinner keeps its layout
        // visibility.
        if (getArguments() != null && getArguments().containsKey("graphtype")) {
            graphCollectionType = getArguments().getString("graphtype");
            try {
                // "allgraph" leaves fetching to spinner selection; any other value is sent
                // straight to the server as the type.
                if (Objects.requireNonNull(graphCollectionType).equals("allgraph")) {
                    spinner.setVisibility(View.VISIBLE);
                    isGraphLoadedFromSummary = true;
                } else {
                    isGraphLoadedFromSummary = false;
                    getGraphListFromWebService(graphCollectionType);
                    spinner.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                LogUtils.LOGD(TAG, "getUiControls() " + e);
            }
        }
    }

    /**
     * Selects the first graph, or clears the highlight to index 0 with nothing loaded when the
     * list is empty.
     */
    private void refreshSelectedGraph() {
        try {
            if (graphsList != null && graphsList.size() > 0) {
                setGraphDetails(graphsList.get(0), 0);
            } else {
                setGraphDetails(null, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setGraphDetails(GraphCollections graph, int itemposition) {
        // The highlight is updated before the null check, so a null graph still moves the
        // selection marker.
        if (adapter != null) {
            adapter.setGraphList(itemposition);
            adapter.notifyDataSetChanged();
        }
        if (graph != null) {
            try {
                // Collects the keys of the graph's collections map, e.g. keys "a" and "b" become
                // ["a","b"], stored on the graph as that JSON text.
                JSONArray graphApiHandles = setCollections(graph);
                graph.setGraphLoadedFromSummary(isGraphLoadedFromSummary);
                graph.setGraphApiHandles(graphApiHandles.toString());
                if (isTable) {
                    itemSelectCallback.loadGraph(graph);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, HealthTrackerV2GraphActivity.class);
                    // Phones pass the whole graph object as an extra, so the graph must survive
                    // Intent extras.
                    intent.putExtra("graph_details", graph);
                    intent.putExtra("graphtype", graphCollectionType);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setGraphCallBack(GraphItemSelectCallback itemSelectCallback) {
        this.itemSelectCallback = itemSelectCallback;
    }

    private void getGraphListFromWebService(String graphType) {
        // startDate holds today and endDate the day 180 days earlier, so the route's first
        // placeholder receives the later date.
        Calendar cal = Calendar.getInstance();
        String startDate = DateUtils.convertDateToServerFormat2(cal.getTime());
        cal.add(Calendar.DATE, -180);
        String endDate  = DateUtils.convertDateToServerFormat2(cal.getTime());
        final String routeUrl = String.format(getString(R.string.graph_list_route),startDate,endDate,graphType,"false");

        StringBuilder urlLink = new StringBuilder();
        urlLink.append(routeUrl);
        // In the doctor app, the selected patient's id is appended so the list is fetched for that
        // patient.
        if (AppSharedPref.isDoctorApp(context)) {// Add doctor id to uri to get patient details from doctor login
            urlLink.append("&id=");
            urlLink.append(AppSharedPref.getDoctorPatient(context));
        }
        callGraphWebService(urlLink.toString());
    }

    private void callGraphWebService(String route_url) {
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(context).getData(true, callback,
                UserPreference.getUserData(context).getSessionToken(), context, route_url);
    }

    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            // Responses can arrive after the fragment is detached, when getString and getActivity
            // would no longer work, so they are dropped.
            if (!isAdded())
                return;
            if (response != null) {
                Gson gson = new Gson();
                JSONArray args = null;
                try {
                    args = response.optJSONArray("message");
                    // A response without a "message" array leaves the previous list and adapter in
                    // place.
                    if (args == null) {
                        return;
                    }
                    Type type = new TypeToken<List<GraphCollections>>() {
                    }.getType();
                    graphsList = gson.fromJson(Objects.requireNonNull(args).toString(), type);
                    // A new adapter is built for every response, with the highlight reset to row
                    // 0.
                    adapter = new GraphItemAdapter(context, graphsList, 0, isTable);
                    listView.setAdapter(adapter);
                    if (graphsList != null && graphsList.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        tvNoDataFound.setVisibility(View.GONE);
                        // With a "graphName" argument, the graph whose title matches is opened. On
                        // phones the host activity then finishes, so the list is skipped and only
                        // the graph screen remains. If no title matches, phones show a toast and
                        // finish, while tablets keep the list unselected.
                        if (Objects.requireNonNull(getArguments()).containsKey("graphName") && getArguments().getString("graphName") != null) {
                            if (isIndexOfGraphAvailable(graphsList, getArguments().getString("graphName"))) {
                                int position = getIndexOfGraph(graphsList, getArguments().getString("graphName"));
                                setGraphDetails(graphsList.get(position), position);
                                if (!isTable) {
                                    Objects.requireNonNull(getActivity()).finish();
                                }
                            } else {
                                if (!isTable) {
                                    Toast.makeText(context, R.string.no_graph_avalaible, Toast.LENGTH_SHORT).show();
                                    Objects.requireNonNull(getActivity()).finish();
                                }
                            }
                        } else {
                            // Without a target name, tablets load the first graph automatically,
                            // while phones wait for a tap.
                            if (isTable) {
                                setGraphDetails(graphsList.get(0), 0);
                            }
                        }
                    } else {
                        // An empty list hides the ListView, shows the no-data text and clears the
                        // selection.
                        listView.setVisibility(View.GONE);
                        tvNoDataFound.setVisibility(View.VISIBLE);
                        setGraphDetails(null, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void updateGraphList(ArrayList<GraphCollections> list) {
        graphsList.clear();
        graphsList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Titles are compared case-insensitively and the last match wins, e.g. titles ["BP","bp","HR"]
     * with "Bp" return 1; with no match it returns 0, so call isIndexOfGraphAvailable first.
     */
    private int getIndexOfGraph(ArrayList<GraphCollections> list, String graphName) {
        int position = 0;
        for (int i = 0; i < list.size(); i++) {
            if (graphName.equalsIgnoreCase(list.get(i).getTitle()))
                position = i;
        }
        return position;
    }

    /**
     * Returns true if any title matches case-insensitively; it uses the same comparison as
     * getIndexOfGraph, so the two agree.
     */
    private boolean isIndexOfGraphAvailable(ArrayList<GraphCollections> list, String graphName) {
        boolean isVisible = false;
        for (int i = 0; i < list.size(); i++) {
            if (graphName.equalsIgnoreCase(list.get(i).getTitle()))
                isVisible = true;
        }
        return isVisible;
    }

    /**
     * Sums the measured height of each row and adds a divider between rows, e.g. three 100 px rows
     * with 2 px dividers give 304 px, then fixes the ListView to that height.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            listItem = listAdapter.getView(i, listItem, listView);
            // Only the first row gets explicit layout params; later rows reuse the same
            // convertView, so that view keeps those params.
            if (i == 0) listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * The key order follows the iteration order of the map returned by getCollections.
     */
    private JSONArray setCollections(GraphCollections graphCollections) {
        JSONArray graphApiHandles = new JSONArray();
        for (Map.Entry<String, List<GraphValue>> entry : graphCollections.getCollections().entrySet()) {
            String key = entry.getKey();
            graphApiHandles.put(key);
        }
        return graphApiHandles;
    }
}
