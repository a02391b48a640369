/*
 * Gson model for a socket payload: an audience list and a message that carries only a pass status.
 * getMessage creates an empty message on first access, so a payload without "message" reads status
 * 0 instead of failing. The String overload of setAudience appends one id and creates the list on
 * first use.
 */
package com.selbevan.safepassdashboard.profile;

import java.util.ArrayList;

public class SafePassSocketMsg {

    private ArrayList<String> audience;
    private SafePassMsg message;
    public ArrayList<String> getAudience() {
        return this.audience;
    }

    public void setAudience(ArrayList<String> audience) {
        this.audience = audience;
    }

    public void setAudience(String id) {
        if(this.audience == null) {
            this.audience = new ArrayList<>();
        }
        this.audience.add(id);
    }

    public SafePassMsg getMessage() {
        if(this.message == null) {
            this.message = new SafePassMsg();
        }
        return this.message;
    }

    public void setMessage(SafePassMsg message) {
        this.message = message;
    }

    public class SafePassMsg {
        public int safePassStatus;
    }
}
