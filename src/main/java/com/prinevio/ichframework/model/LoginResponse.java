/*
 * Models a login reply: Gson puts the JSON message object into a UserModel and the session key
 * into session, alongside success, brand links, a timeout and a call recording flag.
 */
package com.prinevio.ichframework.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginResponse implements Serializable {

    @SerializedName("message")
    private UserModel userModel;

    @SerializedName("session")
    private String session;

    private String success;

    private String brandUrl;

    /**
     * Gson builds this class through its implicit no-argument constructor, so this 25 and the
     * false for recordCall stay when the reply omits those keys.
     */
    private long timeout = 25;

    private String brandLink;

    private Boolean recordCall = false;

    public Boolean getRecordCall() {
        return recordCall;
    }

    public void setRecordCall(Boolean recordCall) {
        this.recordCall = recordCall;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getBrandUrl() {
        return brandUrl;
    }

    public void setBrandUrl(String brandUrl) {
        this.brandUrl = brandUrl;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public String getBrandLink() {
        return brandLink;
    }

    public void setBrandLink(String brandLink) {
        this.brandLink = brandLink;
    }

    /**
     * Prints only the message, session and success fields under the label ClassPojo; the brand
     * fields, timeout and recordCall are left out.
     */
    @Override
    public String toString() {
        return "ClassPojo [message = " + userModel + ", session = " + session + ", success = " + success + "]";
    }
}
