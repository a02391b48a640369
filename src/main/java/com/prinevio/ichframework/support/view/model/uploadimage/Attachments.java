package com.prinevio.ichframework.support.view.model.uploadimage;

/**
 * A file attached to a Zendesk comment or upload.
 */
public class Attachments {

    private String content_url;
    private String file_name;
    private String content_type;

    public String getContent_url() {
        return content_url;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getContent_type() {
        return content_type;
    }
}
