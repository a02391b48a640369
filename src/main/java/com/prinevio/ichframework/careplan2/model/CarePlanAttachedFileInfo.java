package com.prinevio.ichframework.careplan2.model;

/**
 * A file shown in the attachment list of the goal and task editors. Files loaded from the server
 * carry their attachment id; a file picked on the device has no id until it is uploaded.
 */
public class CarePlanAttachedFileInfo {
    private String id;
    private String fileName;
    private String filePath;
    private String fileType;
    private long fileSize;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * True for a file that exists only on this device, i.e. one without a server id.
     */
    public Boolean getLocalAttachment() {
        return id == null;
    }
}
