/*
 * Holds one goal of a care-plan template: localized titles, description, due date, order,
 * attachments and tasks, plus UI state for selection and expansion. The state uses the three
 * constants declared here, and TemplateProblem reuses them for its own state. Selection is read
 * two ways: getSelectedTasks asks each task's isSelected(), while getSelectedTask keeps only tasks
 * whose state equals CHECKED. updateAllTaskState pushes one state down to every task.
 */
package com.prinevio.ichframework.careplan2.template.model;

import java.util.ArrayList;
import java.util.List;

public class TemplateGoal {

    /**
     * The three state values; UNKNOW is the value TemplateProblem.isIntermediateState looks for.
     */
    public final static int UNKNOW = -1;
    public final static int CHECKED = 1;
    public final static int UNCHECKED = 0;

    private String titleLabel;

    private List<Title> title;
    private String description;
    private String dueDate;
    private int order;
    private String _id;

    /**
     * A new goal starts unchecked, so isSelected() is false until setState is called.
     */
    private int state = UNCHECKED;

    private List<TemplateTask> tasks;
    private ArrayList<TemplateAttachment> attachments;

    private boolean expanded = false;

    /**
     * Returns the same field as getTitleLabel, not the localized Title list.
     */
    public String getGoalTitle() {
        return titleLabel;
    }

    public void setTasks(List<TemplateTask> tasks) {
        this.tasks = tasks;
    }

    public int getAttachmentCount() {
        if(attachments == null) return 0;
        return attachments.size();
    }

    /**
     * Returns the first attachment's URL, or null when the list is null or empty.
     */
    public String getAttachmentUrl() {
        if(attachments != null && attachments.size()>0) {
            return attachments.get(0).getUrl();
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
     * Returns null, not an empty list, when tasks was never set; otherwise a new list, so removing
     * from it leaves tasks unchanged.
     */
    public ArrayList<TemplateTask> getSelectedTasks() {
        if(tasks == null) return null;
        ArrayList<TemplateTask> ret = new ArrayList<>();
        for(TemplateTask task : tasks) {
            if(task.isSelected()) {
                ret.add(task);
            }
        }
        return ret;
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

    public int getTaskCount() {
        if(tasks == null) return 0;
        return tasks.size();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<TemplateTask> getTasks() {
        return tasks;
    }
    public void setTasks(ArrayList<TemplateTask> tasks) {
        this.tasks = tasks;
    }

    /**
     * Requires tasks to be non-null, since it has no guard; a task counts only when its state is
     * exactly CHECKED.
     */
    public ArrayList<TemplateTask> getSelectedTask() {
        ArrayList<TemplateTask> selectedTasks = new ArrayList<>();
        for(TemplateTask task : tasks) {
            if(task.getState() == CHECKED) {
                selectedTasks.add(task);
            }
        }
        return selectedTasks;
    }

    /**
     * Changes only the tasks; this goal's own state field is left as it was.
     */
    public void updateAllTaskState(int state) {
        for(TemplateTask task : tasks) {
            task.setState(state);
        }
    }

    /**
     * Any value other than UNCHECKED counts, so both CHECKED (1) and UNKNOW (-1) give true.
     */
    public boolean isSelected() {
        return state != UNCHECKED;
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
