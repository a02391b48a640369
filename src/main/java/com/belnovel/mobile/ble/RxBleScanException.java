/*
 * Scan failure carrying a message plus the status code that getStatusCode returns unchanged.
 */
package com.belnovel.mobile.ble;

class RxBleScanException extends Throwable {

    private int statusCode;

    RxBleScanException(String detailMessage, int statusCode) {
        super(detailMessage);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
