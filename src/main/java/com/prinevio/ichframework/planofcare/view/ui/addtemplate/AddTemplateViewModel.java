/*
 * Connects the template screen to PlanOfCareRepository, which is injected when the view model is
 * constructed. The fetch methods return the repository's LiveData unchanged. addTaskFromTemplate
 * first stamps every goal and task, then gathers the problems from all diagnoses into one list,
 * clears their ids and sends them to the repository under a "carePlan" key.
 */
package com.prinevio.ichframework.planofcare.view.ui.addtemplate;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.prinevio.ichframework.MainApplication;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.di.TestApiResponse;
import com.prinevio.ichframework.di.util.ApiResponse;
import com.prinevio.ichframework.di.viewmodel.BaseViewModel;
import com.prinevio.ichframework.network_new.apiresponse.CarePlanListApiResponse;
import com.prinevio.ichframework.network_new.apiresponse.CarePlanTestListApiResponse;
import com.prinevio.ichframework.network_new.repository.PlanOfCareRepository;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Diagnosis;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class AddTemplateViewModel extends BaseViewModel {

    private LiveData<ApiResponse<CarePlanTestListApiResponse>> data = new MediatorLiveData<>();
    @Inject
    protected PlanOfCareRepository repository;

    public AddTemplateViewModel() {
        // Injection runs in the no-argument constructor, so repository is set before any method
        // below can use it.
        MainApplication.getInstance().getApiComponent().inject(this);

    }

    private static String TAG = "AddTemplateViewModel";

    public LiveData<ApiResponse<CarePlanListApiResponse>> getPlanOfCareTemplate(String receiverId) {
        return repository.getTemplate(receiverId);
    }

    public LiveData<ApiResponse<CarePlanTestListApiResponse>> getPlanOfCareTemplateTest(String receiverId) {
        return repository.getPlanOfCareTemplateTest(receiverId);
    }

    /**
     * Gives every goal a start date of now and every task the doctor and patient ids, reaching
     * tasks only through problems and goals that report children.
     */
    public LiveData<ApiResponse<TestApiResponse>> addTaskFromTemplate(String doctorId, String patientId, List<Diagnosis> diagnosisList) {
        if(diagnosisList!=null){
            for(Diagnosis diagnosis: diagnosisList){
                if(diagnosis.hasChild()){
                    ArrayList<CarePlan> problems = diagnosis.getProblems();
                    for(CarePlan problem: problems){
                        if(problem.hasChild()){
                            for(Goal goal: problem.getGoals()){
                                goal.setStartDateNow();
                                if(goal.hasChild()){
                                    for(Task task: goal.getTasks()){
                                        task.setParamsFoAddTask(doctorId, patientId);
                                    }

                                }
                            }

                        }

                    }
                }
            }
        }

        // Problems from all diagnoses are merged into one list: two diagnoses with 2 and 3
        // problems give 5. Each problem's _id is cleared before the list is sent for the patient
        // under "carePlan".
        ArrayList<CarePlan> problemList = new ArrayList<>();
        for(Diagnosis diagnosis: diagnosisList){
            problemList.addAll(diagnosis.getProblems());
        }
        for(CarePlan carePlan: problemList){
         carePlan.set_id(null);
            LogUtils.LOGD("JSON_TEST", "problem _id "+carePlan.get_id());
        }
        HashMap<String, ArrayList<CarePlan>> map = new HashMap<>();
         map.put("carePlan", problemList);

        return repository.addTaskFromTemplate(patientId, map);
    }


}
