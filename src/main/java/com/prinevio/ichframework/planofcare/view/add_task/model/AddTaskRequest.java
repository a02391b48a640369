/*
 * Wraps a list of care plans as the single top-level field of a request object, with a getter, a
 * setter and a text form.
 */
package com.prinevio.ichframework.planofcare.view.add_task.model;

import java.util.ArrayList;

public class AddTaskRequest {
	private ArrayList<AddCarePlan> carePlan;

    public ArrayList<AddCarePlan> getCarePlan() {
        return carePlan;
    }

    public void setCarePlan(ArrayList<AddCarePlan> carePlan) {
        this.carePlan = carePlan;
    }

    @Override
    public String toString() {
        return "ClassPojo [carePlan = " + carePlan + "]";
    }
}
