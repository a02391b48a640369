package com.prinevio.ichframework.socket;

/**
 * Alert pushed over the socket. Its fields have no setters and are filled by deserialization.
 */
public class SocketAlert {
    private String id ;
    private String date;
    private String patientId ;
    private String  type ;
    /**
     * Read as an int here, but BadgeHelper sends the action as "severity".
     */
    private int severity ;
    private String  message ;
    private String symptom ;
    private boolean  active;
    private String  resolvedBy;
    private String  status;
    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public boolean isActive() {
        return active;
    }

    public String getStatus() {
        return status;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getType() {
        return type;
    }

    public int getSeverity() {
        return severity;
    }

    public String getMessage() {
        return message;
    }

    public String getSymptom() {
        return symptom;
    }

    public String getResolvedBy() {
        return resolvedBy;
    }
}
