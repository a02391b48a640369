/*
 * Models one care-plan template problem with its titles, metadata strings and a list of
 * TemplateGoal, plus the same selection and expansion UI state a goal has. It reuses
 * TemplateGoal's state constants, so a problem can be checked, unchecked or UNKNOW. Its helpers
 * either read state across the goals or push one state down to all of them.
 */
package com.prinevio.ichframework.careplan2.template.model;

import java.util.ArrayList;
import java.util.List;

public class TemplateProblem {

    private String id;

    private String accountId;

    private List<Title> problem;

    private String created;

    private String modified;

    private String __v;

    private String _id;

    private String problemLabel;

    private int state = TemplateGoal.UNCHECKED;

    private boolean expanded = false;

    private List<TemplateGoal> goals;

    public String getTemplateTitle() {
        return problemLabel;
    }

    /**
     * Returns null only when goals is null; an out-of-range position makes List.get throw.
     */
    public TemplateGoal getGoal(int position) {
        if(goals != null) {
            return goals.get(position);
        }
        return null;
    }

    /**
     * Null when goals is null; otherwise a new list of goals whose isSelected() is true, which
     * includes UNKNOW goals.
     */
    public ArrayList<TemplateGoal> getSelectedGoals() {
        if(goals == null) return null;
        ArrayList<TemplateGoal> ret = new ArrayList<>();
        for(TemplateGoal goal : goals) {
            if(goal.isSelected()) {
                ret.add(goal);
            }
        }
        return ret;
    }

    public List<Title> getProblem() {
        return problem;
    }

    /**
     * Shows the problem label, so a view that prints the object shows that text, or "null" if
     * unset.
     */
    @Override
    public String toString() {
        return getTemplateTitle();
    }

    public int getGoalCount() {
        if(goals == null) return 0;
        return goals.size();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getProblemTitle() {
        return problemLabel;
    }

    public void setProblemTitle(String title) {
        this.problemLabel = title;
    }

    public List<TemplateGoal> getGoals() {
        return goals;
    }

    public void setGoals(ArrayList<TemplateGoal> goals) {
        this.goals = goals;
    }

    /**
     * Unlike getSelectedGoals, it needs goals to be non-null and keeps only goals whose state
     * equals CHECKED.
     */
    public ArrayList<TemplateGoal> getSelectedGoal() {
        ArrayList<TemplateGoal> selectedGoals = new ArrayList<>();
        for(TemplateGoal goal : goals) {
            if(goal.getState() == TemplateGoal.CHECKED) {
                selectedGoals.add(goal);
            }
        }
        return selectedGoals;
    }

    /**
     * True as soon as one goal is UNKNOW, e.g. states [1, -1, 0] give true and [1, 0] give false;
     * goals must be non-null.
     */
    public boolean isIntermediateState() {
        ArrayList<TemplateGoal> ret = new ArrayList<>();
        for(TemplateGoal goal : goals) {
            if(goal.getState() == TemplateGoal.UNKNOW) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets each goal's own state only; the goals' tasks and this problem's state are unchanged.
     */
    public void updateAllGoalsState(int state) {
        for(TemplateGoal goal : goals) {
            goal.setState(state);
        }
    }

    /**
     * As with a goal, both CHECKED and UNKNOW count as selected.
     */
    public boolean isSelected() {
        return state != TemplateGoal.UNCHECKED;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
