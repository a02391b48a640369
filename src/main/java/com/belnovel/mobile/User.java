package com.belnovel.mobile;

import java.io.Serializable;

/**
 * The Belnovel user that readings are taken and submitted for.
 */
public class User implements Serializable {

    private final String belnovelUserID;

    public User(String belnovelUserID) {
        this.belnovelUserID = belnovelUserID;
    }

    public String getBelnovelUserID() {
        return belnovelUserID;
    }
}
