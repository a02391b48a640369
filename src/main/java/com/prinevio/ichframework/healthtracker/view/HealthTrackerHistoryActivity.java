/*
 * Hosts HealthTrackerHistoryFragment in the shared container layout and places it once
 * setContentView has supplied the container; no intent data is passed on.
 */
package com.prinevio.ichframework.healthtracker.view;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.view.fragment.HealthTrackerHistoryFragment;

public class HealthTrackerHistoryActivity extends BaseActivity {

    HealthTrackerHistoryFragment healthTrackerHistoryFragment = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_tracker_fragment_container);
        addFragment();
    }

    private void addFragment() {

        if (healthTrackerHistoryFragment == null) {
            healthTrackerHistoryFragment = new HealthTrackerHistoryFragment();
        }
        // Replace rather than add, so any fragment already in fragment_container is swapped out;
        // the fragment is tagged with its class name.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, healthTrackerHistoryFragment, HealthTrackerHistoryFragment.class.getName())
                .commit();

    }


}
