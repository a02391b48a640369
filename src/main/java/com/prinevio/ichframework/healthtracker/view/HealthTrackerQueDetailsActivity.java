/*
 * Opens the detail view for one question set. onCreate reads the question list, selected index and
 * tab type from the launching intent. loadQuestionListFragment then packs them into a new
 * HealthTrackerQueDetailsFragment's arguments and places that fragment in R.id.que_view_container.
 */
package com.prinevio.ichframework.healthtracker.view;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.model.HtQuestions;
import com.prinevio.ichframework.healthtracker.view.fragment.HealthTrackerQueDetailsFragment;

public class HealthTrackerQueDetailsActivity extends BaseFrameworkActivity {

    private Context context;
    HealthTrackerQueDetailsFragment healthTrackerQueDetailsFragment = null;
    private HtQuestions htQuestionList;
    private int selectedListIndex;
    private String selectedTabType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_tracker_que_datail_activity);

        context = this;
        // This is read even when extras are absent; a missing entry leaves the list null, and it
        // is forwarded unchanged.
        htQuestionList = (HtQuestions) getIntent().getSerializableExtra(HtExtraConstants.Selected_Questions_List);
        // Without extras the index stays 0 and the tab type stays null, and those defaults reach
        // the fragment.
        if (getIntent().getExtras() != null) {
            selectedListIndex = getIntent().getExtras().getInt(HtExtraConstants.Selected_List_Index);
            selectedTabType = getIntent().getExtras().getString(HtExtraConstants.Selected_Tab_Type);

        }
        loadQuestionListFragment();

    }

    private void loadQuestionListFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        healthTrackerQueDetailsFragment = new HealthTrackerQueDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(HtExtraConstants.Selected_Questions_List,htQuestionList);
        // The int index is boxed to an Integer here. The keys match the intent's, so the fragment
        // reads all three values under the same HtExtraConstants names.
        bundle.putSerializable(HtExtraConstants.Selected_List_Index,selectedListIndex);
        bundle.putSerializable(HtExtraConstants.Selected_Tab_Type,selectedTabType);
        healthTrackerQueDetailsFragment.setArguments(bundle);
        transaction.replace(R.id.que_view_container, healthTrackerQueDetailsFragment);
        transaction.commit();
    }
}
