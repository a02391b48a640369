/*
 * Shows a graph screen as a dialog that does not close when touched outside. It hosts a
 * HighChartGraphFragment, passing it the graph details from the intent and, in the doctor app, the
 * stored patient id.
 */
package com.prinevio.ichframework.graph.ui;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

public class HealthTrackerV2GraphActivity extends BaseToolBarActivity {
    private String graphCollecitonType =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both dialog calls are made before super.onCreate, and setRightToDialog after it.
        setAsDialog();
        setFinishOnTouchOutside(false);

        super.onCreate(savedInstanceState);
        setRightToDialog();

        // The colour is set only when a "graphtype" extra is present, but the fragment is added in
        // every case.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("graphtype")) {
                graphCollecitonType= getIntent().getStringExtra("graphtype");
                if(graphCollecitonType!=null){
                    setColor(selectColorForGraphCollection(graphCollecitonType));
                }
            }
            addGraphFragment();
        }
    }



    /**
     * Returns the same colour resource whatever collection type is passed in.
     */
    private int selectColorForGraphCollection(String graphCollecitonType) {
        return R.color.module_background;
    }

    public void addGraphFragment() {
        HighChartGraphFragment fragment = new HighChartGraphFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("graph_details", getIntent().getSerializableExtra("graph_details"));
        if (AppSharedPref.isDoctorApp(this))
            bundle.putString("patientId", AppSharedPref.getDoctorPatient(this));
        fragment.setArguments(bundle);
        this.addFragment(fragment);
    }
}
