/*
 * Callback contract that receives the Goal from which a task is added.
 */
package com.prinevio.ichframework.planofcare.listener;

import com.prinevio.ichframework.planofcare.model.Goal;

public interface IAddTaskFromGoalClickListener {
    void addTaskFromGoal(Goal goal);
}
