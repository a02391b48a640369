package com.prinevio.vitals.model;

import java.io.Serializable;

/**
 * Guidance the server gives for a vital reading (the "guidance" objects of the vitals responses);
 * the title and the display value and date are filled in by the screens.
 */
public class VitalGuidanceModel implements Serializable {

    private String vital;
    private String title;
    private String guidanceText;
    private String videoUrl;
    private String attachmentUrl;
    private String attachmentMimeType;
    private String vitalDisplyValue;
    private String vitalDisplyDate;

    public String getVital() {
        return vital;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGuidanceText() {
        return guidanceText;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public String getAttachmentMimeType() {
        return attachmentMimeType;
    }

    public String getVitalDisplyValue() {
        return vitalDisplyValue;
    }

    public void setVitalDisplyValue(String vitalDisplyValue) {
        this.vitalDisplyValue = vitalDisplyValue;
    }

    public String getVitalDisplyDate() {
        return vitalDisplyDate;
    }

    public void setVitalDisplyDate(String vitalDisplyDate) {
        this.vitalDisplyDate = vitalDisplyDate;
    }
}
