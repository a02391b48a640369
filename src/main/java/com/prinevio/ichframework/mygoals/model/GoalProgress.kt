/*
 * Holds completed and total goal counts and formats them into the progress_status_msg string,
 * completed count first.
 */
package com.prinevio.ichframework.mygoals.model

import android.content.Context

import com.prinevio.ichframework.R

data class GoalProgress(val totalGoalsCount: Int?, val completeGoalsCount: Int?) {
    fun getStatusMsg(context: Context) = context.getString(
        R.string.progress_status_msg,
        completeGoalsCount,
        totalGoalsCount
    )
}
