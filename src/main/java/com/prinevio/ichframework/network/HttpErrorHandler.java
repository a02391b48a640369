/*
 * Turns request failures into short Toast messages and maps HTTP status codes to short English
 * texts. The static helpers need only a Context. An instance holds a status code, and getErrorMsg
 * looks up its text through responseMessage each time it is called.
 */
package com.prinevio.ichframework.network;

import android.content.Context;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.network.helper.AppException;

import java.io.IOException;

public class HttpErrorHandler {

    private String errorMsg;
    private int statusCode;
    private int success = -1;

    public static void handleIOException(Context mContext, Exception exp) {
        // IOException is checked first so network failures show the network message; an
        // AppException shows its own message, and anything else shows the generic status text.
        if (exp instanceof IOException) {
            Toast.makeText(mContext, mContext.getString(R.string.unable_to_show_data_please_check_your_network), Toast.LENGTH_SHORT).show();
        } else if (exp instanceof AppException) {
            Toast.makeText(mContext, exp.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.status_error_msg_2), Toast.LENGTH_SHORT).show();
        }
    }

    public static void handleServerException(Context mContext, int statusCode) {
        // Shows the same generic message whatever the status code.
        Toast.makeText(mContext, mContext.getString(R.string.status_error_msg_2), Toast.LENGTH_SHORT).show();
    }

    public static void showOfflineMessage(Context mContext) {
        Toast.makeText(mContext, "No Network Available. You are viewing old data.", Toast.LENGTH_SHORT).show();
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Derived from statusCode on every call, so it always reflects the latest setStatusCode.
     */
    public String getErrorMsg() {
        return responseMessage(statusCode);
    }

    public static String responseMessage(int responseCode) {
        // Example: 404 gives "not found", while 418 or 0 fall through to "unknown error".
        switch (responseCode) {
            case 400:
                return "Bad request";
            case 401:
                return "Unauthorized";
            case 403:
                return "Forbidden";
            case 404:
                return "not found";
            case 405:
                return "Method Not Allowed";
            case 408:
                return " Request Timeout";
            case 500:
                return "server broken";
            default:
                return "unknown error";
        }
    }
}
