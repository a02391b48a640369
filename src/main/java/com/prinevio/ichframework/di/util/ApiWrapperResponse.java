package com.prinevio.ichframework.di.util;

/**
 * The backend's envelope: {success: 1|0, message: ...}; message carries the payload on success.
 */
public class ApiWrapperResponse<T> {
    private int success;
    private T message;

    public int getSuccess() {
        return success;
    }

    public T getMessage() {
        return message;
    }
}
