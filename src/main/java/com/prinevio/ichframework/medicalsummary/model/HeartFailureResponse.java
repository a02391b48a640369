package com.prinevio.ichframework.medicalsummary.model;

/**
 * Response of the heart failure baseline request.
 */
public class HeartFailureResponse {
    private HeartFailureresponseModel message;

    public HeartFailureresponseModel getMessage() {
        return message;
    }
}
