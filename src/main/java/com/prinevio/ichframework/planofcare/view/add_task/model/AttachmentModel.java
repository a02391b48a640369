package com.prinevio.ichframework.planofcare.view.add_task.model;

/**
 * One row of an attachment picker: a file chosen on the device (path, name, type) or one already
 * on the server (fromServer, path holding its URL).
 */
public class AttachmentModel {
    private String path;
    private String fName;
    private String type;
    private boolean fromServer;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getfName() {
        return fName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isFromServer() {
        return fromServer;
    }

    public void setFromServer(boolean fromServer) {
        this.fromServer = fromServer;
    }
}
