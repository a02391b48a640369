/*
 * Callback that asks for the goal at an adapter position to be deleted.
 */
package com.prinevio.ichframework.careplan2.callback;

public interface IOnGoalDeleteListener {
    public void deleteGoal(int position);
}
