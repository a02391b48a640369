/*
 * Shows a full-screen dialog listing problem templates fetched from the server and, on "done",
 * sends the user's picks through TemplateHelper. onCreate reads an optional goal id from the
 * arguments, and that id decides the mode: with an id the selected tasks are added to that goal,
 * and without one the selected goals of the selected problems are created. onCreateView wires the
 * views and starts the template request. The response list is kept in templateProblems and handed
 * to the Adapter, so the save handler reads selection flags from the same objects the list shows.
 * On success the CarePlanContainerFragment found by its class-name tag is refreshed and the dialog
 * closes.
 */
package com.prinevio.ichframework.newcareplan.template;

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
import com.prinevio.ichframework.newcareplan.callback.IUpdateAllList;
import com.prinevio.ichframework.newcareplan.callback.IUpdateCarePlanListListener;
import com.prinevio.ichframework.newcareplan.template.adapter.Adapter;
import com.prinevio.ichframework.newcareplan.template.model.TemplateGoal;
import com.prinevio.ichframework.newcareplan.template.model.TemplateProblem;
import com.prinevio.ichframework.newcareplan.template.model.TemplateTask;
import com.prinevio.ichframework.newcareplan.ui.fragments.CarePlanBaseDialogFragment;
import com.prinevio.ichframework.newcareplan.ui.fragments.CarePlanContainerFragment;

import java.util.ArrayList;
import java.util.List;

public class AddTemplateProblemFragment extends CarePlanBaseDialogFragment implements IUpdateAllList {

	private static final String TAG = "template";

	/**
	 * Bundle key read in onCreate; it is a non-final static that this file never assigns, so
	 * callers must build the arguments with this same field for the lookup to match.
	 */
	public static String KEY_GOAL;
	private RecyclerView mRecyclerView;
	private TextView txtViewSave;
	private Context mContext;
	/**
	 * Null until the template response is bound; afterwards it is the very list given to the
	 * Adapter, which is why both save paths read selections from it.
	 */
	private ArrayList<TemplateProblem> templateProblems;
	/**
	 * A non-blank value switches the save button to task mode (see isTaskFromTemplate); null or
	 * blank means goal mode.
	 */
	private String goalId;
	/**
	 * Set only through setUpdateCarePlanListener and used only by updateList; it may stay null.
	 */
	private IUpdateCarePlanListListener mListener = null;


	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			// Starts from a copy of the current window attributes so that only width, height and
			// gravity change.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.copyFrom(dialog.getWindow().getAttributes());
			params.width= WindowManager.LayoutParams.FILL_PARENT;
			params.height= WindowManager.LayoutParams.FILL_PARENT;
			params.gravity=Gravity.TOP;
			// Transparent window background so only the inflated layout's own background is drawn.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.getWindow().setAttributes(params);

		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the key goalId stays null and the dialog works in goal mode.
		if(getArguments() != null && getArguments().containsKey(AddTemplateProblemFragment.KEY_GOAL)){
			goalId = getArguments().getString(AddTemplateProblemFragment.KEY_GOAL);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.care_plan_add_template_problem_fragment, container, false);
		mContext = getActivity();
		// Removing the title bar keeps the layout filling the full-screen window set in onStart.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getUiControls(v);
		// Runs after getUiControls so mRecyclerView already exists when bindData sets the adapter.
		getAllTemplatesFromApi( ) ;
		return v;
	}


	private void getUiControls(View view){

		mRecyclerView = view.findViewById(R.id.rv_template_list);
		txtViewSave = view.findViewById(R.id.tv_dialog_done);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());

		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
		mRecyclerView.setLayoutManager(mLayoutManager);

		ImageView imgViewBack = view.findViewById(R.id.iv_dialog_back);

		imgViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddTemplateProblemFragment.this.dismiss();
			}
		});

		txtViewSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Example: goalId "g1" sends the selected tasks to goal g1; goalId null or "  "
				// creates goals from the selected problems instead.
				if(isTaskFromTemplate()){
					sendAddTaskFromTemplateRequest();
				}else{
					sendAddGoalFromTemplateRequest();
				}



			}
		});



	}

	private void sendAddTaskFromTemplateRequest() {

		TemplateHelper  helper = TemplateHelper.getTemplateHelperInstance(mContext);

		ArrayList<TemplateTask> selectedTasks = getSelectedTask();

		// getSelectedTask never returns null, so this is the "nothing picked" case, which includes
		// templates not yet loaded.
		if(selectedTasks == null || selectedTasks.size() == 0){
			Toast.makeText(mContext , R.string.plz_select_task  ,Toast.LENGTH_SHORT).show();
			return;
		}

		// The tasks are posted under the goal id given in the arguments; onResponseRecieved fires
		// only after every task request has answered.
		helper.addTaskFromTemplates(goalId, selectedTasks, new TemplateHelper.TemplateCallback() {
			@Override
			public void onResponseRecieved(Object response) {
				Toast.makeText(mContext , R.string.task_added   , Toast.LENGTH_SHORT).show();
				// The care plan is refreshed before dismiss, while getActivity() is still
				// attached. On a detached fragment updateCarePlan does nothing.
				updateCarePlan();
				AddTemplateProblemFragment.this.dismiss();
			}

			@Override
			public void onError(String errorStr) {

				Toast.makeText(mContext , R.string.unable_to_add_task   , Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Flattens the selected tasks of every goal of every problem. Example: problem A with goals
	 * holding 1 and 2 selected tasks plus problem B with 0 gives 3 tasks.
	 */
	private ArrayList<TemplateTask> getSelectedTask() {
		ArrayList<TemplateTask> tasks = new ArrayList<>();
		if(templateProblems == null)
			return tasks;
		for(TemplateProblem problem : templateProblems){

			List<TemplateGoal> goals = problem.getGoals();
			for(TemplateGoal goal : goals){
				ArrayList<TemplateTask> arrTasks = goal.getSelectedTask();
				if(arrTasks != null && arrTasks.size() > 0)
					tasks.addAll(arrTasks);
			}
		}
		return tasks;
	}

	private void sendAddGoalFromTemplateRequest() {
		TemplateHelper  helper = TemplateHelper.getTemplateHelperInstance(mContext);

		// This local shadows the field and holds only the selected problems.
		ArrayList<TemplateProblem> templateProblems = getSelectedProblemTemplate() ;

		// Null here means the templates never loaded; an empty list means none were selected.
		if(templateProblems == null || templateProblems.size() == 0){
			Toast.makeText(mContext , R.string.plz_select_goal   ,Toast.LENGTH_SHORT).show();
			return;
		}

		// Success is reported once, after every goal request of every selected problem has
		// answered.
		helper.addGoalsFromProblemTemplates(templateProblems, new TemplateHelper.TemplateCallback() {
			@Override
			public void onResponseRecieved(Object response) {

				Toast.makeText(mContext , R.string.goal_added  , Toast.LENGTH_SHORT).show();
				updateCarePlan();
				AddTemplateProblemFragment.this.dismiss();
			}

			@Override
			public void onError(String errorStr) {

				Toast.makeText(mContext , R.string.unable_to_add_goal  , Toast.LENGTH_SHORT).show();
			}
		});


	}

	/**
	 * Looks up the container by its class name as tag; if the fragment is detached or the
	 * container is absent, nothing is refreshed.
	 */
	public void updateCarePlan() {
		if (getActivity() == null) {
			return;
		}
		CarePlanContainerFragment fragment = (CarePlanContainerFragment) getActivity().getSupportFragmentManager()
				.findFragmentByTag(CarePlanContainerFragment.class.getName());
		if(null != fragment) {
			fragment.updateCarePlan();
		}
	}


	/**
	 * get templates selected for goals
	 * @return
	 */
	private ArrayList<TemplateProblem> getSelectedProblemTemplate() {
		// Returns null before the templates have loaded and an empty list when none is selected;
		// callers treat both as nothing selected.
		if(templateProblems == null)
			return null;

		ArrayList<TemplateProblem> arrayList = new ArrayList<>();
		for(TemplateProblem templateProblem : templateProblems) {
			if (templateProblem.isSelected()) {
				arrayList.add(templateProblem);

			}
		}

		return arrayList;


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void getAllTemplatesFromApi( ) {
		TemplateHelper helper = TemplateHelper.getTemplateHelperInstance(getContext());


		helper.getTemplate(new TemplateHelper.TemplateCallback() {
			@Override
			public void onResponseRecieved(Object response) {

				// Only list responses are bound; anything else, like onError, leaves the list
				// empty without a message.
				if(response instanceof ArrayList){
					ArrayList<TemplateProblem> array = (ArrayList<TemplateProblem>) response;
					bindData(array);
				}
			}

			@Override
			public void onError(String errorStr) {

			}
		});
	}


	private void bindData(ArrayList<TemplateProblem> templateArray) {

		try{
			 // Stored before the adapter is created so the save handlers read the same list the
			 // adapter shows.
			 templateProblems = templateArray ;

			// This fragment is passed as the IUpdateAllList callback, so the adapter's updateList
			// calls reach mListener.
			Adapter adapter = new Adapter(templateArray, this, goalId);

			mRecyclerView.setAdapter(adapter);

		}catch (Exception e){
			LogUtils.LOGE(TAG, "bindData() " + e.getMessage());
		}
	}

	public void setUpdateCarePlanListener( IUpdateCarePlanListListener listener){
		mListener = listener;
	}


	public boolean isTaskFromTemplate(){
		// Trimming makes a whitespace-only id count as absent.
		if(goalId != null && goalId.trim().length() != 0){
			return true;
		}
		return false;
	}


	@Override
	public void updateList() {
		if(mListener != null){
			mListener.updateCarePlanList();
		}
	}
}
