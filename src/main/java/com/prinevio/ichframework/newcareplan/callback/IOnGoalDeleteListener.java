/*
 * Declares one callback, deleteGoal, which receives an int position.
 */
package com.prinevio.ichframework.newcareplan.callback;

public interface IOnGoalDeleteListener {

    void deleteGoal(int position);
}
