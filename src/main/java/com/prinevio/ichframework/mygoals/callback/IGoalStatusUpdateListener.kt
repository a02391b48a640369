/*
 * Callback notified with the Task whose goal status was updated.
 */
package com.prinevio.ichframework.mygoals.callback

import com.prinevio.ichframework.planofcare.model.Task

interface IGoalStatusUpdateListener {
    fun onStatusUpdated(task: Task)
}
