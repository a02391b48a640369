/*
 * Wraps one HTTP outcome as status code, body and error text, built from either a Retrofit
 * Response or a thrown error.
 */
package com.prinevio.ichframework.di.util;

import androidx.annotation.Nullable;

import java.io.IOException;

import retrofit2.Response;

public class ApiResponse<T> {
    public final int code;

    @Nullable
    public final T body;

    @Nullable
    public final String errorMessage;

    public ApiResponse(Throwable error) {
        // A thrown error has no HTTP status, so 500 is used and isSuccessful reports failure.
        code = 500;
        body = null;
        errorMessage = error.getMessage();
    }

    public ApiResponse(Response<T> response) {
        code = response.code();
        if (response.isSuccessful()) {
            body = response.body();
            errorMessage = null;
        } else {
            String message = null;
            if (response.errorBody() != null) {
                try {
                    // If reading the error body fails, the message stays null and falls back to
                    // the status text below.
                    message = response.errorBody().string();
                } catch (IOException ignored) {
                }
            }
            if (message == null || message.trim().length() == 0) {
                message = response.message();
            }
            errorMessage = message;
            body = null;
        }
    }

    public boolean isSuccessful() {
        // 2xx counts as success even when body is null, e.g. a 204 reply.
        return code >= 200 && code < 300;
    }
}
