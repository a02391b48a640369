package com.prinevio.ichframework.network;

/**
 * The body (read out as text) and HTTP status code of a finished call.
 */
public class CallResponse {
    private final String bodyString;
    private final int code;

    public CallResponse(String bodyString, int code) {
        this.bodyString = bodyString;
        this.code = code;
    }

    public String getBodyString() {
        return bodyString;
    }

    public int getCode() {
        return code;
    }
}
