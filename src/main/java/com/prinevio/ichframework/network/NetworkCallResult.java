package com.prinevio.ichframework.network;

/**
 * What a background call ended with: a CallResponse, the cached JSON text of an offline GET, or
 * the exception that stopped it.
 */
public class NetworkCallResult {
    private Object result;
    private Exception error;

    public NetworkCallResult(CallResponse result) {
        this.result = result;
    }

    public NetworkCallResult(String cachedJson) {
        this.result = cachedJson;
    }

    public NetworkCallResult(Exception error) {
        this.error = error;
    }

    public Object getResult() {
        return result;
    }

    public Exception getError() {
        return error;
    }
}
