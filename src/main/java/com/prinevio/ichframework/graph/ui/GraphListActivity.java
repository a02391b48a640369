/*
 * Reads the "graphtype" and "graphName" extras, sets the toolbar colour and title from them, and
 * hosts a GraphListFragment that receives both values as arguments. onResume sets graphName as the
 * title again, so it takes priority over the header chosen from the type.
 */
package com.prinevio.ichframework.graph.ui;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

public class GraphListActivity extends BaseToolBarActivity {

    private String graphName = null;
    private String graphType = null;
    private String headerName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("graphtype")) {
                    graphType = getIntent().getStringExtra("graphtype");

                    if (graphType != null) {
                        // Besides returning the colour, this call sets headerName for
                        // healthtracker, so it must run before the title check below.
                        int module_color = selectColorForGraphCollection(graphType);
                        setColor(module_color);
                    }
                    if (headerName != null) {
                        setToolbarTitle(headerName);
                    }
                }

                if (getIntent().getExtras().containsKey("graphName")) {
                    graphName = getIntent().getStringExtra("graphName");
                }
            }
            // This runs whenever an intent exists, even without extras, in which case the fragment
            // gets a null "graphtype".
            addGraphModule();
        }
    }

    private int selectColorForGraphCollection(String graphType) {
        // Every type gets this same colour; only headerName depends on the type.
        int color = R.color.module_background;

        if (graphType.equalsIgnoreCase("healthtracker")) {
            headerName = getString(R.string.health_tracker_graphs);
        }
        return color;
    }

    public void addGraphModule() {
        GraphListFragment graphListFragment = new GraphListFragment();
        // Module Fragment
        Bundle bundle = new Bundle();
        bundle.putString("graphtype", graphType);
        if (graphName != null) {
            bundle.putString("graphName", graphName);
        }

        graphListFragment.setArguments(bundle);
        addFragment(graphListFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate, so a graphName replaces any header title set there.
        if (graphName != null) {
            setToolbarTitle(graphName);
        }
    }
}
