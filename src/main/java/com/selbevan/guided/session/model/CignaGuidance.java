/*
 * Guidance record that fills the GuidanceBase accessors from its own fields. The header comes from
 * the title field and the text from the guidance field, with null text read back as an empty
 * string. The video and attachment URLs and the MIME type are returned exactly as stored, null
 * included.
 */
package com.selbevan.guided.session.model;

public class CignaGuidance extends GuidanceBase {
    private boolean isGuidance;
    private boolean isVideo;
    private String title;
    /**
     * Holds the guidance text, which is separate from the isGuidance flag: setGuidance(boolean)
     * sets the flag and setGuidanceText sets this field.
     */
    private String guidance;
    private String videoUrl;
    private String imageUrl;
    private String attachmentUrl;

    private String attachmentMimeType;

    public CignaGuidance() {

    }

    @Override
    public String getHeader() {
        return title;
    }

    public void setHeader(String header) {
        this.title = header;
    }

    public boolean isGuidance() {
        return isGuidance;
    }

    public void setGuidance(boolean guidance) {
        isGuidance = guidance;
    }

    @Override
    public String getGuidanceText() {
        // Unlike the URL getters, this never returns null, so callers can show the text without a
        // null check.
        return guidance == null ? "" : guidance;
    }

    public void setGuidanceText(String guidanceText) {
        this.guidance = guidanceText;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    @Override
    public String getAttachmentMimeType() {
        return attachmentMimeType;
    }

    public void setAttachmentMimeType(String attachmentMimeType) {
        this.attachmentMimeType = attachmentMimeType;
    }
}
