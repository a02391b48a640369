/*
 * Gson model of a thread participant whose setters return this so calls can be chained, for
 * example new Participant().setId(id).setName(name). It keeps two type fields: isPatientType reads
 * the JSON "type", while getName reads userType, which has no @SerializedName, so the two can
 * disagree.
 */
package com.prinevio.ichframework.inbox.model;

import com.google.gson.annotations.SerializedName;

public class Participant {
    @SerializedName("type")
    private String type;
    @SerializedName("userName")
    private String userName;
    @SerializedName("id")
    private String id;
    @SerializedName("fullName")
    private String name;
    @SerializedName("active")
    private boolean active;
    @SerializedName("imageURL")
    private String url;
    @SerializedName("imageURL_small")
    private String urlSmall;
    @SerializedName("aor")
    private String aor;
    private String firstName;
    private String lastName;
    private String userType;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getId() {
        return id;
    }

    public Participant setId(String id) {
        this.id = id;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public Participant setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    /**
     * With user type and both names set, non-patients show only their last initial; otherwise
     * returns the JSON "fullName". An empty last name adds nothing after the first name.
     */
    public String getName() {
        // All three must be non-null; if any is missing, the JSON "fullName" is returned, which
        // may be null.
        if (getUserType() != null && getFirstName() != null && getLastName() != null) {
            String firstName = getFirstName();
            String lastName = getLastName();
            // The patient comparison ignores case, so "PATIENT" also keeps the full last name.
            return new StringBuilder().append(firstName).append(" ").append((!getUserType().equalsIgnoreCase("Patient") && !lastName.isEmpty()) ?
                    lastName.charAt(0) : lastName).toString();
        } else {
            return name;
        }

    }

    public Participant setName(String name) {
        this.name = name;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Participant setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getAor() {
        return aor;
    }

    public Participant setAor(String aor) {
        this.aor = aor;
        return this;
    }

    public String getUrlSmall() {
        return urlSmall;
    }

    public Participant setUrlSmall(String urlSmall) {
        this.urlSmall = urlSmall;
        return this;
    }

    /**
     * False when "active" is absent, since a boolean field defaults to false.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Checks the JSON "type", not userType, ignoring case; a null type counts as not a patient.
     */
    public boolean isPatientType() {
        return (this.type != null && this.type.equalsIgnoreCase("patient"));
    }
}
