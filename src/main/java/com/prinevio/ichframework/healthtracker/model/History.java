package com.prinevio.ichframework.healthtracker.model;

/**
 * One entry of the health tracker history list: the check-in's id, title, display date, its
 * YYYY-MM-DD date and icon.
 */
public class History {
    private String id;
    private String title;
    private String date;
    private String historyYYMMDDDate;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHistoryYYMMDDDate() {
        return historyYYMMDDDate;
    }

    public void setHistoryYYMMDDDate(String historyYYMMDDDate) {
        this.historyYYMMDDDate = historyYYMMDDDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
