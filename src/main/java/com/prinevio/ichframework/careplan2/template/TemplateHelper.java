/*
 * Wraps the care plan web service calls for templates: fetching all template problems, adding
 * goals from selected problem templates, adding selected tasks to an existing goal, and creating a
 * single goal. Each call to getTemplateHelperInstance builds a fresh helper and stores the context
 * in a static field that every web service call reads. That field is set to null once a fetch is
 * parsed or a batch completes, so a new instance has to be obtained before each operation. Batch
 * adds send one request per goal or task, count the outstanding requests in serviceCount, and call
 * the stored callback once when the count falls below one. Request maps are built from the
 * template models, with Gson turning nested lists into JSON strings.
 */
package com.prinevio.ichframework.careplan2.template;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.careplan2.model.CarePlanCommentModel;
import com.prinevio.ichframework.planofcare.model.Attachment;
import com.prinevio.ichframework.careplan2.template.model.TemplateAttachment;
import com.prinevio.ichframework.careplan2.template.model.TemplateGoal;
import com.prinevio.ichframework.careplan2.template.model.TemplateProblem;
import com.prinevio.ichframework.careplan2.template.model.TemplateTask;
import com.prinevio.ichframework.careplan2.template.model.Title;
import com.prinevio.ichframework.careplan2.ui.fragments.CarePlanGoalListFragment;
import com.prinevio.ichframework.network.CarePlanWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateHelper {

    private static final String TAG = "TemplateHelper";

    /**
     * Static, so every instance shares it, and the most recent getTemplateHelperInstance call
     * decides which context is used.
     */
    private static Context ctx;

    /**
     * Replaced on every getTemplateHelperInstance call and never handed out a second time.
     */
    private static TemplateHelper instance;

    /**
     * The callback from the most recent public call. Responses and errors go here, so starting a
     * second operation on the same helper redirects where the first one completes.
     */
    private TemplateCallback callBack = null;

    /**
     * Requests sent in the current batch that have not yet been answered. Reset to zero at the
     * start of each batch.
     */
    private int serviceCount = 0;

    /**
     * The next order value for tasks in the goal being built. Reset to zero for each goal.
     */
    private int taskOrder = 0;

    private TemplateHelper() {
    }

    /**
     * Always builds a new helper, so its counters and callback start empty. It also replaces the
     * shared context and calls CarePlanWebService.destroy before returning.
     */
    public static TemplateHelper getTemplateHelperInstance(Context ctx) {
        TemplateHelper.ctx = ctx;
        instance = new TemplateHelper();
        CarePlanWebService.destroy();
        return instance;
    }

    /**
     * Issues the fetch, and the reply is handled in parseTemplateResponse. If issuing the request
     * throws, the callback receives onError("No data.").
     */
    public void getTemplate(TemplateCallback callBack) {
        try {
            this.callBack = callBack;
            CarePlanWebService
                    .getInstance(ctx)
                    .getAllTemplates(true,
                    new WebServiceV2.WebServiceCallback() {
                        @Override
                        public void onResponseRecieved(JSONObject response) {
                            parseTemplateResponse(response);
                        }
                    });
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getTemplate() " + e.getMessage());
            callBack.onError("No data.");
        }
    }

    /**
     * Reads the "message" array and lets Gson map it to a list of TemplateProblem. A null result,
     * a JSON error, or any other exception, such as a missing key or a null response, all report
     * onError("Error").
     */
    private void parseTemplateResponse(JSONObject response) {
        ArrayList<TemplateProblem> templateProblems = null;
        try {
            JSONArray jsonArray = response.getJSONArray("message");
            Type type = new TypeToken<List<TemplateProblem>>() {
            }.getType();
            templateProblems = new Gson().fromJson(jsonArray.toString(), type);
            if (templateProblems == null) {
                callBack.onError("Error");
            } else {
                callBack.onResponseRecieved(templateProblems);
            }
        } catch (JSONException e) {
            callBack.onError("Error");
        } catch (Exception e) {
            callBack.onError("Error");
        }
        // Runs after either outcome. Later requests on this helper see a null context until
        // getTemplateHelperInstance sets it again.
        ctx = null;
    }

    /**
     * Resets the counter and then sends the selected goals of each problem. A null or empty list
     * returns without calling either callback method.
     */
    public void addGoalsFromProblemTemplates(ArrayList<TemplateProblem> templateProblems, TemplateCallback callBack) {
        try {
            this.callBack = callBack;
            if (templateProblems == null || templateProblems.size() == 0) {
                return;
            }

            serviceCount = 0;
            for (TemplateProblem templateProblem : templateProblems) {
                addTemplateGoals(templateProblem, callBack);
            }

        } catch (Exception e) {
            LogUtils.LOGE(TAG, "addgoalsFromProblemTemplates() " + e.getMessage());
            this.callBack.onError("No data.");
        }
    }

    /**
     * Serializes the problem's titles once and reuses that JSON for every selected goal, sending
     * one request per goal and adding one to serviceCount for each. For example, a problem with 3
     * selected goals adds 3. If no problem in the batch has a selected goal, no request is sent
     * and the callback is never called.
     */
    public void addTemplateGoals(TemplateProblem templateProblem, TemplateCallback callBack) {

        try {
            this.callBack = callBack;
            ArrayList<TemplateGoal> goals = templateProblem.getSelectedGoals();
            if (goals == null || goals.size() == 0) {
                return;
            }

            List<Title> problems = templateProblem.getProblem();
            Gson gson = new Gson();
            String problem = gson.toJson(problems);
            LogUtils.LOGD("template", "Sending request problem " + templateProblem.getTemplateTitle());
            for (TemplateGoal goal : goals) {
                // Restarting the order here makes each goal's tasks count from 0 rather than
                // continuing from the previous goal.
                taskOrder = 0;
                sendAddGoalRequest(problem, goal, gson);
                serviceCount++;
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "addTemplateGoal() " + e.getMessage());
            this.callBack.onError("No data.");
        }
    }

    /**
     * Posts one goal. Every response, including a null one, lowers the shared counter, and only
     * the response that brings it below one is passed to the callback, after which the context is
     * cleared. With three goals the counter goes 3, 2, 1, 0, and the third response is delivered.
     * If building or sending the request throws, onError is reported and the counter is left
     * unchanged.
     */
    private void sendAddGoalRequest(final String problem, final TemplateGoal goal, Gson gson) {
        LogUtils.LOGD("template", "Sending request goal " + goal.getGoalTitle());

        try {
            HashMap<String, Object> params = getGoalParams(problem, goal, gson);
            CarePlanWebService
                    .getInstance(ctx)
                    .addTemplateGoal(true,
                                    params,
                                    new WebServiceV2.WebServiceCallback() {
                                        @Override
                                        public void onResponseRecieved(JSONObject response) {
                                            if(response !=null)
                                                LogUtils.LOGD("WEB_SERVICE_RESPONSE : ", response.toString()+"\nservice count " + serviceCount);

                                            serviceCount--;

                                            if (serviceCount < 1) {
                                                callBack.onResponseRecieved(response);
                                                ctx = null;
                                            }
                                        }
                                    });
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "sendAddGoalRequest() " + e.getMessage());
            callBack.onError("Unable to add goal from template.");
        }
    }

    /**
     * Takes the goal order from the static goalsCount by pre-increment. If it holds 4, this goal
     * is sent with 5 and 5 is left behind, so successive goals follow on from existing ones. Tasks
     * and attachments go as JSON strings, or as null when absent.
     */
    private HashMap<String, Object> getGoalParams(String problem, TemplateGoal goal, Gson gson) {
        String goalTitle = getGoalTitleParam(goal);
        int order = ++CarePlanGoalListFragment.goalsCount;
        String strDesc = goal.getDescription();
        String goalTaskParam = getGoalTaskParam(goal, gson);
        String goalAttachments = getGoalAttachmentsParam(goal, gson);

        HashMap<String, Object> params = new HashMap<>();
        try {
            // Title is put first, so if its JSON cannot be parsed as an array, the stack trace is
            // printed and an empty map is returned.
            params.put("title", new JSONArray(goalTitle));
            params.put("problem", problem);
            params.put("order", order);
            params.put("description", strDesc);
            params.put("tasks", goalTaskParam);
            params.put("attachments", goalAttachments);

            LogUtils.LOGD("template", "Problem :: " + problem);
            LogUtils.LOGD("template", "Order :: " + order);
            LogUtils.LOGD("template", "strDesc :: " + strDesc);
            LogUtils.LOGD("template", "goalTitle :: " + goalTitle);
            LogUtils.LOGD("template", "goalTaskParam :: " + goalTaskParam);
            LogUtils.LOGD("template", "goalAttachments :: " + goalAttachments);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Returns null for a missing or empty list, so the request carries null rather than "[]". The
     * task attachment, comment and task title helpers below follow the same rule.
     */
    private String getGoalAttachmentsParam(TemplateGoal goal, Gson gson){
        ArrayList<TemplateAttachment> attachments = goal.getAttachments();
        if (attachments != null && attachments.size() != 0) {
            return gson.toJson(attachments);
        }
        return null;
    }

    private String getTaskAttachmentsParam(TemplateTask task, Gson gson) {
        ArrayList<TemplateAttachment> attachments = task.getAttachments();
        if (attachments != null && attachments.size() != 0) {
            return gson.toJson(attachments);
        }
        return null;
    }

    private String getCommentsParam(ArrayList<CarePlanCommentModel> comments, Gson gson) {
        if (comments != null && comments.size() != 0) {
            return gson.toJson(comments);
        }
        return null;
    }

    private String getTaskTitleParam(TemplateTask task, Gson gson) {
        ArrayList<Title> taskTitles = task.getTitle();
        if (taskTitles != null && taskTitles.size() != 0) {
            return gson.toJson(taskTitles);
        }
        return null;
    }

    /**
     * Numbers the selected tasks by setting order on the task objects themselves, continuing from
     * taskOrder. With taskOrder at 0, three tasks get 0, 1 and 2, and taskOrder ends at 3. Returns
     * null when no task is selected.
     */
    private String getGoalTaskParam(TemplateGoal goal, Gson gson) {
        ArrayList<TemplateTask> tasks = goal.getSelectedTasks();
        if (tasks == null || tasks.size() == 0) {
            LogUtils.LOGD("template", " selected taks :: 0");
            return null;
        }
        LogUtils.LOGD("template", " selected taks :: "+tasks.size());
        for (TemplateTask task : tasks) {
            task.setOrder(taskOrder++);
        }
        return gson.toJson(tasks);
    }

    /**
     * Serializes the title list as it is, without the null-or-empty check the other helpers make.
     * getGoalParams then parses the result back into a JSONArray.
     */
    private String getGoalTitleParam(TemplateGoal goal) {
        List<Title> goalTitles = goal.getTitle();
        return new Gson().toJson(goalTitles);
    }

    /**
     * Sends one goal with a plain string title, a due date, and the problem and attachments as
     * JSON. No counter is used and the context is not cleared. The response goes to the callBack
     * field, and a setup exception reports "No data.".
     */
    public void createGoal(boolean showProgress, List<Title> problems, String goalTitle, String dueDate, ArrayList<Attachment> goalAttachments, TemplateCallback callBack) {
        try {
            this.callBack = callBack;
            Gson gson = new Gson();
            String problem = gson.toJson(problems);
            String attachments = gson.toJson(goalAttachments);

            HashMap<String, Object> params = new HashMap<>();

            params.put("title", goalTitle);
            params.put("problem", problem);
            params.put("dueDate", dueDate);
            params.put("attachments", attachments);

            LogUtils.LOGD("template", "Problem :: " + problems);
            LogUtils.LOGD("template", "goalAttachments :: " + attachments);

            CarePlanWebService
                    .getInstance(ctx)
                    .addTemplateGoal(true,
                            params,
                            new WebServiceV2.WebServiceCallback() {
                                @Override
                                public void onResponseRecieved(JSONObject response) {
                                    LogUtils.LOGD("WEB_SERVICE_RESPONSE : ", response.toString());

                                    TemplateHelper.this.callBack.onResponseRecieved(response);
                                }
                            });
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "addTemplateGoal() " + e.getMessage());
            this.callBack.onError("No data.");
        }
    }

    /**
     * Sets orders 0 to n-1 in list order, overwriting any order the tasks already had, and counts
     * each task before its request is sent. A null or empty list returns without calling the
     * callback.
     */
    public void addTaskFromTemplates(String goalId, ArrayList<TemplateTask> templateTasks, TemplateCallback callBack) {
        try {
            this.callBack = callBack;
            if (templateTasks == null || templateTasks.size() == 0) {
                return;
            }

            serviceCount = 0;
            int order = 0;
            Gson gson = new Gson();
            for (TemplateTask task : templateTasks) {
                serviceCount++;
                task.setOrder(order);
                addTemplateTask(goalId, task, gson, callBack);
                order++;
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "addTaskFromTemplates() " + e.getMessage());
            this.callBack.onError("No data.");
        }
    }

    /**
     * Completion goes to the callBack field, which addTaskFromTemplates has just set to the same
     * object as the callback parameter. Only the response that brings the counter below one is
     * delivered, and then the context is cleared. If building or sending the request throws,
     * onError is reported and the counter is left unchanged.
     */
    private void addTemplateTask(String goalId, TemplateTask task, Gson gson, TemplateCallback callback) {

        try {
            HashMap<String, Object> params = getTaskParams(task,gson);
            CarePlanWebService.getInstance(ctx)
                    .addTaskFromTemplate(true, goalId, params,
                            new WebServiceV2.WebServiceCallback() {
                                @Override
                                public void onResponseRecieved(JSONObject response) {
                                    if(response !=null)
                                        LogUtils.LOGD("WEB_SERVICE_RESPONSE : ", response.toString()+"\nservice count " + serviceCount);

                                    serviceCount--;
                                    if(serviceCount<1) {
                                        callBack.onResponseRecieved(response);
                                        ctx = null;
                                    }
                                }
                            });

        } catch (Exception e) {
            LogUtils.LOGE(TAG, "addTemplateTask() " + e.getMessage());
            callBack.onError("Unable to add task from template.");
        }
    }

    /**
     * Returns null for a null task. Otherwise builds a flat map in which both "title" and
     * "titleLabel" come from getTitleLabel. The serialized title list is only logged, not sent.
     * Lists go as JSON strings, or as null when missing or empty.
     */
    private HashMap<String,Object> getTaskParams(TemplateTask task, Gson gson) {
        if (task == null) {
            return null;
        }
        String strDesc = task.getDescription();
        String taskAttachments = getTaskAttachmentsParam(task,gson);
        String comments = getCommentsParam(task.getComments(), gson );
        String taskTitles = getTaskTitleParam(task, gson);
        boolean patientAdded = task.isPatientAdded();
        int order = task.getOrder();
        boolean dashboardTile = task.getDashboardTile();
        String status = task.getStatus();
        String responsibleParty = task.getResponsibleParty();
        String resolution = task.getResolution();

        HashMap<String, Object> params = new HashMap<>();
        params.put("_id", task.get_id());
        params.put("attachments", taskAttachments);
        params.put("dashboardTile", dashboardTile);
        params.put("description", strDesc);
        params.put("dueDate", task.getDueDate());
        params.put("order", order);
        params.put("patientAdded", patientAdded);
        params.put("resolution", resolution);
        params.put("responsibleParty", responsibleParty);
        params.put("status", status);
        params.put("title", task.getTitleLabel());
        params.put("titleLabel", task.getTitleLabel());
        params.put("comments", comments);

        LogUtils.LOGD("task", "strDesc :: " + strDesc);
        LogUtils.LOGD("task", "taskAttachments :: " + taskAttachments);
        LogUtils.LOGD("task", "taskTitles :: " + taskTitles);
        LogUtils.LOGD("task", "order :: " + order);
        LogUtils.LOGD("task", "dashboardTile :: " + dashboardTile);
        LogUtils.LOGD("task", "patientAdded :: " + patientAdded);
        LogUtils.LOGD("task", "status :: " + status);
        LogUtils.LOGD("task", "responsibleParty :: " + responsibleParty);
        LogUtils.LOGD("task", "resolution :: " + resolution);
        LogUtils.LOGD("task", "attachments :: " + taskAttachments);

        return params;
    }

    /**
     * getTemplate delivers an ArrayList of TemplateProblem. The add and create calls deliver a
     * JSONObject response, which for batches is the last one received. onError always receives a
     * fixed message string.
     */
    public interface TemplateCallback {
        public void onResponseRecieved(Object response);

        public void onError(String error);
    }
}
