/*
 * Callback interface that delivers a progress value as a String to a listener.
 */
package com.selbevan.guided.session;

public interface IProgressChangeListener {
   public void onProgressChange(String progress);
}
