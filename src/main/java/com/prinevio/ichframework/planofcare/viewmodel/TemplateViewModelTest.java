/*
 * Test view model that gets its repository injected through the application component.
 * getPlanOfCare builds a local response and LiveData but returns null. getCarePlanObject returns
 * the first care plan in data that has at least one goal.
 */
package com.prinevio.ichframework.planofcare.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.prinevio.ichframework.MainApplication;
import com.prinevio.ichframework.di.MessageListApiResponse;
import com.prinevio.ichframework.di.util.ApiResponse;
import com.prinevio.ichframework.di.viewmodel.BaseViewModel;
import com.prinevio.ichframework.network_new.apiresponse.CarePlanListApiResponse;
import com.prinevio.ichframework.network_new.repository.PlanOfCareRepository;
import com.prinevio.ichframework.planofcare.model.CarePlan;

import java.util.ArrayList;

import javax.inject.Inject;

public class TemplateViewModelTest extends BaseViewModel {

    private MediatorLiveData<ArrayList<CarePlan>> data;
    @Inject
    protected PlanOfCareRepository repository;

    public TemplateViewModelTest() {
        MainApplication.getInstance().getApiComponent().inject(this);
    }

    public LiveData<ApiResponse<MessageListApiResponse>> getPlanOfCare(String patientId) {

        CarePlanListApiResponse response;
        MediatorLiveData<CarePlanListApiResponse> liveData;

                liveData = new  MediatorLiveData<>();
                response = new CarePlanListApiResponse();
        return null;
    }

    public CarePlan getCarePlanObject() {
        CarePlan carePlanData = null;

        // With data null the result is null. Otherwise its value must be non-null, and each plan's
        // goal list must be non-null.
        if (data != null) {
            for (CarePlan carepPlan : data.getValue()) {
                // The first plan with a non-empty goal list wins. For plans A with no goals, B
                // with two and C with one, B is returned.
                if (carepPlan.getGoals().size() > 0) {
                    carePlanData = carepPlan;
                    break;
                }
            }
        }
        return carePlanData;
    }

    private void setDummyData() {

    }
}
