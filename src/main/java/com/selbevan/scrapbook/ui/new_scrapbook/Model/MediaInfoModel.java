package com.selbevan.scrapbook.ui.new_scrapbook.Model;

/**
 * A media item while an entry is shown or edited: a file picked on the device (local, still to be
 * uploaded) or one already on the server, with its type, path or URL, thumbnail and the entry it
 * belongs to.
 */
public class MediaInfoModel {

    private String eventId;
    private String mediaId;
    private String mediaPath;
    private String mediaThumbnail;
    private String mediaType;
    private boolean isLocalMedia = true;
    private boolean selected;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public String getMediaThumbnail() {
        return mediaThumbnail;
    }

    public void setMediaThumbnail(String mediaThumbnail) {
        this.mediaThumbnail = mediaThumbnail;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isLocalMedia() {
        return isLocalMedia;
    }

    public void setIsLocalMedia(boolean isLocalMedia) {
        this.isLocalMedia = isLocalMedia;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
