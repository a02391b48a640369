package com.prinevio.ichframework.planofcare.view.add_task.model;

import com.prinevio.ichframework.planofcare.view.add_task.AttachmentUtils.UploadedFileModel;

import java.util.ArrayList;

/**
 * Body of the request that adds a goal to an existing problem or edits one: label, video link,
 * attachments, order and (for a new goal) an empty task list.
 */
public class AddGoals2 {
    private String goalLabel;
    private String links;
    private String order;
    private ArrayList<UploadedFileModel> attachments;
    private ArrayList<AddTasks> tasks;

    public void setGoalLabel(String goalLabel) {
        this.goalLabel = goalLabel;
    }

    public void setLinks(String links) {
        this.links = links;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setAttachments(ArrayList<UploadedFileModel> attachments) {
        this.attachments = attachments;
    }

    public void setTasks(ArrayList<AddTasks> tasks) {
        this.tasks = tasks;
    }
}
