/*
 * Holds one lab alert definition as a plain mutable bean. It carries a severity, threshold ranges,
 * expression strings, and the alert, guidance, attachment and video fields shown with it. Every
 * field starts as null and stays null until its setter runs. Nothing checks the values or links
 * one field to another. The list and array getters return the stored object itself, so changing
 * what they return changes this alert.
 */
package com.prinevio.ichframework.medicalsummary.lab.alert.model;

import java.util.ArrayList;

public class Alerts {
    private String severity;

    /**
     * Uses the Thresholds class of this package, whose bounds are strings, not the double-valued
     * nested thresholds of AlertsThreshold.
     */
    private ArrayList<Thresholds> thresholds;

    private String attachmentUrl;

    private String videoUrl;

    private String attachment;

    private String alert;

    private String guidance;

    private ArrayList<GuidanceText> guidanceText;

    private String attachmentMimeType;

    private String video;

    private String _id;

    /**
     * Kept as a raw array, while Message stores its expressions as a list of strings.
     */
    private String[] expressions;

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public ArrayList<Thresholds> getThresholds() {
        return thresholds;
    }

    public void setThresholds(ArrayList<Thresholds> thresholds) {
        this.thresholds = thresholds;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getGuidance() {
        return guidance;
    }

    public void setGuidance(String guidance) {
        this.guidance = guidance;
    }

    public ArrayList<GuidanceText> getGuidanceText() {
        return guidanceText;
    }

    public void setGuidanceText(ArrayList<GuidanceText> guidanceText) {
        this.guidanceText = guidanceText;
    }

    public String getAttachmentMimeType() {
        return attachmentMimeType;
    }

    public void setAttachmentMimeType(String attachmentMimeType) {
        this.attachmentMimeType = attachmentMimeType;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String[] getExpressions() {
        return expressions;
    }

    public void setExpressions(String[] expressions) {
        this.expressions = expressions;
    }

    /**
     * Builds a one-line dump of all twelve fields for logging; the thresholds and guidance lists
     * print through their own toString, and null fields print as the word null.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [severity = "+severity+", thresholds = "+thresholds+", attachmentUrl = "+attachmentUrl+", videoUrl = "+videoUrl+", attachment = "+attachment+", alert = "+alert+", guidance = "+guidance+", guidanceText = "+guidanceText+", attachmentMimeType = "+attachmentMimeType+", video = "+video+", _id = "+_id+", expressions = "+expressions+"]";
    }
}
