/*
 * Wraps the care plan endpoints of WebServiceApi for callers that observe LiveData. Each public
 * method builds a request URL by prefixing Constants.BASE_URL to the argument it receives, then
 * returns the api's LiveData unchanged. getCarePlan is the only method that shapes query
 * parameters: it passes its filter map through getFilterParam, which turns only status entries
 * into repeated status[] parameters. The api and context fields come from the Repository base
 * class, which the injected constructor fills.
 */
package com.prinevio.ichframework.network_new.repository;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.di.service.WebServiceApi;
import com.prinevio.ichframework.di.util.ApiResponse;
import com.prinevio.ichframework.di.util.ApiWrapperResponse;
import com.prinevio.ichframework.network_new.Repository;
import com.prinevio.ichframework.network_new.apiresponse.CarePlanListApiResponse;
import com.prinevio.ichframework.notes.model.PlanOfCareCommentModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;

public class CarePlanRepository extends Repository {

    @Inject
    public CarePlanRepository(final WebServiceApi api, final Application appContext) {
        super(api, appContext);
    }


    /**
     * Fetches the care plan list using the given filter as query parameters.
     */
    public LiveData<ApiResponse<CarePlanListApiResponse>> getCarePlan(final Map filterParam) {
        Map filter = new HashMap();
        ArrayList list = new ArrayList();
        filter.put("priority",list);
        filter.put("status",list);
        filter.put("createdBy",list);
        filter.put("assignedTo",list);
        // The query string always follows "v2/careplan?", so a null or status-free filter still
        // gives a URL ending in "?" with no parameters.
        LiveData<ApiResponse<CarePlanListApiResponse>> response = api.getCarePlan(Constants.BASE_URL + String.format("v2/careplan?%s", getFilterParam(filterParam)));
        // The branch only logs, and a null response is handed back to the caller as it is.
        if (response == null) {
            LogUtils.LOGD("PLAN_OF_CARE", "response null");
        } else {
            LogUtils.LOGD("PLAN_OF_CARE", "response received");
        }
        return response;
    }

    public LiveData<ApiResponse<ApiWrapperResponse<String>>> updateStatus(HashMap<String, String> map, String carePlanId) {
        // The id is joined straight onto BASE_URL with no separator added, so it must carry
        // whatever path the endpoint needs.
        return api.updateCarePlanStatus(Constants.BASE_URL + carePlanId, map);
    }

    public LiveData<ApiResponse<ApiWrapperResponse<List<PlanOfCareCommentModel>>>> getNotes(String carePlanId) {
        return api.getNotes(Constants.BASE_URL + carePlanId);
    }
    public LiveData<ApiResponse<ApiWrapperResponse<PlanOfCareCommentModel>>> addNote(String url, String text) {
        // The note body holds a single "text" entry, and a null text is still put into the map.
        HashMap iMap = new HashMap();
        iMap.put("text",text);
        return api.addNote(Constants.BASE_URL + url,iMap);
    }


    // Only the "status" entries are turned into query parameters.
    private String getFilterParam(final Map filterParam) {
        StringBuilder sb = new StringBuilder();
        // The flag stays false until the first status value is written, so "&" appears only
        // between parameters; for example, values ["open","closed"] give
        // "status[]=open&status[]=closed".
        boolean shouldAddAmpersand = false;
        if (filterParam == null) return sb.toString();
        // Every value in the map must be a JSONArray, since each entry's value is cast when it is
        // read, even for keys that are then skipped.
        Set<Map.Entry<String, JSONArray>> entrySet = filterParam.entrySet();

        for (Map.Entry<String, JSONArray> entry :
                entrySet) {
            String key = entry.getKey();
            JSONArray valueArray = entry.getValue();

            // The key match ignores case, so "Status" and "status" both count, and each matching
            // entry adds its values to the same string.
            if (key.equalsIgnoreCase("status")) {
                for (int i = 0; i < valueArray.length(); i++) {
                    if (shouldAddAmpersand) sb.append("&");
                    try {
                        sb.append("status[]=");
                        sb.append(valueArray.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    shouldAddAmpersand = true;
                }
            }
        }
        LogUtils.LOGD("FILTER_PARAM", sb.toString());
        return sb.toString();
    }
}
