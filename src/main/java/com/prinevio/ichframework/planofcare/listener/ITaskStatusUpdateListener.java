/*
 * Callback contract that receives the Task whose status was updated.
 */
package com.prinevio.ichframework.planofcare.listener;

import com.prinevio.ichframework.planofcare.model.Task;

public interface ITaskStatusUpdateListener {
    void onTaskUpdated(Task task);
}
