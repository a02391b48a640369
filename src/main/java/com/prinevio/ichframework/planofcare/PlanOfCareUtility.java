/*
 * Static helpers for the plan-of-care screens. The navigation methods walk the getParent() chain
 * of a Base node (Task under Goal under CarePlan under a diagnosis node) to collect ids and
 * titles, pack them into Intent extras and start the matching activity. updateReorder reads the
 * current patient id from AppSharedPref, picks a helper by the node's runtime type and sends the
 * new order through PlanOfCareHelper, which reports back through callbacks that show toasts. The
 * remaining helpers show toasts, size swipe containers, store the measured list width in
 * AppSharedPref, and serialise node maps to JSON.
 */
package com.prinevio.ichframework.planofcare;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.inbox.helper.InboxHelper;
import com.prinevio.ichframework.notes.PlanOfCareNotesActivity;
import com.prinevio.ichframework.planofcare.model.AnnotationExclusionStrategy;
import com.prinevio.ichframework.planofcare.model.Base;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Diagnosis;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.Task;
import com.prinevio.ichframework.planofcare.view.AddTemplateActivity;
import com.prinevio.ichframework.planofcare.view.add_task.AddTaskActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PlanOfCare Helper Class
 */
public class PlanOfCareUtility {

    /**
     * Opens the template screen for the given problem, goal or task.
     *
     * @param context Context
     * @param obj     Base type object
     */
    public static void goToTemplate(Context context, Base obj) {
        // These defaults stay as they are when obj is null or of another type, so the template
        // screen always gets all five keys, with empty strings and order 0.
        String disease = "";
        String problemId = "";
        String goalId = "";
        String from = "";
        int order = 0;
        HashMap<String, String> hashMap = new HashMap<>();

        if (obj != null) {
            if (obj instanceof CarePlan) {
                // For a problem, the disease is the level of its parent node and the order is its
                // current child count, so a problem with 3 goals sends orderkey "3".
                disease = obj.getParent().getLevel();
                problemId = obj.get_id();
                order = ((CarePlan) obj).getChildCount();
                from = "problem";
            } else if (obj instanceof Goal) {
                // A goal sits two levels below the node whose level becomes the disease, and its
                // parent supplies the problem id.
                disease = obj.getParent().getParent().getLevel();
                problemId = obj.getParent().get_id();
                goalId = obj.get_id();
                order = ((Goal) obj).getChildCount();
                from = "goal";
            } else if (obj instanceof Task) {
                // For a task only disease and from are filled, so problemId and goalId go out
                // empty and orderkey goes out as "0".
                disease = obj.getParent().getParent().getParent().getLevel();
                from = "task";
            }
        }
        hashMap.put("disease", disease);
        hashMap.put("from", from);
        hashMap.put("problemId", problemId);
        hashMap.put("goalId", goalId);
        // The map holds only strings, so the int order is converted, for example 3 becomes "3".
        hashMap.put("orderkey", String.valueOf(order));
        Intent intent = new Intent(context, AddTemplateActivity.class);
        // HashMap is Serializable, so the whole map travels as one serializable extra under the
        // key "map".
        intent.putExtra("map", hashMap);
        context.startActivity(intent);
    }

    /**
     * Opens the add-task screen for the given goal.
     *
     * @param context Context
     * @param goal    Goal object
     */
    public static void goToTaskScreen(Context context, Goal goal) {
        Intent intent = new Intent(context, AddTaskActivity.class);

        intent.putExtra("screenType", "problemGoal");
        intent.putExtra("goalTitle", goal.getTitleNode());
        // These casts expect a goal's parent to be a CarePlan whose parent is a Diagnosis, and any
        // other shape throws ClassCastException.
        CarePlan carePlan = (CarePlan) goal.getParent();
        Diagnosis diagnosis = (Diagnosis) carePlan.getParent();
        intent.putExtra("diagnosis", diagnosis.getTitleNode());
        intent.putExtra("problem_id", carePlan.get_id());
        intent.putExtra("problemTitle", carePlan.getProblemTitle());
        intent.putExtra("goal_id", goal.get_id());
        // The task count is read from goal.getTasks(), so that list must not be null here.
        intent.putExtra("no_of_task", goal.getTasks().size());

        context.startActivity(intent);
    }

    /**
     * Sends a new order for a problem, goal or task to the server for the current patient. A null
     * item returns without a request, and any other Base type is ignored.
     */
    public static void updateReorder(final Context context, int order, Base listItem) {

        if (listItem == null)
            return;

        String patientId = AppSharedPref.getDoctorPatient(context);

        if (listItem instanceof CarePlan) {
            updateProblemOrder(context, listItem, patientId, order);
        } else if (listItem instanceof Goal) {
            updateGoalOrder(context, (Goal) listItem, patientId, order);
        } else if (listItem instanceof Task) {
            updateTaskOrder(context, (Task) listItem, patientId, order);
        }
    }

    private static void updateProblemOrder(final Context context, Base listItem, String patientId, int order) {
        // Both callbacks are empty, so a problem reorder shows no toast on success or failure,
        // unlike goal and task reorders.
        PlanOfCareHelper.getPocHelperInstance(context).updateProblemOrder(
                true, patientId, listItem, order, new InboxHelper.InboxMessageCallback() {
                    @Override
                    public void onResponseRecieved(Object responseObject) {

                    }

                    @Override
                    public void onError(String errorMessage) {

                    }
                }
        );
    }

    private static void updateGoalOrder(final Context context, Goal listItem, String patientId, int order) {
        PlanOfCareHelper.getPocHelperInstance(context).updateGoalOrder(
                true, patientId, listItem, order, new InboxHelper.InboxMessageCallback() {
                    @Override
                    public void onResponseRecieved(Object responseObject) {
                        // The context captured here is used only when the callback fires, to show
                        // the success or failure toast.
                        showToastMessage(context, R.string.goal_reordered);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        showToastMessage(context, R.string.unable_reorder_goal);
                    }
                }
        );
    }

    private static void updateTaskOrder(final Context context, Task listItem, String patientId, int order) {
        PlanOfCareHelper.getPocHelperInstance(context).updateTaskOrder(true, patientId, listItem, order, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object responseObject) {
                // Success and failure each show a fixed string resource, and the server's response
                // object and error text are not displayed.
                showToastMessage(context, R.string.task_reordered);
            }

            @Override
            public void onError(String errorMessage) {
                showToastMessage(context, R.string.unable_reorder_task);
            }
        });
    }

    /**
     * Opens the add-task screen listing all tasks.
     *
     * @param context Context
     */
    public static void goToTaskAllScreen(Context context) {
        Intent intent = new Intent(context, AddTaskActivity.class);

        String screenType = "All";

        intent.putExtra("screenType", screenType);

        context.startActivity(intent);
    }

    /**
     * Opens the notes screen for the given goal or task.
     *
     * @param context Context
     * @param obj     Base type object
     */
    public static void goToNote(Context context, Base obj) {
        // If obj is neither a Goal nor a Task, including null, the id and title stay empty and the
        // notes URLs are built with an empty id.
        String actionId = "";
        String actionTitle = "";
        if (obj instanceof Goal) { // goal
            actionId = obj.get_id();
            obj.getParent().get_id();
            actionTitle = obj.getLevel();
        } else if (obj instanceof Task) { // task
            obj.getParent().getParent().get_id();
            obj.getParent().get_id();
            actionId = obj.get_id();
            // A task's title puts its parent goal's level in bold HTML before its own level, for
            // example "<b>Walk daily: </b>Morning walk".
            actionTitle = "<b>" + obj.getParent().getLevel() + ": </b>" + obj.getLevel();
        }
        String patientId = AppSharedPref.getDoctorPatient(context);
        Intent notesIntent = new Intent(context, PlanOfCareNotesActivity.class);
        // The routes come from string resources filled in with String.format, so those resources
        // must hold matching format specifiers: two for the GET route (patient and item) and one
        // for the POST route (patient).
        String noteGetUrl = String.format(context.getString(R.string.poc_doctor_comment_get), patientId, actionId);
        String notePostUrl = String.format(context.getString(R.string.poc_doctor_comment_post), patientId);

        HashMap<String, String> pocMap = new HashMap<>();
        pocMap.put("inResponseToId", actionId);
        // The object type is "careplanGoal" for both goals and tasks; only inResponseToId tells
        // them apart.
        pocMap.put("inResponseToObject", "careplanGoal");
        pocMap.put("patientId", patientId);

        notesIntent.putExtra(PlanOfCareNotesActivity.NOTES_GET_ROUTE, noteGetUrl);
        notesIntent.putExtra(PlanOfCareNotesActivity.NOTES_POST_ROUTE, notePostUrl);
        notesIntent.putExtra(PlanOfCareNotesActivity.TASK_GOAL_TITLE, actionTitle);
        notesIntent.putExtra(PlanOfCareNotesActivity.EXTRA_POC_DATA, pocMap);
        notesIntent.putExtra(PlanOfCareNotesActivity.NOTES_REQUEST_FROM_KEY, PlanOfCareNotesActivity.NOTES_REQ_FROM_TASK_POC);
        context.startActivity(notesIntent);
    }

    /**
     * Swaps the drawable instead of rotating the view: an up arrow when value is true, a down
     * arrow when it is false.
     */
    public static void rotateIcon(ImageView imageview, boolean value) {

        if (value) {
            imageview.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
        } else {
            imageview.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
        }
    }

    /**
     * Shows a short toast with the given message.
     *
     * @param context Context
     * @param message text to show
     */
    public static void showToastMessage(Context context, String message) {
        // A null message or context is skipped without any error.
        if (message != null && context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a short toast with the given string resource.
     *
     * @param context Context
     * @param resId   string resource id
     */
    public static void showToastMessage(Context context, int resId) {
        // A resource id of 0 is treated as "no message", and nothing is shown.
        if (resId != 0 && context != null) {
            String message = context.getResources().getString(resId);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only for a Goal or Task whose owning CarePlan has a non-empty diagnosis list
     * whose first entry equals "patientAddedPlanOfCare", ignoring case. Any other type, or a null
     * or empty list, gives false.
     */
    public static boolean checkGoalAddedByPatient(Base base) {
        CarePlan mCurrentCarePlan = null;
        if (base instanceof Goal) {
            mCurrentCarePlan = (CarePlan) base.getParent();
        } else if (base instanceof Task) {
            mCurrentCarePlan = (CarePlan) base.getParent().getParent();
        }
        return mCurrentCarePlan != null && mCurrentCarePlan.getDiagnosis() != null && mCurrentCarePlan.getDiagnosis().size() > 0 && (mCurrentCarePlan.getDiagnosis().get(0)).equalsIgnoreCase("patientAddedPlanOfCare");
    }

    public static void setSwipeLayoutHeight(View anchor, View mSwipeMBContainerView) {
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the view's natural
        // height, free of the parent's limits.
        anchor.measure(0, 0);
        mSwipeMBContainerView.measure(0, 0);

        int cH = anchor.getMeasuredHeight();
        // A new plain LayoutParams replaces the container's existing one, so parent-specific
        // fields such as margins are not carried over; only the height is copied from the anchor.
        ViewGroup.LayoutParams parms = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, cH);
        LogUtils.LOGD("PLANOH_CARE_MSG", "height :  cH " + cH);
        mSwipeMBContainerView.setLayoutParams(parms);
    }

    public static void setSwipeLayoutHeight(View anchor, int height) {

        // The height is taken in pixels, as LayoutParams expects, and the width is set to
        // WRAP_CONTENT; the view's earlier params are replaced entirely.
        ViewGroup.LayoutParams parms = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        LogUtils.LOGD("PLANOH_CARE_MSG", "height :  cH " + height);
        anchor.setLayoutParams(parms);
    }

    public static void setScreenWidth(final Context ctx, View view) {
        // Posting defers the read to the view's message queue, after the pending layout pass, so
        // the measured width is usually set by then. Unlike the int overload, this stores the
        // width even when it is 0.
        view.post(new Runnable() {
            @Override
            public void run() {
                int width = view.getMeasuredWidth();
                LogUtils.LOGD("PLANOH_CARE_MSG", "recycleview width inside : " + width);
                AppSharedPref.setScreenWidth(ctx, width);
            }
        });
    }

    public static void setScreenWidth(Context ctx, int width) {
        LogUtils.LOGD("PLANOH_CARE_MSG", "recycleview width: " + width);
        // Widths of 0 or less are logged but not stored, so any previously saved width stays in
        // place.
        if (width > 0) {
            AppSharedPref.setScreenWidth(ctx, width);
        }
    }

    public static String toJsonWithStrategy(Map<String, ArrayList<Base>> map) {
        // A new Gson is built on every call, and AnnotationExclusionStrategy decides which fields
        // and classes are left out of the JSON.
        return new GsonBuilder()
                .setExclusionStrategies(new AnnotationExclusionStrategy())
                .create()
                .toJson(map);
    }

    /**
     * This is a separate method because Java generics are invariant: a Map<String, List<CarePlan>>
     * cannot be passed where Map<String, ArrayList<Base>> is expected.
     */
    public static String toJsonWithStrategyProblem(Map<String, List<CarePlan>> map) {
        return new GsonBuilder()
                .setExclusionStrategies(new AnnotationExclusionStrategy())
                .create()
                .toJson(map);
    }
}
