/*
 * Groups template goals under one problem label and keeps its own selection state and expanded
 * flag, using TemplateGoal's state constants. Its queries walk the goal list. getSelectedGoals
 * keeps goals where isSelected is true. getSelectedGoal keeps only CHECKED goals.
 * isIntermediateState looks for any UNKNOW goal. updateAllGoalsState sets one state on every goal.
 */
package com.prinevio.ichframework.newcareplan.template.model;

import java.util.ArrayList;
import java.util.List;

public class TemplateProblem {

    private List<TemplateGoal> goals;
    private String _id;
    private String __v;
    private String problemLabel;
    private List<Title> problem;
    private String created;



    private String modified;
    private String accountId;
    private String id;
    /**
     * Uses TemplateGoal's constants, so problems and goals share one set of state values.
     */
    private int state = TemplateGoal.UNCHECKED;
    private boolean expanded = false;


    public String getTemplateTitle(){
        return problemLabel;
    }


    /**
     * Returns null only when there is no goal list; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public TemplateGoal getGoal(int index){
        if(goals == null) return null;
        return goals.get(index);
    }

    /**
     * UNKNOW goals are included because TemplateGoal.isSelected accepts any non-UNCHECKED state;
     * returns null when there is no goal list.
     */
    public ArrayList<TemplateGoal> getSelectedGoals(){

        if(goals == null) return null;
        ArrayList<TemplateGoal> sGoals = new ArrayList<>();

        for(TemplateGoal goal: goals){
            if(goal.isSelected())
                sGoals.add(goal);

        }
        return sGoals;
    }

    public List<Title> getProblem() {
        return problem;
    }

    /**
     * toString returns the label, so it is null until a label is set.
     */
    @Override
    public String toString(){
        return getTemplateTitle();
    }

    public int getGoalCount(){
        if(goals == null)
            return 0;
        else
            return goals.size();
    }

    public int getState() {return state;}

    public void setState(int state) {
        this.state = state;
    }

    public String getProblemTitle() {
        return problemLabel;
    }

    public void setProblemTitle(String title) {
        problemLabel = title;
    }

    public  List<TemplateGoal> getGoals(){return goals;}
    public void setGoals(ArrayList<TemplateGoal> goals){
        this.goals = goals;
    }

    public ArrayList<TemplateGoal> getSelectedGoal(){
        ArrayList<TemplateGoal> selectedGoals = new ArrayList<>();
        for (TemplateGoal goal: goals){
            if (goal.getState() == TemplateGoal.CHECKED)
                selectedGoals.add(goal);
        }
        return selectedGoals;
    }

    /**
     * Returns on the first UNKNOW goal found. Goals must be set before calling.
     */
    public boolean isIntermediateState(){
        ArrayList<TemplateGoal> selectedGoals = new ArrayList<>();
        for (TemplateGoal goal: goals){
            if (goal.getState() == TemplateGoal.UNKNOW)
                return true;
        }
        return false;
    }

    /**
     * Goals must be set before calling; this problem's own state is not changed.
     */
    public void updateAllGoalsState(int state){
        for (TemplateGoal goal: goals)
            goal.setState(state);

    }

    public boolean isSelected(){
        return  (state != TemplateGoal.UNCHECKED);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
