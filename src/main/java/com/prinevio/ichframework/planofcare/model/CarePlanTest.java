/*
 * Plain serializable plan record with account, timestamps, diagnoses, goals, order, a task-manager
 * flag and ids. It extends Base but has none of CarePlan's tree wiring or title logic.
 */
package com.prinevio.ichframework.planofcare.model;

import java.util.ArrayList;

public class CarePlanTest extends Base {

    private String accountId;
    private String created;
    private String modified;
    private ArrayList<String> diagnosis;
    private ArrayList<Goal> goals;
    /**
     * Hides Base's private _id; the overridden get_id and set_id read and write this field,
     * leaving Base's own copy untouched.
     */
    private String _id;
    private int order;
    private boolean taskManager;
    private int _v;
    private String id;
    /**
     * A public field, read and written directly rather than through accessors.
     */
    public Goal selectedGoal;

    public ArrayList<String> getDiagnosis() {
        return diagnosis;
    }

    public String getDiagnosisTitle() {
        // Falls back to the text Diagnosis is missing, where CarePlan returns an empty string.
        return diagnosis != null  && diagnosis.size() > 0  ? diagnosis.get(0) : "Diagnosis is missing";
    }

    public void setDiagnosis(ArrayList<String> diagnosis) {
        this.diagnosis = diagnosis;
    }

    public boolean isTaskManager() {
        return taskManager;
    }

    public void setTaskManager(boolean taskManager) {
        this.taskManager = taskManager;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    @Override
    public String get_id() {
        return _id;
    }

    @Override
    public void set_id(String _id) {
        this._id = _id;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int get_v() {
        return _v;
    }

    public void set_v(int _v) {
        this._v = _v;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
