package com.selbevan.scrapbook.ui.new_scrapbook.Model;

import java.util.ArrayList;

/**
 * An entry being saved: its text and the media items to send with it.
 */
public class ScrapbookEntryModel {

    private String text;
    private ArrayList<MediaInfoModel> mediaTypePathList;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ArrayList<MediaInfoModel> getMediaTypePathList() {
        return mediaTypePathList;
    }

    public void setMediaTypePathList(ArrayList<MediaInfoModel> mediaTypePathList) {
        this.mediaTypePathList = mediaTypePathList;
    }
}
