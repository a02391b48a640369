package com.prinevio.ichframework.careplan2.model;

import com.prinevio.ichframework.careplan2.template.model.TemplateAttachment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One task of a care plan goal as the server sends it; the editors change it and put it back
 * whole. Serializable so a task can be handed to the task dialog in a Bundle.
 */
public class CarePlanTaskModel implements Serializable {
    private String _id;
    private String title;
    private String description;
    private String dueDate;
    private String created;
    private String status;
    private String responsibleParty;
    private String goal;
    private boolean dashboardTile;
    private int numProviderComments;
    private CarePlanCreatedBy createdBy;
    private ArrayList<TemplateAttachment> attachments;
    private ArrayList<CarePlanCommentModel> comments;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getCreated() {
        return created;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getResponsibleParty() {
        return responsibleParty;
    }

    public void setResponsibleParty(String responsibleParty) {
        this.responsibleParty = responsibleParty;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public boolean isDashboardTile() {
        return dashboardTile;
    }

    public void setDashboardTile(boolean dashboardTile) {
        this.dashboardTile = dashboardTile;
    }

    public int getNumProviderComments() {
        return numProviderComments;
    }

    public ArrayList<TemplateAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<TemplateAttachment> attachments) {
        this.attachments = attachments;
    }

    public int getAttachmentCount() {
        return attachments == null ? 0 : attachments.size();
    }

    /**
     * URL of the first attachment, or null when there is none.
     */
    public String getAttachmentUrl() {
        return attachments != null && attachments.size() > 0 ? attachments.get(0).getUrl() : null;
    }

    public ArrayList<CarePlanCommentModel> getComments() {
        return comments;
    }

    /**
     * "First Last" of the author, or "" unless both names are present.
     */
    public String getCreatedBy() {
        if (createdBy != null && createdBy.getFirstName() != null && createdBy.getLastName() != null) {
            return createdBy.getFirstName() + " " + createdBy.getLastName();
        }
        return "";
    }

    public String getCreatedById() {
        return createdBy != null && createdBy.getId() != null ? createdBy.getId() : "";
    }
}
