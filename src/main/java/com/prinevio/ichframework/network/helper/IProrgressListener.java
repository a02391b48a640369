/*
 * Callback through which a network helper reports progress as one int.
 */
package com.prinevio.ichframework.network.helper;

public interface IProrgressListener {

    void updateProgress(int result);
}
