/*
 * Same shape as CarePlanListApiResponse: a TestApiResponse carrying a map from string keys to
 * CarePlan lists, exposed by getMsg.
 */
package com.prinevio.ichframework.network_new.apiresponse;

import com.prinevio.ichframework.di.TestApiResponse;
import com.prinevio.ichframework.planofcare.model.CarePlan;

import java.util.ArrayList;
import java.util.Map;

public class CarePlanTestListApiResponse extends TestApiResponse<Map<String,ArrayList<CarePlan>>> {

    public Map<String,ArrayList<CarePlan>> getMsg() {
        return message;
    }
}
