/*
 * Shared string keys and type codes for the bundles that pass plan-of-care data between screens.
 * PocNavigationHelper writes KEY_DETAILS with a type code, the problem under KEY_DETAILS_DATA, and
 * the selected goal's index or id.
 */
package com.prinevio.ichframework.planofcare;

public class PocKeys {

    public static final String KEY_GOAL_DATA = "pocGoalData";
    public static final String KEY_TASK_DATA = "pocTaskData";
    public static final String KEY_DETAILS = "pocDetails";
    /**
     * These are the values stored under KEY_DETAILS; they tell the details screen whether to open
     * on goals (1) or tasks (2).
     */
    public static final int TYPE_GOAL = 1;
    public static final int TYPE_TASK = 2;
    public static final String KEY_DETAILS_DATA = "keyData";
    public static final String KEY_GOAL_ID = "keyGoalId";
    public static final String KEY_ATTACHMENT = "pocAttachment";
    public static final String KEY_TASK_ATTACHMENT = "pocTaskAttachment";
    public static final String KEY_LINKS = "pocVideoLink";
    public static final String KEY_TASK_ID = "keyTaskId";
    public static final String KEY_SELECTED_GOAL_INDEX = "selectedGoalIndex";
    public static final String KEY_LOW = "Low";
    public static final String KEY_MED = "Med";
    public static final String KEY_HIGH = "High";
    public static final String KEY_SELECTED_GOAL_ID = "selectedGoalId";
}
