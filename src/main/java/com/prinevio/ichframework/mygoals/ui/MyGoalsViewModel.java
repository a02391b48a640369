package com.prinevio.ichframework.mygoals.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.prinevio.ichframework.MainApplication;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.di.service.ApiConstant;
import com.prinevio.ichframework.di.util.ApiResponse;
import com.prinevio.ichframework.di.util.ApiWrapperResponse;
import com.prinevio.ichframework.mygoals.model.StatusBackground;
import com.prinevio.ichframework.network_new.apiresponse.CarePlanListApiResponse;
import com.prinevio.ichframework.network_new.repository.CarePlanRepository;
import com.prinevio.ichframework.notes.model.PlanOfCareCommentModel;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.Task;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * My goals: loads the care plans of one goal type, lists their tasks (the patient's "goals"),
 * changes a task's status and reads and adds its notes. A goal type is one of the list tabs
 * ("CompletedGoals", "todoGoals", "laterGoals") or a task status ("complete", "open",
 * "inactive"); "later" goals are the ones saved for later, i.e. inactive.
 */
public class MyGoalsViewModel extends ViewModel {

    @Inject
    CarePlanRepository repository;

    /** The tasks last listed; the list fragment observes it and republishes it after a change. */
    private final MutableLiveData<List<Task>> allTasks = new MutableLiveData<>();

    public MyGoalsViewModel() {
        MainApplication.getInstance().getApiComponent().inject(this);
    }

    private static String getStatus(String goalType) {
        if ("CompletedGoals".equals(goalType) || "complete".equals(goalType)) return "complete";
        if ("laterGoals".equals(goalType) || "inactive".equals(goalType)) return "inactive";
        return "open";
    }

    public LiveData<ApiResponse<CarePlanListApiResponse>> getGoals(String goalType) {
        Map<String, JSONArray> filter = new HashMap<>();
        filter.put("status", new JSONArray().put(getStatus(goalType)));
        return repository.getCarePlan(filter);
    }

    /**
     * Publishes, in allTasks, the tasks of the given status from all goals of all care plans; each
     * task and goal gets its parent, which the status and note routes read their ids from.
     */
    public LiveData<List<Task>> getTasksWithFilter(Map<String, ArrayList<CarePlan>> goals, String goalType) {
        String status = getStatus(goalType);
        List<Task> tasks = new ArrayList<>();
        if (goals != null) {
            for (ArrayList<CarePlan> carePlans : goals.values()) {
                for (CarePlan carePlan : carePlans) {
                    if (carePlan.getGoals() == null) continue;
                    for (Goal goal : carePlan.getGoals()) {
                        goal.setParent(carePlan);
                        if (goal.getTasks() == null) continue;
                        for (Task task : goal.getTasks()) {
                            task.setParent(goal);
                            if (status.equalsIgnoreCase(task.getStatus())) {
                                tasks.add(task);
                            }
                        }
                    }
                }
            }
        }
        allTasks.setValue(tasks);
        return allTasks;
    }

    public MutableLiveData<List<Task>> getAllTasks() {
        return allTasks;
    }

    private static String taskRoute(String route, Task task) {
        return String.format(route, task.getParent().getParent().get_id(), task.getParent().get_id(), task.get_id());
    }

    public LiveData<ApiResponse<ApiWrapperResponse<String>>> updateGoalStatus(String status, Task task) {
        HashMap<String, String> body = new HashMap<>();
        body.put("status", status);
        return repository.updateStatus(body, taskRoute(ApiConstant.statusUpdateRoute, task));
    }

    public LiveData<ApiResponse<ApiWrapperResponse<List<PlanOfCareCommentModel>>>> getNotes(Task task) {
        return repository.getNotes(taskRoute(ApiConstant.carePlanNoteRoute, task));
    }

    public LiveData<ApiResponse<ApiWrapperResponse<PlanOfCareCommentModel>>> postNote(Task task, String text) {
        return repository.addNote(taskRoute(ApiConstant.carePlanNoteRoute, task), text);
    }

    public int getGoalTypeLabel(String goalType) {
        switch (getStatus(goalType)) {
            case "complete":
                return R.string.completed;
            case "inactive":
                return R.string.pending;
            default:
                return R.string.open;
        }
    }

    /**
     * Look of the status badge: open goals are blue, saved ones grey, completed ones green.
     */
    public StatusBackground getStatusBackground(String goalType) {
        switch (getStatus(goalType)) {
            case "complete":
                return new StatusBackground(0, R.color.care_plan_completed, R.color.white);
            case "inactive":
                return new StatusBackground(0, R.color.cigna_gray_item_bg, R.color.cigna_gray_text);
            default:
                return new StatusBackground(0, R.color.cigna_water_blue, R.color.white);
        }
    }
}
