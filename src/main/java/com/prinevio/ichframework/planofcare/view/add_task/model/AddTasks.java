package com.prinevio.ichframework.planofcare.view.add_task.model;

import com.prinevio.ichframework.planofcare.view.add_task.AttachmentUtils.UploadedFileModel;

import java.util.ArrayList;

/**
 * One task of a goal in the request that creates a whole care plan; people are sent as ids.
 */
public class AddTasks {
    private String order;
    private String taskType;
    private String status;
    private String priority;
    private String startDate;
    private String dueDate;
    private String completeDate;
    private String createdBy;
    private String assignedTo;
    private String relatedPatient;
    private ArrayList<UploadedFileModel> attachments;
    private ArrayList<AddTitle> links;
    private boolean dashboardTile;
    private String[] comments;
    private ArrayList<AddTitle> title;

    public void setOrder(String order) {
        this.order = order;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setCompleteDate(String completeDate) {
        this.completeDate = completeDate;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

    public void setRelatedPatient(String relatedPatient) {
        this.relatedPatient = relatedPatient;
    }

    public void setAttachments(ArrayList<UploadedFileModel> attachments) {
        this.attachments = attachments;
    }

    public void setLinks(ArrayList<AddTitle> links) {
        this.links = links;
    }

    public void setDashboardTile(boolean dashboardTile) {
        this.dashboardTile = dashboardTile;
    }

    public void setComments(String[] comments) {
        this.comments = comments;
    }

    public void setTitle(ArrayList<AddTitle> title) {
        this.title = title;
    }
}
