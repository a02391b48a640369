/*
 * Holds the CarePlan shown on a task details screen in a LiveData created with the view model.
 * Callers observe the plan through the read-only LiveData getter and replace it through the
 * setter, which uses setValue and so must run on the main thread.
 */
package com.prinevio.ichframework.planofcare.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.planofcare.model.CarePlan;

public class PocTaskDetailsViewModel extends ViewModel {
    private String TAG = "PocGoalDetailsViewModel";
    private MutableLiveData<CarePlan> carePlanMutableLiveData = new MutableLiveData<>();

    public PocTaskDetailsViewModel() {
    }

    public LiveData<CarePlan> getCarePlanMutableLiveData() {
        try {
            // The field is assigned at construction, so this branch only applies if it were
            // cleared. Callers should still handle the null return.
            if (carePlanMutableLiveData == null) {
                LogUtils.LOGE(TAG, "carePlanMutableLiveData null ");
                return null;
            }
            return carePlanMutableLiveData;
        } catch (Exception ex) {
            LogUtils.LOGE(TAG, "getPlanOfCare() " + ex.getMessage());
        }
        return null;
    }

    public void setCarePlanMutableLiveData(CarePlan carePlan) {
        // Updates the LiveData field created with this view model.
        carePlanMutableLiveData.setValue(carePlan);
    }

}
