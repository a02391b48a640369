/*
 * Fetches plans of care and sort requests through an injected repository, and groups the fetched
 * care plans into Diagnosis nodes. getPlanOfCareData stores those nodes in items, and getAllGoals
 * then flattens them into one goal list, so it returns null until that grouping has run. The view
 * model also keeps the list filter state: a PocFilterModel whose status options default to Open
 * selected and Completed not selected, and a filter map that getFilter resolves from the stored
 * map, the model, or a fresh default.
 */
package com.prinevio.ichframework.planofcare.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.prinevio.framework.v2.network_new.Resource;
import com.prinevio.ichframework.MainApplication;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.di.TestApiResponse;
import com.prinevio.ichframework.di.util.ApiResponse;
import com.prinevio.ichframework.di.viewmodel.BaseViewModel;
import com.prinevio.ichframework.network_new.apiresponse.CarePlanListApiResponse;
import com.prinevio.ichframework.network_new.repository.PlanOfCareRepository;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Diagnosis;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.PocFilterModel;
import com.prinevio.ichframework.planofcare.model.Priority;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class TemplateViewModel extends BaseViewModel {

    public static final String TAG = "TemplateViewModel";
    @Inject
    protected PlanOfCareRepository repository;

    private String patientId;
    MediatorLiveData<String> sortStatus;
    MediatorLiveData<ArrayList<Diagnosis>> data;

    ArrayList<Diagnosis> items ;
    private PocFilterModel filterModel;
    private Map<String, List<String>> filter;

    public TemplateViewModel() {
        // Injection happens in the constructor, so the repository is set before any method runs.
        // It requires the MainApplication instance to exist.
        MainApplication.getInstance().getApiComponent().inject(this);
    }

    public LiveData<ApiResponse<CarePlanListApiResponse>> getPlanOfCare(String patientId, Map filters) {

        try {

            // Any exception from the repository call is logged and turned into a null return, so
            // callers must check for null.
            return repository.getPlanOfCare(patientId, filters);
        } catch (Exception ex) {
            LogUtils.LOGD("AddTemplateFragment", "planOfCareResponse" + ex.getMessage());
        }
        return null;
    }

    public LiveData<Resource<Map<String, ArrayList<CarePlan>>>> getPlanOfCareTest(String patientId, Map filters) {

        try {
            // A missing repository is logged and gives null rather than throwing.
            if (repository != null)
                return repository.getPlanOfCareTest(patientId, filters);
            else {
                LogUtils.LOGE(TAG, "Repository null ");

            }
        } catch (Exception ex) {
            LogUtils.LOGE(TAG, "getPlanOfCare() " + ex.getMessage());
        }
        return null;
    }

    public LiveData<String> sortProblem1(CarePlan carePlan, String sortBy, int sortOrder) {

        // A new MediatorLiveData replaces sortStatus on each call, so an observer of an earlier
        // result does not see later sorts.
        sortStatus = new MediatorLiveData<>();

        LiveData<ApiResponse<TestApiResponse>> sortResponseLiveData = sortProblem(carePlan, sortBy, sortOrder);
        // observeForever activates the sort request's LiveData without a lifecycle owner. The
        // observer does nothing with the response.
        sortResponseLiveData.observeForever(new Observer<ApiResponse<TestApiResponse>>() {
            @Override
            public void onChanged(ApiResponse<TestApiResponse> testApiResponseApiResponse) {
            }
        });

        return sortStatus;

    }

    public LiveData<ApiResponse<TestApiResponse>> sortProblem(CarePlan carePlan, String sortBy, int sortOrder) {

        try {
            // Only the care plan's id is passed on, with the sort key and order unchanged.
            return repository.sortProblem(carePlan.getId(), sortBy, sortOrder);
        } catch (Exception ex) {
            LogUtils.LOGD("AddTemplateFragment", "planOfCareResponse" + ex.getMessage());
        }
        return null;
    }

    /**
     * Builds one Diagnosis per map entry, titled from the first care plan's diagnosis title. A
     * null or empty list leaves the title unset but still adds the node and stores that list as
     * its problems. The result is then published through data.
     */
    private void setPlanOfCareData(Map<String, ArrayList<CarePlan>> planOfCare) {
        ArrayList<CarePlan> tempData;
        ArrayList<Diagnosis> diagnosisArrayList = new ArrayList<>();

        for (Map.Entry<String, ArrayList<CarePlan>> entry : planOfCare.entrySet()) {
            Diagnosis node = new Diagnosis();
            tempData = entry.getValue();
            if ((tempData != null) && (tempData.size() > 0)) {
                node.setDiagnosis(tempData.get(0).getDiagnosisTitle());
                node.setTitleNode(tempData.get(0).getDiagnosisTitle());
            }
            node.setProblems(tempData);

            diagnosisArrayList.add(node);
        }

        data.setValue(diagnosisArrayList);
    }

    /**
     * Replaces items on each call with one Diagnosis per map entry, in the map's iteration order.
     * For the keys "", "patientAddedPlanOfCare" and "Diabetes" holding [p1, p2], the titles become
     * rootNodeTitle, otherDiagnosisTitle and p1's diagnosis title. For an ordinary key the title
     * comes from the first plan, not from the key. An exception partway through, such as a null
     * key, is logged and the nodes built so far are returned.
     */
    public ArrayList<Diagnosis> getPlanOfCareData(Map<String, ArrayList<CarePlan>> planOfCare, String rootNodeTitle, String otherDiagnosisTitle) {

        items = new ArrayList<>();
        try {
        String rootLevelNode = rootNodeTitle;
        ArrayList<CarePlan> tempData;

            for (Map.Entry<String, ArrayList<CarePlan>> entry : planOfCare.entrySet()) {
                Diagnosis node = new Diagnosis();
                tempData = entry.getValue();

                String data  = entry.getKey();

                // Entries without a diagnosis key, or marked "Other", are grouped under the root title
                if(data.isEmpty() || data.equalsIgnoreCase("Other")) {
                    node.setDiagnosis(rootLevelNode);
                    node.setTitleNode(node.getDiagnosis());
                }else if (data.equalsIgnoreCase("patientAddedPlanOfCare")){
                    node.setDiagnosis(otherDiagnosisTitle);
                    node.setTitleNode(otherDiagnosisTitle);
                }else if ((tempData != null) && (tempData.size() > 0)) {
                    node.setDiagnosis(tempData.get(0).getDiagnosisTitle());
                    node.setTitleNode(tempData.get(0).getDiagnosisTitle());
                }

                // Problems are set even when no title was assigned, so a node may carry a null or
                // empty list.
                node.setProblems(tempData);

                items.add(node);

            }

        }catch (Exception ex) {
            LogUtils.LOGE("TemplateViewModel", "getPlanOfCareData() " + ex.getMessage());
        }

        return items;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public ArrayList<Goal> getAllGoals() {
        ArrayList<Goal> allGoals;

        // Null means getPlanOfCareData has not run yet.
        if (items == null)
            return null;

        allGoals = new ArrayList<>();
        // Flattens in order, from each diagnosis to its problems to their goals, and skips any
        // diagnosis or problem whose hasChild returns false.
        for(Diagnosis diagnosis: items) {
            if (diagnosis.hasChild()) {
                for (CarePlan problem: diagnosis.getProblems()) {
                    if (problem.hasChild())
                        allGoals.addAll(problem.getGoals());
                }
            }
        }
        return allGoals;
    }

    public void setFilterObj(PocFilterModel filter) {
        filterModel = filter;
    }

    /**
     * The default model is built once. Later calls return that same model even when given another
     * context, until setFilterObj replaces it. The status labels come from string resources, so a
     * context is needed on the first call.
     */
    public PocFilterModel getFilterObj(Context application) {
        if (filterModel == null) {
            filterModel = new PocFilterModel();
            PocFilterModel finalFilterModel = filterModel;

            ArrayList<Priority> status = new ArrayList<>();

            Priority statusOpen = new Priority();
            statusOpen.setText(application.getString(R.string.open));
            statusOpen.setSelected(true);
            Priority statusCompleted = new Priority();
            statusCompleted.setText(application.getString(R.string.completed));
            statusCompleted.setSelected(false);
            status.add(statusOpen);
            status.add(statusCompleted);
            finalFilterModel.setStatus(status);
        }

        return filterModel;
    }

    public void setFilter(Map<String, List<String>> filter) {
        this.filter = filter;
    }
    /**
     * A stored filter always wins; otherwise the default filter is used when no filter model
     * exists, and the stored model's filter when one does.
     */
    public Map<String, List<String>> getFilter() {
        // The resolved map is cached in filter. A model set later with setFilterObj therefore does
        // not change what this returns until setFilter(null) clears the cached map.
        if (filterModel == null && filter == null) {
            PocFilterModel pocFilterModel = new PocFilterModel();
            // The default comes from a throwaway model, so filterModel stays null.
            filter = pocFilterModel.getDefaultFilter();

        } else if (filterModel != null && filter == null) {
            filter = filterModel.getFilter();
        }

        return filter;
    }

}
