/*
 * Shows graph screens in a tablet layout, with a list or selector on one side and the chosen chart
 * on the other. onCreateView inflates the container, and getUiControls reads the "graphheader" and
 * "graphtype" arguments to place either a ProgressGraphSelectorFragment or a GraphListFragment
 * into child_module_frag through the activity's fragment manager. Both receive
 * onGraphItemSelectListener. When an item is picked, the listener places a HighChartGraphFragment
 * into graph_container through the child fragment manager and makes that container visible. The
 * static ctx and the isHeaderHide flag are set while the view is built and read later when the
 * chart fragment is created, so the view must be created before any item is selected.
 */
package com.prinevio.ichframework.graph.ui.tablet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.graph.ui.GraphItemSelectCallback;
import com.prinevio.ichframework.graph.ui.GraphListFragment;
import com.prinevio.ichframework.graph.ui.HighChartGraphFragment;
import com.prinevio.ichframework.graph.ui.ProgressGraphSelectorFragment;
import com.prinevio.ichframework.graph.ui.model.GraphCollections;
import com.prinevio.ichframework.navigation.header.ModuleContainer;

public class GraphContainerTabletFragment extends ModuleContainer {
    private final String IS_DASHBOARD = "isDashboard";
    public static final String TAG = GraphContainerTabletFragment.class.getSimpleName();
    private static Context ctx;
    /**
     * Set only when "graphheader" is true, and then forwarded to the chart fragment as
     * "isHeaderHide".
     */
    boolean isHeaderHide = false;

    public GraphContainerTabletFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ht_graph_container, container, false);
        getUiControls(rootView);
        return rootView;
    }

    private void getUiControls(View rootView) {
        // ctx is static and is read later by addHealthTrackerGraphFragment, so a chart can only be
        // added after this has run once.
        ctx = getActivity();
        if (getArguments() != null) {
            getArguments();
            if (getArguments().containsKey("graphheader")) {
                if (getArguments().getBoolean("graphheader")) {
                    rootView.findViewById(R.id.graphHeader).setVisibility(View.GONE);
                    isHeaderHide = getArguments().getBoolean("graphheader");
                }
            }
            // Three outcomes: "graphheader" true with "graphtype" equal to "allgraph" adds the
            // progress selector; both keys present with any other values adds nothing; either key
            // missing adds the plain graph list.
            if (getArguments().containsKey("graphheader") && getArguments().containsKey("graphtype")) {
                if (getArguments().getBoolean("graphheader") && getArguments().getString("graphtype").equals("allgraph")) {
                    addGraphModuleForProgressGraph();
                }
            } else {
                addGraphModule();
            }
        }
        // Wired whether or not arguments exist, so the back button always pops the activity's back
        // stack.
        setBackButton(rootView);
    }
    public void addGraphModuleForProgressGraph() {
        ProgressGraphSelectorFragment graphListFragment = new ProgressGraphSelectorFragment();
        graphListFragment.setGraphCallBack(onGraphItemSelectListener);
        // Replacing rather than adding means repeated calls leave only one selector in
        // child_module_frag.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.child_module_frag, graphListFragment).commitAllowingStateLoss();
    }

    public void addGraphModule() {
        GraphListFragment graphListFragment = new GraphListFragment();
        graphListFragment.setGraphCallBack(onGraphItemSelectListener);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // When "graphtype" is absent, getString yields null and that null is stored, so
        // GraphListFragment sees the key with no value.
        bundle.putString("graphtype", getArguments().getString("graphtype"));
        if (getArguments().containsKey("graphName")) {
            bundle.putString("graphName", getArguments().getString("graphName"));
        }
        graphListFragment.setArguments(bundle);
        transaction.replace(R.id.child_module_frag, graphListFragment).commitAllowingStateLoss();
    }


    /**
     * Built when the instance is created, so it is ready before either list fragment receives it.
     * getView() is read at callback time, which means the fragment's view must still exist when an
     * item is picked.
     */
    public GraphItemSelectCallback onGraphItemSelectListener = collections -> {
        View rootView = getView();
        if (getActivity() != null) {
            addHealthTrackerGraphFragment(collections);
            (rootView.findViewById(R.id.graph_container)).setVisibility(View.VISIBLE);
        } else {
            (rootView.findViewById(R.id.graph_container)).setVisibility(View.INVISIBLE);
        }
    };


    public void setBackButton(View rootView) {
        ImageView backButton = rootView.findViewById(R.id.back_btn);
        backButton.setOnClickListener(v -> {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
        });
    }
    /**
     * Each selection replaces the previous chart in graph_container, so only one chart is shown at
     * a time.
     */
    public void addHealthTrackerGraphFragment(GraphCollections collections) {
        HighChartGraphFragment uniChartGraphFragment = new HighChartGraphFragment();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // The whole selected collection goes to the chart fragment as a Serializable under
        // "graph_details".
        bundle.putSerializable("graph_details", collections);
        if (AppSharedPref.isDoctorApp(ctx)) {
            // In the doctor app, the currently chosen patient id is added so the chart can load
            // that patient's data.
            bundle.putString("patientId", AppSharedPref.getDoctorPatient(ctx));
        }
        // Always false in this container, which separates this use of the chart from a dashboard
        // one.
        bundle.putBoolean(IS_DASHBOARD, false);
        if (isHeaderHide) {
            bundle.putBoolean("isHeaderHide", isHeaderHide);
        }
        uniChartGraphFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.graph_container, uniChartGraphFragment).commitAllowingStateLoss();
    }
}
