package com.prinevio.ichframework.dashboard.helper;

/**
 * Result of a DashboardHelper request: the parsed model on success, an error text otherwise.
 */
public interface IDashboardCallback {
    void onResponseRecieved(Object response);

    void onError(String message);
}
