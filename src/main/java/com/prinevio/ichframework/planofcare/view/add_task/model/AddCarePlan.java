/*
 * Mutable holder for one care plan entry: lists of problems, diagnosis strings and goals, plus
 * task-manager and order strings, each reached through a plain getter and setter.
 */
package com.prinevio.ichframework.planofcare.view.add_task.model;

import java.util.ArrayList;

public class AddCarePlan {
    /**
     * Every field starts null until its setter runs, and setters keep the caller's list itself, so
     * later changes to that list show through the getters.
     */
    private ArrayList<AddProblem> problem;
    private ArrayList<String> diagnosis;
    private String taskManager;
    private String order;
    private ArrayList<AddGoals> goals;

    public ArrayList<AddProblem> getProblem() {
        return problem;
    }

    public void setProblem(ArrayList<AddProblem> problem) {
        this.problem = problem;
    }

    public ArrayList<String> getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(ArrayList<String> diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getTaskManager() {
        return taskManager;
    }

    public void setTaskManager(String taskManager) {
        this.taskManager = taskManager;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public ArrayList<AddGoals> getGoals() {
        return goals;
    }

    public void setGoals(ArrayList<AddGoals> goals) {
        this.goals = goals;
    }

    @Override
    public String toString() {
        // Lists render through ArrayList.toString, so each element's own toString decides its
        // text.
        return "ClassPojo [problem = " + problem + ", diagnosis = " + diagnosis + ", taskManager = " + taskManager + ", order = " + order + ", goals = " + goals + "]";
    }
}
