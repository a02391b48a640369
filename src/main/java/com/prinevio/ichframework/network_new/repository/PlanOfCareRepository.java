/*
 * Gives callers LiveData streams for care plan data, with each method forwarding its arguments to
 * one WebServiceApi call. Every method except getPlanOfCareTest wraps that call in try/catch and
 * returns null when the api throws, so observers must check for null before subscribing.
 * getPlanOfCare also replaces a null api result with an empty MediatorLiveData. getPlanOfCareTest
 * instead builds a NetworkBoundResource whose request comes from createCall and returns its
 * getAsLiveData result.
 */
package com.prinevio.ichframework.network_new.repository;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.prinevio.framework.v2.network_new.NetworkBoundResource;
import com.prinevio.framework.v2.network_new.Resource;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.di.TestApiResponse;
import com.prinevio.ichframework.di.service.WebServiceApi;
import com.prinevio.ichframework.di.util.ApiResponse;
import com.prinevio.ichframework.network_new.Repository;
import com.prinevio.ichframework.network_new.apiresponse.CarePlanListApiResponse;
import com.prinevio.ichframework.network_new.apiresponse.CarePlanTestListApiResponse;
import com.prinevio.ichframework.planofcare.model.CarePlan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONObject;

import retrofit2.Call;

public class PlanOfCareRepository extends Repository {

    @Inject
    public PlanOfCareRepository(WebServiceApi api, Application appContext) {
        super(api, appContext);
    }

    public LiveData<ApiResponse<CarePlanListApiResponse>> getPlanOfCare(String patientId, Map filterParam) {
        // The value stays null if the api call throws, since the catch only logs. A null result
        // from the api is replaced by a MediatorLiveData that holds no value.
        LiveData<ApiResponse<CarePlanListApiResponse>> planOfCare = null;
        try {
            planOfCare = api.getPlanOfCare(patientId, filterParam);
            if (planOfCare == null) {
                planOfCare = new MediatorLiveData<>();
            }
        } catch (Exception e) {
            LogUtils.LOGD("REPOSITORY", " getCarePlan() " + e.getMessage());
        }
        return planOfCare;
    }
    public LiveData<Resource<Map<String, ArrayList<CarePlan>>>> getPlanOfCareTest(String patientId, Map filterParam) {
        // The anonymous subclass captures patientId and filterParam and reads them only when
        // createCall runs, so the request is built when NetworkBoundResource asks for it.
        return new NetworkBoundResource<Map<String, ArrayList<CarePlan>>, ApiResponse<CarePlanListApiResponse>>() {
            @Override
            protected LiveData<Map<String, ArrayList<CarePlan>>> loadFromDb() {
                return null;
            }

            @Override
            protected Call<ApiResponse<CarePlanListApiResponse>> createCall() {
                return api.getPlanOfCareTest(patientId, filterParam);
            }

            @Override
            protected void saveCallResult(ApiResponse<CarePlanListApiResponse> item) {
            }
        }.getAsLiveData();
    }
    public LiveData<ApiResponse<CarePlanListApiResponse>> getTemplate(String planOfCareId){
        LiveData<ApiResponse<CarePlanListApiResponse>> planOfCareTemplate = null;
        try {
            // Any exception from the api, including one raised while the request is built, yields
            // null instead of propagating.
            planOfCareTemplate = api.getTemplate(planOfCareId);
        } catch (Exception e) {
            planOfCareTemplate = null;
        }
        return planOfCareTemplate;
    }
    /**
     * The two overloads differ only in body type, a HashMap or a JSONObject. Each passes the body
     * unchanged to the matching api overload and returns null if the api throws.
     */
    public LiveData<ApiResponse<TestApiResponse>> addTaskFromTemplate(String templateId, HashMap body){
        LiveData<ApiResponse<TestApiResponse>> response = null;
        try {
            response = api.addTaskFromTemplate(templateId, body);
        } catch (Exception e) {
            response = null;
        }
        return response;
    }
    public LiveData<ApiResponse<TestApiResponse>> addTaskFromTemplate(String templateId, JSONObject jsonObject){
        LiveData<ApiResponse<TestApiResponse>> response = null;
        try {
            response = api.addTaskFromTemplate(templateId, jsonObject);
        } catch (Exception e) {
            response = null;
        }
        return response;
    }

    public LiveData<ApiResponse<CarePlanTestListApiResponse>> getPlanOfCareTemplateTest(String careplanId){
        LiveData<ApiResponse<CarePlanTestListApiResponse>> planOfCareTemplate = null;
        try {
            planOfCareTemplate = api.getPlanOfCareTemplateTest("5d12fa9ad1ab906d84347681");
        } catch (Exception e) {
            planOfCareTemplate = null;
        }
        return planOfCareTemplate;
    }

    /**
     * url, taskId and position go to sortCarePlan as given, with no range check on position. A
     * thrown exception makes the method return null from inside the catch.
     */
    public LiveData<ApiResponse<TestApiResponse>> sortProblem(String url, String taskId, int position) {
        try {
            return api.sortCarePlan(url,taskId,position);
        } catch (Exception e) {
            return null;
        }
    }
}
