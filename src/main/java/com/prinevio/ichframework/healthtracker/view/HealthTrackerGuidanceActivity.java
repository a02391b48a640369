/*
 * Hosts HealthTrackerGuidanceFragment in the shared container layout and forwards an optional
 * history entry from the launching intent. When the intent carries "historyId", that id and
 * "historyDate" go to the fragment as arguments; otherwise the fragment starts without arguments.
 */
package com.prinevio.ichframework.healthtracker.view;

import android.content.Context;
import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.view.fragment.HealthTrackerGuidanceFragment;

public class HealthTrackerGuidanceActivity extends BaseActivity {


    HealthTrackerGuidanceFragment healthTrackerGuidanceFragment = null;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_tracker_fragment_container);
        context = this;
        addFragment();

    }

    private void addFragment() {

        if (healthTrackerGuidanceFragment == null) {
            healthTrackerGuidanceFragment = new HealthTrackerGuidanceFragment();
        }


        // historyDate is copied whenever historyId exists, so a missing date reaches the fragment
        // as null.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("historyId")) {
            Bundle bundle = new Bundle();
            bundle.putString("historyId", getIntent().getExtras().getString("historyId"));
            bundle.putString("historyDate", getIntent().getExtras().getString("historyDate"));
            healthTrackerGuidanceFragment.setArguments(bundle);
        }
        // Replace swaps out whatever already sits in fragment_container, and the class-name tag
        // lets the fragment be found later by tag.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, healthTrackerGuidanceFragment, HealthTrackerGuidanceFragment.class.getName())
                .commit();

    }


}
