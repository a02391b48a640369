/*
 * Common base for guidance items. It has three public flags with accessors that mark an item as
 * footer, vital or HT. Its content getters default to empty strings, and subclasses override them.
 */
package com.selbevan.guided.session.model;

public class GuidanceBase {
    public boolean isFooter;
    public boolean isVital;
    public boolean isHT;

    public boolean isFooter() {
        return isFooter;
    }

    public void setFooter(boolean footer) {
        isFooter = footer;
    }

    public boolean isVital() {
        return isVital;
    }

    public void setVital(boolean vital) {
        isVital = vital;
    }

    public boolean isHT() {
        return isHT;
    }

    public void setHT(boolean HT) {
        isHT = HT;
    }

    /**
     * Because of these empty defaults, a plain base instance returns no content rather than null.
     */
    public String getHeader() {
        return "";
    }
    public String getVideoUrl() {
        return "";
    }
    public String getAttachmentMimeType() {
        return "";
    }
    public String getAttachmentUrl() {
        return "";
    }
    public String getGuidanceText() {
        return "";
    }
}
