/*
 * Hands care plan requests from the UI to an injected repository and returns its LiveData of
 * wrapped responses. The constructor fills the repository through the application's API component,
 * so the field is set before getCarePlan can be called.
 */
package com.prinevio.ichframework.newcareplan.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.prinevio.ichframework.MainApplication;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.di.util.ApiResponse;
import com.prinevio.ichframework.network_new.apiresponse.CarePlanListApiResponse;
import com.prinevio.ichframework.network_new.repository.CarePlanRepository;

import java.util.Map;

import javax.inject.Inject;

public class CarePlanViewModel extends ViewModel {

    @Inject
    protected CarePlanRepository repository;

    private String TAG = "CarePlan";

    public CarePlanViewModel() {
        MainApplication.getInstance().getApiComponent().inject(CarePlanViewModel.this);
    }


    public LiveData<ApiResponse<CarePlanListApiResponse>> getCarePlan(Map queryMap) {
        try {

            // Callers must handle null, which comes back when injection left no repository or when
            // the repository call throws; the reason is only logged.
            if (repository == null) {
                LogUtils.LOGE(TAG, "Repository null ");
                return null;
            }
            return repository.getCarePlan(queryMap);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getPlanOfCare() " + e.getMessage());
            return null;
        }
    }

}
