/*
 * Holds a template's id, its account id and a list of CarePlanTitleModel entries named problem,
 * all null until set. The list getter returns the stored list itself, so changes to that list show
 * up in this model.
 */
package com.prinevio.ichframework.newcareplan.model;

import java.util.ArrayList;

public class CarePlanTemplateModel {

    private ArrayList<CarePlanTitleModel> problem;
    private String _id;
    private String accountId;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public ArrayList<CarePlanTitleModel> getProblem() {
        return problem;
    }

    public void setProblem(ArrayList<CarePlanTitleModel> problem) {
        this.problem = problem;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
