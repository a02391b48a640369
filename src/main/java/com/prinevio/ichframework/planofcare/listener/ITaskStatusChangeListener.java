/*
 * Callback contract that receives a String tag for the current task view on a status change.
 */
package com.prinevio.ichframework.planofcare.listener;

public interface ITaskStatusChangeListener {
    void onTaskStatusChangeListener(String currentTaskViewTag);
}
