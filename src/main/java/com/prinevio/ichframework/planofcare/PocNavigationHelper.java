/*
 * Opens PocDetailsContainerActivity for a CarePlan. Every overload puts TYPE_GOAL or TYPE_TASK
 * under KEY_DETAILS and the serialised problem under KEY_DETAILS_DATA, then adds its own selection
 * extras: a goal index, a goal id, or a timeline flag with a day count. Task overloads first store
 * the chosen goal on the CarePlan through setSelectedGoal, so the goal travels inside the
 * serialised problem. A null problem starts nothing.
 */
package com.prinevio.ichframework.planofcare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.view.PocDetailsContainerActivity;

public class PocNavigationHelper {

    public static void navigateToGoalDetails(CarePlan problem, Context context) {
        Bundle baseBundle = new Bundle();
        baseBundle.putInt(PocKeys.KEY_DETAILS, PocKeys.TYPE_GOAL);
        // With a null problem the bundle is built and then dropped, and no activity starts.
        if (problem != null) {
            baseBundle.putSerializable(PocKeys.KEY_DETAILS_DATA, problem);
            Intent intent = new Intent(context, PocDetailsContainerActivity.class);
            // CLEAR_TOP finishes any activities above an existing details screen in the task, so
            // this intent replaces that stack instead of piling another screen on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(baseBundle);
            context.startActivity(intent);
        }

    }

    public static void navigateToGoalDetails(CarePlan problem, Context context, int position) {
        Bundle baseBundle = new Bundle();
        baseBundle.putInt(PocKeys.KEY_DETAILS, PocKeys.TYPE_GOAL);
        if (problem != null) {
            baseBundle.putSerializable(PocKeys.KEY_DETAILS_DATA, problem);
            // The goal index lets the details screen open at a specific goal position.
            baseBundle.putInt(PocKeys.KEY_SELECTED_GOAL_INDEX, position);
            Intent intent = new Intent(context, PocDetailsContainerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(baseBundle);
            context.startActivity(intent);
        }
    }

    public static void navigateToTaskDetails(CarePlan problem, Context context, Goal goal) {
        Bundle baseBundle = new Bundle();
        baseBundle.putInt(PocKeys.KEY_DETAILS, PocKeys.TYPE_TASK);
        if (problem != null) {
            // setSelectedGoal changes the caller's CarePlan before it is serialised, so the
            // selection stays on that object after this returns.
            problem.setSelectedGoal(goal);
            baseBundle.putSerializable(PocKeys.KEY_DETAILS_DATA, problem);
            Intent intent = new Intent(context, PocDetailsContainerActivity.class);
            // REORDER_TO_FRONT moves an existing details screen to the front and delivers this
            // intent to it, leaving the other activities in place; the goal-opening overloads use
            // CLEAR_TOP instead.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtras(baseBundle);
            context.startActivity(intent);
        }

    }

    public static void navigateToTaskDetails(CarePlan problem, Context context, Goal goal, boolean isFromTimeline, int dayCount) {
        Bundle baseBundle = new Bundle();
        baseBundle.putInt(PocKeys.KEY_DETAILS, PocKeys.TYPE_TASK);
        if (problem != null) {
            problem.setSelectedGoal(goal);
            baseBundle.putSerializable(PocKeys.KEY_DETAILS_DATA, problem);
            // These two keys are plain literals, not PocKeys constants, so the receiver must read
            // "isFromTimeline" and "position". Here "position" holds the day count.
            baseBundle.putBoolean("isFromTimeline", isFromTimeline);
            baseBundle.putInt("position", dayCount);
            Intent intent = new Intent(context, PocDetailsContainerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtras(baseBundle);
            context.startActivity(intent);
        }
    }

    public static void navigateToTaskDetails(CarePlan problem, Context context, Goal goal, int position) {
        Bundle baseBundle = new Bundle();
        baseBundle.putInt(PocKeys.KEY_DETAILS, PocKeys.TYPE_TASK);
        if (problem != null) {
            problem.setSelectedGoal(goal);
            baseBundle.putSerializable(PocKeys.KEY_DETAILS_DATA, problem);
            // Unlike the other task overloads, this one carries a goal index and clears the
            // activities above the details screen.
            baseBundle.putInt(PocKeys.KEY_SELECTED_GOAL_INDEX, position);
            Intent intent = new Intent(context, PocDetailsContainerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(baseBundle);
            context.startActivity(intent);
        }

    }

    public static void navigateToGoalDetails(CarePlan problem, String goalId, Context context) {
        Bundle baseBundle = new Bundle();
        baseBundle.putInt(PocKeys.KEY_DETAILS, PocKeys.TYPE_GOAL);
        if (problem != null) {
            baseBundle.putSerializable(PocKeys.KEY_DETAILS_DATA, problem);
            // Here the goal is identified by its id rather than its index; a null goalId is stored
            // as a null string.
            baseBundle.putString(PocKeys.KEY_SELECTED_GOAL_ID, goalId);
            Intent intent = new Intent(context, PocDetailsContainerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(baseBundle);
            context.startActivity(intent);
        }
    }
}
