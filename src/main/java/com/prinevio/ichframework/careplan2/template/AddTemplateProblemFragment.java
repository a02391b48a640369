/*
 * Shows a full-screen dialog that lists care plan templates and, on save, adds the user's picks to
 * the care plan through TemplateHelper. The template list is fetched when the view is created and
 * passed to Adapter. The selection that save reads back is held in those same TemplateProblem
 * objects. A non-blank goal id in the arguments makes save add the selected tasks to that goal;
 * otherwise it adds the selected problems' goals. After a successful add, the dialog refreshes the
 * CarePlanContainerFragment it finds by tag and then closes. The fragment passes itself to Adapter
 * as an IUpdateAllList, and updateList forwards to the listener set by setUpdateCarePlanListener.
 */
package com.prinevio.ichframework.careplan2.template;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.careplan2.callback.IUpdateAllList;
import com.prinevio.ichframework.careplan2.callback.IUpdateCarePlanListListener;
import com.prinevio.ichframework.careplan2.template.adapter.Adapter;
import com.prinevio.ichframework.careplan2.template.model.TemplateGoal;
import com.prinevio.ichframework.careplan2.template.model.TemplateProblem;
import com.prinevio.ichframework.careplan2.template.model.TemplateTask;
import com.prinevio.ichframework.careplan2.ui.fragments.CarePlanBaseDialogFragment;
import com.prinevio.ichframework.careplan2.ui.fragments.CarePlanContainerFragment;

import java.util.ArrayList;

public class AddTemplateProblemFragment extends CarePlanBaseDialogFragment implements IUpdateAllList{

    /**
     * onCreate looks up the goal id under this argument key. The field is not final, so the key
     * used is whatever value it holds when onCreate runs.
     */
    public static String KEY_GOAL;

    private TextView txtViewSave;

    /**
     * Set by setUpdateCarePlanListener. While it is null, updateList does nothing.
     */
    private IUpdateCarePlanListListener mListener = null;
    private RecyclerView mRecyclerView;
    /**
     * The full list from the last fetch, including its selection flags. It stays null until
     * bindData runs, and both selection getters return null while it is null.
     */
    private ArrayList<TemplateProblem> templateProblems;
    private Context mContext;
    /**
     * Id of the goal that selected tasks are added to. A null or blank value makes save add goals
     * instead; see isTaskFromTemplate.
     */
    private String goalId;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Copies the current window attributes and overrides only size and gravity, so the
            // dialog fills the screen anchored at the top. The default dialog background is
            // replaced with a transparent one.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.TOP;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setAttributes(params);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the key, goalId stays null and the dialog works in goal mode.
        if(getArguments()!=null && getArguments().containsKey(KEY_GOAL)){
            goalId = getArguments().getString(KEY_GOAL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.care_plan_add_template_problem_fragment, container, false);
        // mContext must be set before getUiControls, which uses it to build the layout manager.
        mContext = getActivity();
        // Removes the dialog title bar. Window features have to be requested before the dialog's
        // content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getUiControls(rootView);
        // The list stays empty until the asynchronous fetch calls bindData, and a fetch error
        // leaves it empty.
        getAllTemplatesFromApi();
        return rootView;
    }

    private void getUiControls(View view) {

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_template_list);
        txtViewSave = (TextView) view.findViewById(R.id.tv_dialog_done);

        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // resizing itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        ImageView imgViewBack = (ImageView) view.findViewById(R.id.iv_dialog_back);
        imgViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        txtViewSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, a goalId of "abc" sends the ticked tasks to that goal, while a
                // goalId of null or "  " sends the selected problems' goals.
                if(isTaskFromTemplate()){
                    sendAddTaskFromTemplateRequest();
                } else {
                    sendAddGoalFromTemplateRequest();
                }
            }
        });
    }

    /**
     * Sends every ticked task in one batch to goalId. If nothing is ticked, or the list has not
     * loaded yet, it only shows a prompt. On success the care plan is refreshed before dismissing,
     * so the container shows the new tasks. On error the dialog stays open.
     */
    private void sendAddTaskFromTemplateRequest() {
        TemplateHelper templateHelper = TemplateHelper.getTemplateHelperInstance(mContext);
        ArrayList<TemplateTask> templateTasks = getSelectedTask();
        if (templateTasks == null || templateTasks.size() == 0) {
            Toast.makeText(mContext, R.string.plz_select_task, Toast.LENGTH_SHORT).show();
            return;
        }
        templateHelper.addTaskFromTemplates(goalId, templateTasks, new TemplateHelper.TemplateCallback() {
            @Override
            public void onResponseRecieved(Object response) {
                Toast.makeText(mContext, R.string.task_added, Toast.LENGTH_SHORT).show();
                updateCarePlan();
                dismiss();
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(mContext, R.string.unable_to_add_task, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Flattens goal.getSelectedTask() over every goal of every problem, in list order. For
     * example, problem A with goals holding 2 and 0 ticked tasks, plus problem B with 1, gives 3
     * tasks. Returns null rather than an empty list when nothing has loaded yet.
     */
    private ArrayList<TemplateTask> getSelectedTask() {
        if (templateProblems == null) {
            return null;
        }
        ArrayList<TemplateTask> templateTasks = new ArrayList<>();
        for (TemplateProblem problem : templateProblems) {
            for (TemplateGoal goal : problem.getGoals()) {
                ArrayList<TemplateTask> tasks = goal.getSelectedTask();
                if (tasks != null && tasks.size() > 0) {
                    templateTasks.addAll(tasks);
                }
            }
        }
        return templateTasks;
    }

    /**
     * Passes only problems flagged as selected. TemplateHelper then sends the selected goals
     * within each of them.
     */
    private void sendAddGoalFromTemplateRequest() {
        TemplateHelper templateHelper = TemplateHelper.getTemplateHelperInstance(mContext);
        ArrayList<TemplateProblem> templateProblems = getSelectedProblemTemplate();
        if (templateProblems == null || templateProblems.size() == 0) {
            Toast.makeText(mContext, R.string.plz_select_goal, Toast.LENGTH_SHORT).show();
            return;
        }

        templateHelper.addGoalsFromProblemTemplates(templateProblems, new TemplateHelper.TemplateCallback() {
            @Override
            public void onResponseRecieved(Object response) {
                Toast.makeText(mContext, R.string.goal_added, Toast.LENGTH_SHORT).show();
                updateCarePlan();
                dismiss();
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(mContext, R.string.unable_to_add_goal, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Finds the container by its class-name tag in the activity's support fragment manager. Does
     * nothing if this fragment has no activity or no fragment carries that tag.
     */
    public void updateCarePlan(){
        if (getActivity() == null) {
            return;
        }
        androidx.fragment.app.FragmentManager fm = getActivity().getSupportFragmentManager();
        CarePlanContainerFragment carePlanContainerFragment = (CarePlanContainerFragment) fm.findFragmentByTag(CarePlanContainerFragment.class.getName());
        if(carePlanContainerFragment != null)
            carePlanContainerFragment.updateCarePlan();
    }

    /**
     * Returns the loaded problems whose isSelected is true, in list order. Returns null while
     * nothing has loaded.
     */
    private ArrayList<TemplateProblem> getSelectedProblemTemplate() {
        if (templateProblems == null) {
            return null;
        }
        ArrayList<TemplateProblem> selectedProblems = new ArrayList<>();
        for (TemplateProblem problem : templateProblems) {
            if (problem.isSelected()) {
                selectedProblems.add(problem);
            }
        }
        return selectedProblems;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The callback binds only an ArrayList response. Errors are ignored, so a failed fetch leaves
     * the list empty with no message.
     */
    private void getAllTemplatesFromApi() {
        TemplateHelper templateHelper = TemplateHelper.getTemplateHelperInstance(getContext());
        templateHelper.getTemplate(new TemplateHelper.TemplateCallback() {
            @Override
            public void onResponseRecieved(Object response) {
                if (response instanceof ArrayList) {
                    ArrayList<TemplateProblem> templateProblems = (ArrayList<TemplateProblem>) response;
                    bindData(templateProblems);
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * Keeps the list so the save handlers can read its selection, and hands goalId to the adapter.
     * Any exception is logged, and the list may then remain unbound.
     */
    private void bindData(ArrayList<TemplateProblem> templateProblems) {
        try {
            this.templateProblems = templateProblems;
            Adapter adapter = new Adapter(templateProblems, this, goalId);
            mRecyclerView.setAdapter(adapter);
        } catch (Exception e) {
            LogUtils.LOGE("template", "bindData() " + e.getMessage());
        }
    }

    public void setUpdateCarePlanListener(IUpdateCarePlanListListener listener) {
        mListener = listener;
    }
    /**
     * A goal id made only of whitespace counts as absent, so "  " returns false.
     */
    public boolean isTaskFromTemplate(){
         return goalId !=null && goalId.trim().length()!=0;
    }

    /**
     * Reached through IUpdateAllList and forwards to the care plan listener when one is set.
     */
    @Override
    public void updateList() {
        if(mListener != null)
            mListener.updateCarePlanList();

    }
}
