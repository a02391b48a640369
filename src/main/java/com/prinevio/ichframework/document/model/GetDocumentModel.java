package com.prinevio.ichframework.document.model;

/**
 * A document of the patient: title, category, link, upload time and who posted it.
 */
public class GetDocumentModel {
    private String _id;
    private String title;
    private String category;
    private String url;
    private String uploaded;
    private String postedBy;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUrl() {
        return url;
    }

    public String getUploaded() {
        return uploaded;
    }

    public void setUploaded(String uploaded) {
        this.uploaded = uploaded;
    }

    public String getPostedBy() {
        return postedBy;
    }
}
