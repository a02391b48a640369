/*
 * Holds the data for one education menu tile: its type, caption, id, thumbnail url, media type,
 * sub menu url, whether it is a leaf and whether it shows an open icon. The tablet detail fragment
 * builds one per parsed menu item, and the grid adapter reads them to pick each tile's icon and
 * highlight and to route its click.
 */
package com.prinevio.ichframework.education.ui.dynamic;

/**
 * This is a POJO class for objects having all possible variables related to top menu.
 *
 */
public class TopMenuItems {
    private String type;
    private Boolean leaf;
    private String caption;
    private String thumbnailURL;
    private String mediaType;
    private String subMenuURL;
    private String id;
    private Boolean showOpenIcon;
    /**
     * Tablet grid only: the tile is drawn highlighted.
     */
    private boolean selected;


    /**
     * Package-private, so only classes in this package can call it; it leaves selected at its
     * default of false.
     */
    TopMenuItems(String type, String subMenuURL, String thumbnailURL, String mediaType,
                        String caption, String id, Boolean isLeaf, Boolean showOpenIcon) {
        this.type = type;
        this.subMenuURL = subMenuURL;
        this.thumbnailURL = thumbnailURL;
        this.mediaType = mediaType;
        this.caption = caption;
        this.id = id;
        this.leaf = isLeaf;
        // Goes through the setter, which stores the value unchanged, so the result is the same as
        // a direct field assignment.
        this.setShowOpenIcon(showOpenIcon);
    }

    /**
     * Used by the tablet grid, which also says whether the tile starts highlighted.
     */
    public TopMenuItems(String type, String subMenuURL, String thumbnailURL, boolean selected, String mediaType,
                        String caption, String id, Boolean isLeaf, Boolean showOpenIcon) {
        // Delegates all shared fields to the other constructor first, then sets selected. There is
        // no setter for selected, so this is the only way a tile can start highlighted.
        this(type, subMenuURL, thumbnailURL, mediaType, caption, id, isLeaf, showOpenIcon);
        this.selected = selected;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubMenuURL() {
        return subMenuURL;
    }

    public void setSubMenuURL(String subMenuURL) {
        this.subMenuURL = subMenuURL;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Returns the boxed value as stored; the grid adapter tests it directly as a boolean when
     * filtering folders and choosing icons.
     */
    public Boolean getLeaf() {
        return leaf;
    }

    public void setLeaf(Boolean isLeaf) {
        this.leaf = isLeaf;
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

    public boolean isSelected() {
        return selected;
    }

    public Boolean getShowOpenIcon() {
        return showOpenIcon;
    }

    public void setShowOpenIcon(Boolean showOpenIcon) {
        this.showOpenIcon = showOpenIcon;
    }

}
