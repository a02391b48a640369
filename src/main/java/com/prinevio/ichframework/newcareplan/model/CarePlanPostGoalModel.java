/*
 * Wraps a list of CarePlan entries. The getter carries a Gson SerializedName annotation giving the
 * key carePlan, and the list is null until set.
 */
package com.prinevio.ichframework.newcareplan.model;

import com.google.gson.annotations.SerializedName;
import com.prinevio.ichframework.planofcare.model.CarePlan;

import java.util.ArrayList;

public class CarePlanPostGoalModel {

    private ArrayList<CarePlan> carePlan;


    @SerializedName("carePlan")
    public ArrayList<CarePlan> getCareplan() {

        return carePlan;
    }

    public void setCareplan(ArrayList<CarePlan> carePlan) {
        this.carePlan = carePlan;
    }

}
