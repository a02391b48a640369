/*
 * Hosts an AskQuestionFragment under a header titled with the questions string, and lets the back
 * button close the activity. initUI runs after setContentView because each of its steps looks up
 * views in that layout.
 */
package com.prinevio.ichframework.healthtracker.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.notes.HealthTrackerNotesFragment;

public class HealthTrackerQuestionActivity extends BaseFrameworkActivity {

    private AskQuestionFragment askQuestionFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_tracker_que_doctor);
        initUI();

    }

    private void initUI() {
        TextView headerText = findViewById(R.id.header_title_text);
        headerText.setText(getResources().getString(R.string.questions));
        addNotesFragment();
        backButtonAction();
    }

    private void addNotesFragment() {
        // The fragment instance is created once and reused if this method runs again on the same
        // activity.
        if (askQuestionFragment == null) {
            askQuestionFragment = new AskQuestionFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.module_layout, askQuestionFragment,
                HealthTrackerNotesFragment.class.getName()).commit();
    }

    private void backButtonAction() {
        // finish() ends this activity, so the screen below it in the back stack shows again.
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
