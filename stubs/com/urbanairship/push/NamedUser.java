package com.urbanairship.push;

/**
 * Stand-in for Urban Airship's NamedUser (the Airship SDK is served by no registry).
 * Purpose: the named-user id the channel is associated with; null clears it.
 */
public class NamedUser {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
