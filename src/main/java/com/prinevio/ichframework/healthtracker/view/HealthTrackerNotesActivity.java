/*
 * Shows a notes screen by placing a HealthTrackerNotesFragment into this activity's fragment
 * container. onCreate sets the container layout first and then adds the fragment, keeping one
 * fragment instance per activity object.
 */
package com.prinevio.ichframework.healthtracker.view;

import android.os.Bundle;
import android.view.View;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.notes.HealthTrackerNotesFragment;

public class HealthTrackerNotesActivity extends BaseFrameworkActivity {
    private HealthTrackerNotesFragment notesFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the transaction, since the replace targets
        // R.id.fragment_container inside it.
        setContentView(R.layout.health_tracker_fragment_container);
        initUI();

    }

    private void initUI() {
        addNotesFragment();
    }

    private void addNotesFragment() {
        if (notesFragment == null) {
            notesFragment = new HealthTrackerNotesFragment();
        }
        // replace swaps out whatever sits in the container, and the fragment's class name is used
        // as its tag so it can be found by that tag.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, notesFragment,
                HealthTrackerNotesFragment.class.getName()).commit();
    }

    private void backButtonAction() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
