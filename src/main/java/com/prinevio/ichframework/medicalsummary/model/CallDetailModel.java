/*
 * An empty model with no fields; its explicit constructor does nothing beyond what the default
 * constructor would.
 */
package com.prinevio.ichframework.medicalsummary.model;

public class CallDetailModel {

    public CallDetailModel() {

    }
}
