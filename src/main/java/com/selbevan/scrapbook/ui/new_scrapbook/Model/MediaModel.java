package com.selbevan.scrapbook.ui.new_scrapbook.Model;

import java.io.Serializable;

/**
 * One photo, video or audio file of a scrapbook entry as the server lists it: id, type, name,
 * file URL and thumbnail URL.
 */
public class MediaModel implements Serializable {

    private String _id;
    private String name;
    private String type;
    private String thumbnail;
    private String URL;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
