package com.prinevio.framework.v2.model;

/**
 * One education menu entry as EducationMenuParser fills it. The parser sets no media type, so
 * getMediaType gives null.
 */
public class EducationTopMenuItemModel {
    private String type;
    private String subMenuRequestURL;
    private String imageURL;
    private String contentDescription;
    private String caption;
    private String id;
    private String mediaType;
    private boolean leaf;
    private boolean showOpenIcon;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubMenuRequestURL() {
        return subMenuRequestURL;
    }

    public void setSubMenuRequestURL(String subMenuRequestURL) {
        this.subMenuRequestURL = subMenuRequestURL;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMediaType() {
        return mediaType;
    }

    public Boolean getLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public Boolean getShowOpenIcon() {
        return showOpenIcon;
    }

    public void setShowOpenIcon(boolean showOpenIcon) {
        this.showOpenIcon = showOpenIcon;
    }
}
