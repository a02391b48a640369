package com.prinevio.ichframework.model;

import java.util.List;

/**
 * A scrapbook entry to post, with its media.
 */
public class ScrapbookEvent {
    private String id;
    private String title;
    private String eventDate;
    private String eventTime;
    private String mediaType;
    private String filePath;
    private byte[] fileContent;
    private List<byte[]> images;
    private List<byte[]> editImages;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getEventTime() {
        return eventTime;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getFilePath() {
        return filePath;
    }

    public byte[] getFileContent() {
        return fileContent;
    }

    public List<byte[]> getImages() {
        return images;
    }

    public List<byte[]> getEditImages() {
        return editImages;
    }
}
