/*
 * Gson model of one inbox message with its sender details, status, dates and comment count.
 * Besides plain accessors, it derives a read flag from status and builds a display name for the
 * sender relative to the viewing user. Several accessors are protected, so only this package and
 * subclasses such as MessageThread can use them.
 */
package com.prinevio.ichframework.inbox.model;

import com.google.gson.annotations.SerializedName;

public class Message {

    @SerializedName("id")
    private String id;
    @SerializedName("status")
    private String status;
    @SerializedName("from")
    private String from;
    @SerializedName("fromName")
    private String fromName;
    @SerializedName("fromImage")
    private String fromImage;
    private String fromFirstName;
    private String fromUserType;
    private String fromLastName;

    @SerializedName("fromAOR")
    private String fromAOR;

    @SerializedName("message")
    private String message;
    @SerializedName("subject")
    private String subject;
    @SerializedName("created")
    private String createdDate;
    @SerializedName("modified")
    private String modifiedDate;

    /**
     * Filled from the JSON key "commentCount", not "count".
     */
    @SerializedName("commentCount")
    private int count;


    /**
     * Compares case-insensitively, so "READ" and "read" both count as read; a null or any other
     * status is unread.
     */
    public boolean isRead() {
        if (status == null)
            return false;
        else return status.equalsIgnoreCase("Read");
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    protected int getCount() {
        return count;
    }

    protected void setCount(int count) {
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    protected String getModifiedDate() {
        return modifiedDate;
    }

    protected void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    protected String getStatus() {
        return status;
    }

    protected void setStatus(String status) {
        this.status = status;
    }

    protected String getSubject() {
        return subject;
    }

    protected void setSubject(String subject) {
        this.subject = subject;
    }

    protected String getFromImage() {
        return fromImage;
    }

    protected void setFromImage(String fromImage) {
        this.fromImage = fromImage;
    }

    /**
     * Shows "Me" for the current user. Otherwise, when user type and both names are present,
     * non-patients show only the last initial, e.g. "Jane D" versus "Jane Doe" for a patient.
     * Throws if from is null. An empty last name adds nothing after the first name.
     */
    public String getFromName(String userId) {

        // A null userId never matches here, so it falls through to the name rules below.
        if (from.equalsIgnoreCase(userId)) {
            return "Me";
        } else {
            // If any of the three sender details is missing, the method falls back to the JSON
            // "fromName", which may itself be null.
            if (getFromUserType() == null || getFromFirstName() == null || getFromLastName() == null) {
                return fromName;
            }
            String firstname = getFromFirstName();
            String lastname = getFromLastName();
            // Any user type other than "Patient" (case ignored), including an empty string, gets
            // the initial.
            return new StringBuilder().append(firstname).append(" ").append((!getFromUserType().equalsIgnoreCase("Patient") && !lastname.isEmpty()) ?
                    lastname.charAt(0) : lastname).toString();
        }

    }

    /**
     * Unlike getFromName(String), returns the raw JSON "fromName" without the "Me" or initial
     * rules.
     */
    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromAOR() {
        return fromAOR;
    }

    public void setFromAOR(String fromAOR) {
        this.fromAOR = fromAOR;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFromFirstName() {
        return fromFirstName;
    }

    public void setFromFirstName(String fromFirstName) {
        this.fromFirstName = fromFirstName;
    }

    public String getFromUserType() {
        return fromUserType;
    }

    public void setFromUserType(String fromUserType) {
        this.fromUserType = fromUserType;
    }

    public String getFromLastName() {
        return fromLastName;
    }

    public void setFromLastName(String fromLastName) {
        this.fromLastName = fromLastName;
    }
}
