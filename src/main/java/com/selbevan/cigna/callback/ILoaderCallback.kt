/*
 * Contract for callers that toggle a loading indicator on or off.
 */
package com.selbevan.cigna.callback

public interface ILoaderCallback {
    public fun showLoading(isLoading: Boolean)
}
