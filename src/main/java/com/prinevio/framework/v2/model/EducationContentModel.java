package com.prinevio.framework.v2.model;

/**
 * One education content entry as EducationContentParser fills it.
 */
public class EducationContentModel {
    private String name;
    private String type;
    private String videoURL;
    private String thumbnailImageURL;
    private boolean recommended;
    private String url;
    private boolean showOpenIcon;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public void setThumbnailImageURL(String thumbnailImageURL) {
        this.thumbnailImageURL = thumbnailImageURL;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShowOpenIcon(boolean showOpenIcon) {
        this.showOpenIcon = showOpenIcon;
    }
}
