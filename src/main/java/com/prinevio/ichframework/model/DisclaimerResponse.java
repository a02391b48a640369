/*
 * Wraps a Disclaimers object that Gson fills from the JSON key message, with a getter and setter.
 */
package com.prinevio.ichframework.model;

import com.google.gson.annotations.SerializedName;

public class DisclaimerResponse {

    @SerializedName("message")
    private Disclaimers disclaimers;

    public Disclaimers getDisclaimers() {
        return disclaimers;
    }

    public void setDisclaimers(Disclaimers disclaimers) {
        this.disclaimers = disclaimers;
    }
}
