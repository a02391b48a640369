/*
 * Holds a template's id, account id and a list of CarePlanTitleModel entries. The getter returns
 * the stored list itself, so changes made through it change the model.
 */
package com.prinevio.ichframework.careplan2.model;

import java.util.ArrayList;

public class CarePlanTemplateModel {
  private String _id;
  private String accountId;
  private ArrayList<CarePlanTitleModel> problem;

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
