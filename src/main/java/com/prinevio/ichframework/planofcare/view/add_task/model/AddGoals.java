package com.prinevio.ichframework.planofcare.view.add_task.model;

import com.prinevio.ichframework.planofcare.view.add_task.AttachmentUtils.UploadedFileModel;

import java.util.ArrayList;

/**
 * One goal of the request that creates a whole care plan, with its tasks.
 */
public class AddGoals {
    private String order;
    private String startDate;
    private String dueDate;
    private ArrayList<UploadedFileModel> attachments;
    private ArrayList<AddTitle> links;
    private ArrayList<String> comments;
    private ArrayList<AddTitle> title;
    private ArrayList<AddTasks> tasks;

    public void setOrder(String order) {
        this.order = order;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setAttachments(ArrayList<UploadedFileModel> attachments) {
        this.attachments = attachments;
    }

    public void setLinks(ArrayList<AddTitle> links) {
        this.links = links;
    }

    public void setComments(ArrayList<String> comments) {
        this.comments = comments;
    }

    public void setTitle(ArrayList<AddTitle> title) {
        this.title = title;
    }

    public void setTasks(ArrayList<AddTasks> tasks) {
        this.tasks = tasks;
    }
}
