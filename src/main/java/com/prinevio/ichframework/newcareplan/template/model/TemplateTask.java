package com.prinevio.ichframework.newcareplan.template.model;

import com.prinevio.ichframework.careplan2.model.CarePlanCommentModel;
import com.prinevio.ichframework.careplan2.template.model.TemplateAttachment;

import java.util.ArrayList;

/**
 * One task of a care plan template goal. state is the selection in the template list (one of
 * TemplateGoal's UNCHECKED, CHECKED, UNKNOW); it is transient, so it is not sent with the task.
 */
public class TemplateTask {
    private String _id;
    private ArrayList<Title> title;
    private String titleLabel;
    private String description;
    private String dueDate;
    private int order;
    private String status;
    private String responsibleParty;
    private String resolution;
    private boolean dashboardTile;
    private boolean patientAdded;
    private ArrayList<TemplateAttachment> attachments;
    private ArrayList<CarePlanCommentModel> comments;
    private transient int state = TemplateGoal.UNCHECKED;

    public String get_id() {
        return _id;
    }

    public ArrayList<Title> getTitle() {
        return title;
    }

    public String getTitleLabel() {
        return titleLabel;
    }

    public String getDescription() {
        return description;
    }

    public String getDueDate() {
        return dueDate;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getStatus() {
        return status;
    }

    public String getResponsibleParty() {
        return responsibleParty;
    }

    public String getResolution() {
        return resolution;
    }

    public boolean getDashboardTile() {
        return dashboardTile;
    }

    public boolean isPatientAdded() {
        return patientAdded;
    }

    public ArrayList<TemplateAttachment> getAttachments() {
        return attachments;
    }

    public ArrayList<CarePlanCommentModel> getComments() {
        return comments;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * True for CHECKED and UNKNOW, as for TemplateGoal.
     */
    public boolean isSelected() {
        return state != TemplateGoal.UNCHECKED;
    }
}
