/*
 * Shows a swipeable pager of care-plan goal pages or task pages, chosen by the "pocDetails"
 * argument given to newInstance. onActivityCreated reads the arguments and the activity-scoped
 * view model, then builds the pager with goal pages (mode 1) or task pages (mode 2). Each mode has
 * its own page listener, which writes a "n/total" counter title into the host activity. Goal pages
 * call back into addTaskFromGoal, which opens a nested task container for a result;
 * onActivityResult then passes the returned task list to the goal page at selectedPositon. Task
 * pages report edits, which are merged into selectedTasks and set as this activity's result.
 */
package com.prinevio.ichframework.planofcare.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.planofcare.adapters.PocViewPagerAdapter;
import com.prinevio.ichframework.planofcare.listener.IAddTaskFromGoalClickListener;
import com.prinevio.ichframework.planofcare.listener.ITaskStatusUpdateListener;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.Task;
import com.prinevio.ichframework.planofcare.viewmodel.PocGoalTaskDetailsContainerViewModel;

import java.util.ArrayList;

public class PocGoalTaskDetailsContainerFragment extends Fragment implements IAddTaskFromGoalClickListener {


    private ViewPager viewPagerGoalsTasks;

    private PocViewPagerAdapter pocViewPagerAdapter;
    /**
     * Tasks shown in task mode; update callbacks replace entries in it by id, so the activity
     * result carries the edited list.
     */
    private ArrayList<Task> selectedTasks;
    /**
     * Taken from the activity's ViewModel scope, so the goal and task lists are shared with the
     * rest of the activity.
     */
    private PocGoalTaskDetailsContainerViewModel mViewModel;
    /**
     * Page to show first; in goal mode it is also the page whose goal receives tasks returned from
     * a nested task screen.
     */
    private int selectedPositon;

    /**
     * Pages are built only if the bundle holds "pocDetails" of 1 or 2 and a non-null serializable
     * "keyData"; otherwise the pager stays empty.
     */
    public static PocGoalTaskDetailsContainerFragment newInstance(Bundle bundle) {
        PocGoalTaskDetailsContainerFragment fragment = new PocGoalTaskDetailsContainerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.poc_goal_task_details_container_fragment, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        viewPagerGoalsTasks = (ViewPager) view.findViewById(R.id.viewPagerGoalsTasks);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fetched here rather than in onCreateView because it needs the host activity.
        mViewModel = ViewModelProviders.of(getActivity()).get(PocGoalTaskDetailsContainerViewModel.class);
        if (getArguments() != null){
            Bundle arguments = getArguments();
            int pocDetails = arguments.getInt("pocDetails");
            if (arguments.getSerializable("keyData") != null) {
                // Default from the arguments; in goal mode it is replaced by the position the view
                // model gives for the selected goal id, with a missing id passed as an empty
                // string.
                selectedPositon= arguments.getInt("selectedGoalIndex",0);
                if (pocDetails == 1) {
                    String goalId = arguments.getString("selectedGoalId");
                    if(goalId==null){
                        goalId="";
                    }
                    selectedPositon = mViewModel.getSelectedGoalPosition(goalId);
                    addGoals();
                } else if (pocDetails == 2) {
                    // Passing null makes addTasks ask the view model for every task rather than
                    // one goal's tasks.
                    addTasks(null);
                }
            }
        }
    }

    private void addGoals() {
        pocViewPagerAdapter = new PocViewPagerAdapter(getActivity().getSupportFragmentManager(), viewPagerGoalsTasks);
        pocViewPagerAdapter.setOnPageChangeListener(goalsPageSelectedListener);
        // The title starts as page 1 of N; the page listener rewrites it when another page is
        // selected.
        setTitle(getActivity().getString(R.string.POC_GOAL) + " 1/" + mViewModel.getAllGoals().size());
        for (Goal goal : mViewModel.getAllGoals()) {
            goal.hasChild();
            Bundle args = new Bundle();
            args.putSerializable("pocGoalData", goal);
            PocGoalDetailsFragment fragment = PocGoalDetailsFragment.newInstance(args);
            // Goal pages call addTaskFromGoal on this fragment through this listener.
            fragment.setAddTaskButtonClickListener(this);
            pocViewPagerAdapter.addFrag(fragment);
        }
        viewPagerGoalsTasks.setAdapter(pocViewPagerAdapter);
        // Smooth-scrolls to the chosen goal; index 2 of 5 shows the third page.
        viewPagerGoalsTasks.setCurrentItem(selectedPositon,true);
    }


    private void addTasks(Goal goal) {
        pocViewPagerAdapter = new PocViewPagerAdapter(getActivity().getSupportFragmentManager(), viewPagerGoalsTasks);
        pocViewPagerAdapter.setOnPageChangeListener(tasksPageSelectedListener);
        ArrayList<Task> tasks;
        if (goal != null) {
            tasks = mViewModel.getAllTasks(goal);
        } else {
            tasks = mViewModel.getAllTasks();
        }
        // With a null or empty list no adapter is set, so the pager shows nothing and the title is
        // left as it was.
        if (tasks != null && tasks.size() > 0) {
            selectedTasks = tasks;
            setTitle(getActivity().getString(R.string.POC_TASK) + " 1/" + tasks.size());
            Bundle bundle = getActivity().getIntent().getExtras();
            // When opened from the timeline with a single task, the "1/1" counter is blanked.
            if (bundle != null && bundle.getBoolean("isFromTimeline"))
                if (tasks.size() == 1) setTitle("");

            for (Task task : tasks) {
                Bundle args = new Bundle();
                args.putSerializable("pocTaskData", task);
                PocTaskDetailsFragment fragment = PocTaskDetailsFragment.newInstance(args);
                fragment.setTaskUpdateListener(new ITaskStatusUpdateListener() {
                    @Override
                    public void onTaskUpdated(Task task) {
                        // Replaces the first entry with the same id, keeping list order; a task
                        // whose id is not in the list changes nothing, but the result is still
                        // set.
                        if (task != null) {
                            for (int i = 0; i < selectedTasks.size(); i++) {
                                if (selectedTasks.get(i).get_id().equals(task.get_id())) {
                                    selectedTasks.set(i, task);
                                    break;
                                }
                            }
                        }
                        // Outside the timeline flow, the whole list is returned as this activity's
                        // result, with REQUEST_CODE as the result code that a parent container's
                        // onActivityResult checks.
                        if (getActivity().getIntent() != null && !getActivity().getIntent().getExtras().getBoolean("isFromTimeline", false)) {
                            Intent intent = new Intent();
                            intent.putExtra("pocTaskData", selectedTasks);
                            getActivity().setResult(PocDetailsContainerActivity.REQUEST_CODE,intent);
                        }
                    }
                });
                pocViewPagerAdapter.addFrag(fragment);
            }
            viewPagerGoalsTasks.setAdapter(pocViewPagerAdapter);
            viewPagerGoalsTasks.setCurrentItem(selectedPositon,true);
        }
    }

    @Override
    public void addTaskFromGoal(Goal goal) {
        Bundle bundle = new Bundle();
        bundle.putInt("pocDetails", 2);
        // The goal's parent is cast to CarePlan; a null parent skips navigation. The plan is sent
        // with this goal marked selected and pocDetails 2, so the new container opens in task
        // mode.
        CarePlan carePlan = (CarePlan) goal.getParent();
        if (carePlan != null) {
            carePlan.setSelectedGoal(goal);
            bundle.putSerializable("keyData", carePlan);
            Intent intent = new Intent(getActivity(), PocDetailsContainerActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, PocDetailsContainerActivity.REQUEST_CODE);
        }
    }

    /**
     * Clears the action bar title and writes into the activity's backText view, so the host layout
     * must contain that view.
     */
    private void setTitle(String text) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(null);
        TextView tabTitle = (TextView) getActivity().findViewById(R.id.backText);
        tabTitle.setText(text);
    }

    private PocViewPagerAdapter.onPageSelectedListener goalsPageSelectedListener = new PocViewPagerAdapter.onPageSelectedListener() {
        @Override
        public void onPageSelected(int position) {
            // Only the goal listener records the position, because onActivityResult uses it to
            // find the goal page to update.
            PocGoalTaskDetailsContainerFragment.this.selectedPositon=position;
            // Position is zero-based, so position 0 of 4 pages reads as 1/4 after the goal label.
            String title = (position + 1) + "";
            title = getActivity().getString(R.string.POC_GOAL) + " " + title + "/" + pocViewPagerAdapter.getCount();
            setTitle(title);
        }

        @Override
        public void onSelectedPage(Fragment fragment) {
            if (fragment instanceof PocGoalDetailsFragment){
                ((PocGoalDetailsFragment) fragment).onPageChanged();
            }
        }
    };

    private PocViewPagerAdapter.onPageSelectedListener tasksPageSelectedListener = new PocViewPagerAdapter.onPageSelectedListener() {
        @Override
        public void onPageSelected(int position) {
            String title = (position + 1) + "";
            title = getActivity().getString(R.string.POC_TASK) + " " + title + "/" + pocViewPagerAdapter.getCount();
            setTitle(title);
        }

        @Override
        public void onSelectedPage(Fragment fragment) {
            // Lets the newly selected task page refresh itself.
            if (fragment instanceof PocTaskDetailsFragment){
                ((PocTaskDetailsFragment) fragment).onPageChanged();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The nested container reports changed tasks through the result code, so the result code
        // rather than the request code is compared.
        if (resultCode == PocDetailsContainerActivity.REQUEST_CODE) {
            if (data.hasExtra("pocTaskData")) {
                // The page at selectedPositon is cast to a goal page and given the returned task
                // list.
                PocGoalDetailsFragment pocGoalDetailsFragment = (PocGoalDetailsFragment) pocViewPagerAdapter.getItem(selectedPositon);
                pocGoalDetailsFragment.updateTaskModel((ArrayList<Task>) data.getSerializableExtra("pocTaskData"));
            }
        }else if(resultCode==PocDetailsContainerActivity.REQUEST_CODE_FINISH){
            getActivity().finish();
        }
    }
}
