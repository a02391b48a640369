/*
 * Shows a picker where the user either types a custom goal or taps an entry from a list, then
 * returns the choice to the calling activity. onCreate sets the theme and orientation, then on
 * tablets docks the window top-right as a side panel. It then inflates the layout and wires the
 * views. setData uses the "type" extra to pick the goal set or the problem set held statically in
 * AddTaskActivity, and initRecyclerView hands a copy of that set to the adapter. A row tap fills
 * strGoal, strId and no_of_order through notifyListener, a tap on the text box clears the
 * selection, and Save returns the result.
 */
package com.prinevio.ichframework.planofcare.view.add_task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.planofcare.view.add_task.model.ProblemGoalListModel;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Activity to add goal and problems
 */
public class AddCustomGoalActivity extends BaseFrameworkActivity {
    TextView txtClose, txtSave, txtSubTitle, txtHeader, txtTitle;
    LinearLayout txtCustomVal;
    EditText edtGoal;
    View divider_sep;
    int no_of_order;
    Context mContext;
    RecyclerView listGoalRecyclerView;
    GetGoalRecyclerViewAdapter recyclerViewAdapter;
    HashSet<ProblemGoalListModel> listModels;
    LinearLayout progressBarLayout;
    /**
     * Called by the adapter when a row is picked; it stores the row's goal, id, user id and order,
     * and empties edtGoal so Save falls back to the row's goal. strGoalName is not used.
     */
    GoalSelectInterface notifyListener = new GoalSelectInterface() {
        @Override
        public void setSelectedItem(String listGoal, String strId, String strGoalName, String strUserId, int no_of_order) {
            strGoal = listGoal;
            AddCustomGoalActivity.this.strId = strId;
            AddCustomGoalActivity.this.strUserId = strUserId;
            AddCustomGoalActivity.this.no_of_order = no_of_order;
            edtGoal.setText("");
        }
    };
    String strUserId;
    String strId;
    String strGoal;

    public void setAsDialog() {
        if (Utils.isTablet(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            super.setTheme(R.style.DialogActivity);

        } else {
            super.setTheme(R.style.BaseTheme);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Only tablets change: the window is anchored top-right with a transparent background and is
     * flagged to receive touches outside it. Phones keep the default window.
     */
    public void setRightToDialog() {
        if (Utils.isTablet(this)) {
            WindowManager.LayoutParams wlp = getWindow().getAttributes();
            wlp.gravity = Gravity.RIGHT | Gravity.TOP;
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
    }

    public void showProgressBarLayout() {
        progressBarLayout = findViewById(R.id.common_layout);
        progressBarLayout.setVisibility(View.VISIBLE);
    }

    void closeBtnClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeypad(mContext);
                AddCustomGoalActivity.this.finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the window is created.
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        setContentView(R.layout.cop_add_custom_goal);
        // Together with the right/top gravity, wrap-content width and full height make the tablet
        // window a side panel.
        if (Utils.isTablet(this))
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        mContext = this;
        initView();
        // These listeners need the views that initView looks up. initRecyclerView must come after
        // setData, which runs inside initView, because it iterates listModels; that set is only
        // assigned for a "goal" or "problem" type.
        closeBtnClickListener(txtClose);
        saveBtnClickListener(txtSave);
        initRecyclerView();
    }

    void initView() {
        txtClose = findViewById(R.id.txtClose);
        txtSave = findViewById(R.id.txtSave);
        txtSubTitle = findViewById(R.id.txtSubTitle);
        txtTitle = findViewById(R.id.txtTitle);
        txtHeader = findViewById(R.id.txtHeader);
        txtCustomVal = findViewById(R.id.txtCustomVal);
        divider_sep = findViewById(R.id.divider_sep);
        listGoalRecyclerView = findViewById(R.id.goalRecyclerView);
        edtGoal = findViewById(R.id.edtGoal);
        // Tapping the text box switches to custom entry: the adapter's selection is reset, order
        // goes to 0 and the id to null, so Save sends no problem id. Nothing happens before the
        // adapter exists.
        edtGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerViewAdapter != null) {
                    recyclerViewAdapter.setDefaultPos();
                    recyclerViewAdapter.notifyDataSetChanged();
                    no_of_order = 0;
                    strId = null;
                }
            }
        });
        setData();
    }

    void setData() {
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        String strGoalLabel = intent.getStringExtra("goalLabel");
        edtGoal.setText(strGoalLabel);
        // The caller must pass a "type" extra; if it is missing, type is null and this call
        // throws. The custom-value row is shown only for goals.
        if (type.equalsIgnoreCase("goal")) {
            txtHeader.setText(getResources().getString(R.string.fb_add_goal));
            txtTitle.setText(getResources().getString(R.string.custom));
            txtTitle.setHint(getResources().getString(R.string.hint_add_custom_goal));
            txtSubTitle.setText(getResources().getString(R.string.Select_goal));
            txtCustomVal.setVisibility(View.VISIBLE);
            listModels = AddTaskActivity.goalListModels;
        } else if (type.equalsIgnoreCase("problem")) {
            txtCustomVal.setVisibility(View.GONE);
            listModels = AddTaskActivity.problemListModels;
        }
        // For an empty set the "select" subtitle and divider are hidden, leaving just the text
        // box.
        if (listModels != null && listModels.size() <= 0) {
            txtSubTitle.setVisibility(View.GONE);
            divider_sep.setVisibility(View.GONE);
        }
    }

    void saveBtnClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-empty typed text overrides the row's goal. Otherwise strGoal keeps what
                // notifyListener set, or null if no row was picked; problem_id and task_order are
                // sent as they stand.
                if (!Utils.isEmpty(edtGoal.getText().toString())) {
                    strGoal = edtGoal.getText().toString();
                }
                Utils.hideKeypad(mContext);
                Intent intent = new Intent();
                intent.putExtra("goal", strGoal);
                intent.putExtra("problem_id", strId);
                intent.putExtra("task_order", no_of_order);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }


    /**
     * Copies the HashSet into an ArrayList so the adapter gets rows by position; their order is
     * the set's iteration order.
     */
    void initRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        listGoalRecyclerView.setLayoutManager(mLayoutManager);
        ArrayList<ProblemGoalListModel> listProblem = new ArrayList<>();
        for (ProblemGoalListModel listModel : listModels) {
            listProblem.add(listModel);
        }

        recyclerViewAdapter = new GetGoalRecyclerViewAdapter(mContext, listProblem, notifyListener);
        listGoalRecyclerView.setAdapter(recyclerViewAdapter);
    }

    /**
     * Callback the adapter uses to report a picked row back to this activity.
     */
    public interface GoalSelectInterface {
        void setSelectedItem(String strGoal, String strId, String strGoalName, String strUserId, int no_of_order);
    }


}
