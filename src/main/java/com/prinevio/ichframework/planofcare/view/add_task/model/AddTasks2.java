/*
 * Mutable bean describing one task: dates, priority, status, type, order and label as strings,
 * people as AssignedTo values, titles and attachments as lists, plus comments and a dashboard
 * flag. Nothing is validated or derived here, since each setter stores its argument and each
 * getter hands it back unchanged. The toString method assembles a readable line from most of the
 * fields.
 */
package com.prinevio.ichframework.planofcare.view.add_task.model;

import com.prinevio.ichframework.planofcare.view.add_task.AttachmentUtils.UploadedFileModel;

import java.util.ArrayList;

public class AddTasks2
{
    /**
     * The attachment list is held by reference and stays null until setAttachments is called,
     * because the setter does not copy the list.
     */
    private ArrayList<UploadedFileModel> attachments;

    /**
     * The array is kept as passed, so a caller that edits it after setComments changes this object
     * too.
     */
    private String[] comments;

    /**
     * The dates are raw strings, and since no format is parsed or checked here, any text is
     * accepted.
     */
    private String dueDate;

    private String priority;

    private ArrayList<AddTitle> title;

    /**
     * relatedPatient, assignedTo and createdBy share the AssignedTo type but are separate
     * references, and each may be null.
     */
    private AssignedTo relatedPatient;

    private AssignedTo assignedTo;

    private String completeDate;

    /**
     * The flag is a primitive, so it reads false rather than null when it was never set.
     */
    private boolean dashboardTile;

    private String taskType;

    private AssignedTo createdBy;

    private String links;

    private String startDate;

    private String order;

    private String status;
    private String taskLabel;

    public ArrayList<UploadedFileModel> getAttachments ()
    {
        return attachments;
    }

    public void setAttachments (ArrayList<UploadedFileModel> attachments)
    {
        this.attachments = attachments;
    }

    public String[] getComments ()
    {
        return comments;
    }

    public void setComments (String[] comments)
    {
        this.comments = comments;
    }

    public String getDueDate ()
    {
        return dueDate;
    }

    public void setDueDate (String dueDate)
    {
        this.dueDate = dueDate;
    }

    public String getPriority ()
    {
        return priority;
    }

    public void setPriority (String priority)
    {
        this.priority = priority;
    }

    public ArrayList<AddTitle> getTitle ()
    {
        return title;
    }

    public void setTitle (ArrayList<AddTitle> title)
    {
        this.title = title;
    }

    public AssignedTo getRelatedPatient ()
    {
        return relatedPatient;
    }

    public void setRelatedPatient (AssignedTo relatedPatient)
    {
        this.relatedPatient = relatedPatient;
    }

    public AssignedTo getAssignedTo ()
    {
        return assignedTo;
    }

    public void setAssignedTo (AssignedTo assignedTo)
    {
        this.assignedTo = assignedTo;
    }

    public String getCompleteDate ()
    {
        return completeDate;
    }

    public void setCompleteDate (String completeDate)
    {
        this.completeDate = completeDate;
    }

    public boolean getDashboardTile ()
    {
        return dashboardTile;
    }

    public void setDashboardTile (boolean dashboardTile)
    {
        this.dashboardTile = dashboardTile;
    }

    public String getTaskType ()
    {
        return taskType;
    }

    public void setTaskType (String taskType)
    {
        this.taskType = taskType;
    }

    public AssignedTo getCreatedBy ()
    {
        return createdBy;
    }

    public void setCreatedBy (AssignedTo createdBy)
    {
        this.createdBy = createdBy;
    }

    public String getLinks ()
    {
        return links;
    }

    public void setLinks (String links)
    {
        this.links = links;
    }

    public String getStartDate ()
    {
        return startDate;
    }

    public void setStartDate (String startDate)
    {
        this.startDate = startDate;
    }

    public String getOrder ()
    {
        return order;
    }

    public void setOrder (String order)
    {
        this.order = order;
    }

    public String getStatus ()
    {
        return status;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }

    @Override
    public String toString()
    {
        // Fields that were never set print as the word null, while lists print through their
        // elements' own toString.
        return "ClassPojo [attachments = "+attachments+", comments = "+comments+", dueDate = "+dueDate+", priority = "+priority+", title = "+title+", relatedPatient = "+relatedPatient+", assignedTo = "+assignedTo+", completeDate = "+completeDate+", dashboardTile = "+dashboardTile+", taskType = "+taskType+", createdBy = "+createdBy+", links = "+links+", startDate = "+startDate+", order = "+order+", status = "+status+"]";
    }

    public String getTaskLabel() {
        return taskLabel;
    }

    public void setTaskLabel(String taskLabel) {
        this.taskLabel = taskLabel;
    }
}
