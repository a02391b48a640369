/*
 * Handles goal-item taps, passing the Task for item, done or not-yet-done actions.
 */
package com.prinevio.ichframework.mygoals.callback

import com.prinevio.ichframework.planofcare.model.Task

interface IMyGoalClickListener {
    fun onItemClick(task: Task)
    fun onDoneClick(task: Task)
    fun onNoYetDoneClick(task: Task)
}
