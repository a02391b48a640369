/*
 * TestApiResponse whose inherited message field holds CarePlan lists keyed by strings; getMsg
 * returns that map.
 */
package com.prinevio.ichframework.network_new.apiresponse;

import com.prinevio.ichframework.di.TestApiResponse;
import com.prinevio.ichframework.planofcare.model.CarePlan;

import java.util.ArrayList;
import java.util.Map;

public class CarePlanListApiResponse extends TestApiResponse<Map<String,ArrayList<CarePlan>>> {

    public Map<String,ArrayList<CarePlan>> getMsg() {
        return message;
    }
}
