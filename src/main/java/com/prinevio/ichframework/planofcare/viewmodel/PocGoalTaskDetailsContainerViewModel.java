/*
 * Keeps one CarePlan in a LiveData and answers lookups on its goals, its tasks and its titles.
 * getCarePlanMutableLiveData must run first, because it creates the LiveData lazily. The setter
 * and every lookup dereference the LiveData, and all of them except getAllTasks(Goal) also read
 * its value directly, so calling them before the plan is set throws a NullPointerException. The
 * lookups call hasChild on the plan, goal or task before returning it or reading its children. The
 * task lookups and the goal name go through the plan's selected goal rather than a goal id.
 */
package com.prinevio.ichframework.planofcare.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.Task;

import java.util.ArrayList;

public class PocGoalTaskDetailsContainerViewModel extends ViewModel {
    private String TAG = "PocGoalTaskDetailsContainerViewModel";
    private MutableLiveData<CarePlan> carePlanMutableLiveData;

    public MutableLiveData<CarePlan> getCarePlanMutableLiveData() {

        // The first call logs this case as an error and creates the empty LiveData. Later calls
        // return that same instance.
        if (carePlanMutableLiveData == null) {
            LogUtils.LOGE(TAG, "carePlanMutableLiveData null ");

            carePlanMutableLiveData = new MutableLiveData<>();
            return carePlanMutableLiveData;
        }
        return carePlanMutableLiveData;
    }

    public void setCarePlanMutableLiveData(CarePlan carePlan) {
        carePlan.hasChild();
        // setValue must run on the main thread.
        carePlanMutableLiveData.setValue(carePlan);
    }

    public Goal getGoalById(String id) {
        CarePlan carePlan = carePlanMutableLiveData.getValue();
        carePlan.hasChild();
        Goal selectedGoal = null;
        // Linear search that returns the first goal whose id matches, or null if none does. The id
        // must be non-null, since equals is called on it.
        for (Goal goal : carePlan.getGoals()) {
            goal.hasChild();
            if (id.equals(goal.get_id())) {
                selectedGoal = goal;
                break;
            }
        }
        return selectedGoal;
    }

    public Task getTaskById(String id) {
        CarePlan carePlan = carePlanMutableLiveData.getValue();
        carePlan.hasChild();
        // Tasks are searched only inside the selected goal. With no selected goal the result is
        // null.
        Goal goal = carePlan.getSelectedGoal();
        Task task = null;
        if (goal != null) {
            for (Task taskData : goal.getTasks()) {
                if (id.equals(taskData.get_id())) {
                    task = taskData;
                    task.hasChild();
                    break;
                }
            }
        }
        return task;
    }

    public ArrayList<Goal> getAllGoals() {
        CarePlan carePlan = carePlanMutableLiveData.getValue();
        carePlan.hasChild();
        return carePlan.getGoals();
    }

    public ArrayList<Task> getAllTasks() {
        CarePlan carePlan = carePlanMutableLiveData.getValue();
        carePlan.hasChild();
        Goal goal = null;
        for (Goal individualGoal : carePlan.getGoals()) {
            // The selected goal must be non-null here. Its id is matched against the plan's goal
            // list, and the tasks of the matching list entry are returned, or null if no entry
            // matches.
            if (individualGoal.get_id().equals(carePlan.getSelectedGoal().get_id())) {
                goal = individualGoal;
                goal.hasChild();
                break;
            }
        }

        if (goal != null) {
            return goal.getTasks();
        } else {
            return null;
        }
    }

    /**
     * Overload for a caller that already holds the goal. A null goal gives null instead of an
     * exception.
     */
    public ArrayList<Task> getAllTasks(Goal goal) {
        if (goal != null) {
            goal.hasChild();
            return goal.getTasks();
        } else {
            return null;
        }
    }

    public String getDiagnosisName() {
        CarePlan carePlan = carePlanMutableLiveData.getValue();

        // A missing diagnosis title becomes an empty string, but a missing problem title below is
        // returned as null.
        if (carePlan.getDiagnosisTitle() != null) {
            return carePlan.getDiagnosisTitle();
        }
        return "";
    }

    public String getProblemName() {
        CarePlan carePlan = carePlanMutableLiveData.getValue();
        return carePlan.getProblemTitle();
    }

    public String getGoalName() {
        CarePlan carePlan = carePlanMutableLiveData.getValue();
        Goal goal = carePlan.getSelectedGoal();
        String goalName = "";
        // The selected goal must be non-null, and a null label gives an empty string.
        if (goal.getGoalLabel() != null) {
            goalName = goal.getGoalLabel();
        }
        return goalName;
    }

    /**
     * Returns 0 when the id is not found, which looks the same as a match at index 0. For goals
     * [a, b, c], "c" gives 2, while both "a" and "z" give 0.
     */
    public int getSelectedGoalPosition(String goalId) {
        CarePlan carePlan = carePlanMutableLiveData.getValue();
        int r = 0;
        ArrayList<Goal> goals = carePlan.getGoals();
        for (int i = 0; i < goals.size(); i++) {
            if (goalId.equals(goals.get(i).get_id())) {
                r = i;
                break;
            }
        }
        return r;
    }

    public CarePlan getCarePlan() {
        return carePlanMutableLiveData.getValue();
    }

}
