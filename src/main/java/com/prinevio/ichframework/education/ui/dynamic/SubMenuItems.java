package com.prinevio.ichframework.education.ui.dynamic;

/**
 * One entry of a resources sub menu as received from the education service; leaf decides whether
 * a click opens content or loads a deeper menu.
 */
public class SubMenuItems {

    private String type;
    private String subMenuURL;
    private String imageURL;
    private String caption;
    private String id;
    private Boolean leaf;

    /**
     * selected (true for the first entry), mediaType and showOpenIcon are not read by the sub menu.
     */
    SubMenuItems(String type, boolean selected, String subMenuURL, String mediaType, String imageURL,
                 String caption, String id, Boolean isLeaf, Boolean showOpenIcon) {
        this.type = type;
        this.subMenuURL = subMenuURL;
        this.imageURL = imageURL;
        this.caption = caption;
        this.id = id;
        this.leaf = isLeaf;
    }

    public String getType() {
        return type;
    }

    public String getSubMenuURL() {
        return subMenuURL;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getCaption() {
        return caption;
    }

    public String getId() {
        return id;
    }

    public Boolean getLeaf() {
        return leaf;
    }
}
