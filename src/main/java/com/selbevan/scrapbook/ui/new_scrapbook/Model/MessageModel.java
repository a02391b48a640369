package com.selbevan.scrapbook.ui.new_scrapbook.Model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One scrapbook entry: its text, server date (also split into the day and time shown), media and
 * whether it is the selected row. Passed to the detail and edit screens in a Bundle.
 */
public class MessageModel implements Serializable {

    private String id;
    private String text;
    private String date;
    private String onlyDate;
    private String onlyTime;
    private ArrayList<MediaModel> media;
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getOnlyDate() {
        return onlyDate;
    }

    public void setOnlyDate(String onlyDate) {
        this.onlyDate = onlyDate;
    }

    public void setOnlyTime(String onlyTime) {
        this.onlyTime = onlyTime;
    }

    public ArrayList<MediaModel> getMedia() {
        return media;
    }

    public void setMedia(ArrayList<MediaModel> media) {
        this.media = media;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
