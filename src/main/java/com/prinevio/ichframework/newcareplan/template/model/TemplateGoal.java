/*
 * Holds one goal of a care plan template: its description, tasks, attachments, titles, due date
 * and a three-valued selection state (UNCHECKED, CHECKED, UNKNOW) with an expanded flag. Selection
 * is read two ways: isSelected treats any state other than UNCHECKED as selected, while
 * getSelectedTask keeps only tasks whose state is exactly CHECKED. updateAllTaskState pushes one
 * state down to every task. TemplateProblem reads these goal states to work out its own selection.
 */
package com.prinevio.ichframework.newcareplan.template.model;

import com.prinevio.ichframework.careplan2.template.model.TemplateAttachment;

import java.util.ArrayList;
import java.util.List;

public class TemplateGoal {
    /**
     * Third state beside checked and unchecked; TemplateProblem.isIntermediateState reports a
     * problem as intermediate when any of its goals is in this state.
     */
    public static final int  UNKNOW = -1;
    public static final int  UNCHECKED = 0;
    public static final int  CHECKED = 1;

    private String description;
    private List<TemplateTask> tasks;
    private int order ;
    private ArrayList<TemplateAttachment> attachments;
    private List<Title> title;
    private String titleLabel;
    private String dueDate;
    private String _id;
    /**
     * A new goal starts unselected, so isSelected is false until setState is called.
     */
    private int state = UNCHECKED;
    private boolean expanded = false;

    /**
     * Returns titleLabel, the same value as getTitleLabel; the title list is not used here.
     */
    public String getGoalTitle(){
        return titleLabel;
    }

    public void setTasks(List<TemplateTask> tasks) {
        this.tasks = tasks;
    }

    public int getAttachmentCount(){
        if(attachments == null) return 0;
        else
            return attachments.size();
    }

    /**
     * Only the first attachment's URL is returned; a null or empty list gives null.
     */
    public String getAttachmentUrl(){
        if(attachments == null) return null;
        else if(attachments.size() > 0){
            TemplateAttachment attachment = attachments.get(0);
            return attachment.getUrl();
        }
        return null;
    }

    public List<Title> getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Filters by task.isSelected(); returns null rather than an empty list when tasks was never
     * set.
     */
    public ArrayList<TemplateTask> getSelectedTasks() {
        if(tasks == null) return null;
        ArrayList<TemplateTask> sTasks = new ArrayList<>();
        for(TemplateTask task: tasks){
            if(task.isSelected())
                sTasks.add(task);
        }

        return sTasks;
    }

    public int getOrder() {
        return order;
    }

    public ArrayList<TemplateAttachment> getAttachments() {
        return attachments;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(List<Title> title) {
        this.title = title;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getTaskCount(){
        if(tasks == null) return 0;

        return tasks.size();
    }



    public int getState() { return state;}

    public void setState(int state) {
        this. state = state;
    }

    public List<TemplateTask> getTasks(){return tasks;}
    /**
     * When the argument is an ArrayList, Java picks this overload over setTasks(List) because it
     * is the more specific one.
     */
    public void setTasks(ArrayList<TemplateTask> tasks){ this.tasks = tasks;}

    /**
     * Unlike getSelectedTasks, this keeps only tasks whose state is exactly CHECKED. It needs
     * tasks to be set, since iterating a null list throws NullPointerException.
     */
    public ArrayList<TemplateTask> getSelectedTask(){
        ArrayList<TemplateTask> selectedTasks = new ArrayList<>();
        for (TemplateTask task: tasks){
            if (task.getState() == CHECKED){
                selectedTasks.add(task);
            }
        }

        return selectedTasks;
    }

    /**
     * Needs tasks to be set; the goal's own state is left unchanged.
     */
    public void updateAllTaskState(int state){
        for (TemplateTask task: tasks)
            task.setState(state);

    }

    /**
     * Any non-zero state counts, so both CHECKED and UNKNOW return true.
     */
    public boolean isSelected(){
        return  (state != UNCHECKED);
    }

    public String get_id() {
        return _id;
    }

    public String getTitleLabel() {
        return titleLabel;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
