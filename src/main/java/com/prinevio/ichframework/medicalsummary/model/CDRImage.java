package com.prinevio.ichframework.medicalsummary.model;

import java.io.Serializable;

/**
 * An image shared during a call, with its thumbnail.
 */
public class CDRImage implements Serializable {
    private String imageUrl;
    private String thumbnailUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
