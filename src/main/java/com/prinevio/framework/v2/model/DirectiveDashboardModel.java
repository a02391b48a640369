package com.prinevio.framework.v2.model;

import com.google.gson.annotations.SerializedName;

/**
 * One dashboard focus card; the JSON keys are those DirectiveDashboardParser reads.
 */
public class DirectiveDashboardModel {
    @SerializedName("Title")
    private String title;
    @SerializedName("Type")
    private String type;
    @SerializedName("Text")
    private String descriptionText;
    @SerializedName("Priority")
    private int priority;
    @SerializedName("RedirectionModule")
    private String redirectionModule;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getRedirectionModule() {
        return redirectionModule;
    }

    public void setRedirectionModule(String redirectionModule) {
        this.redirectionModule = redirectionModule;
    }
}
