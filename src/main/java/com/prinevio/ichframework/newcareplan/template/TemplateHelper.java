/*
 * Wraps the care plan template calls of CarePlanWebService: fetching the template list, creating
 * goals from selected problem templates, adding template tasks to a goal, and creating a single
 * goal. Each getTemplateHelperInstance call replaces the static instance with a fresh helper,
 * stores the context in a static field and destroys the web service instance. Batch operations
 * count outstanding requests in serviceCount and report success once, when the count drops below
 * one. Results always go to callBack, the callback passed to the latest public call. After a fetch
 * or a finished batch ctx is set to null, so the context is supplied again through
 * getTemplateHelperInstance.
 */
package com.prinevio.ichframework.newcareplan.template;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.network.CarePlanWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.careplan2.model.CarePlanCommentModel;
import com.prinevio.ichframework.planofcare.model.Attachment;
import com.prinevio.ichframework.careplan2.template.model.TemplateAttachment;
import com.prinevio.ichframework.newcareplan.template.model.TemplateGoal;
import com.prinevio.ichframework.newcareplan.template.model.TemplateProblem;
import com.prinevio.ichframework.newcareplan.template.model.TemplateTask;
import com.prinevio.ichframework.newcareplan.template.model.Title;
import com.prinevio.ichframework.newcareplan.ui.fragments.CarePlanGoalListFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateHelper {

    private static TemplateHelper instance;
    /**
     * Static, so every helper instance shares it; cleared to null once a fetch or a batch
     * finishes.
     */
    private static Context ctx;
    private final static String TAG = "TemplateHelper";
    /**
     * Overwritten by each public call; every response handler reports through it rather than
     * through the callback it was created with.
     */
    private TemplateCallback callBack = null;
    /**
     * Number of batch requests not yet answered; each response decrements it and the one that
     * takes it below one triggers success.
     */
    private int serviceCount = 0;
    /**
     * Running order handed to the selected tasks of one goal; reset to zero for each goal in
     * addTemplateGoals.
     */
    private int taskOrder = 0;

    public interface TemplateCallback{
        void onResponseRecieved(Object object);
        void onError(String error);
    }

    private TemplateHelper() {
    }

    /**
     * Each call builds a new helper with zeroed counters and destroys the existing
     * CarePlanWebService instance.
     */
    public static TemplateHelper getTemplateHelperInstance(Context context){

        ctx  = context;
        instance = new TemplateHelper();
        CarePlanWebService.destroy();
        return instance;

    }

    public void getTemplate(TemplateCallback callback ){
        try{
            callBack = callback ;

            // The service callback has only a response method, so the catch below covers only
            // exceptions thrown while issuing the request.
            CarePlanWebService.getInstance(ctx).getAllTemplates(true, new WebServiceV2.WebServiceCallback() {

                @Override
                public void onResponseRecieved(JSONObject response) {
                    parseTemplateResponse(response);
                }
            });

        }catch (Exception e){
            LogUtils.LOGE(TAG , "getTemplate() " +e.getMessage());
            callback.onError("No data.");
        }
    }


    private void parseTemplateResponse(JSONObject response) {


        try{
            // The templates are expected as a JSON array under "message"; a missing key raises
            // JSONException and ends in onError.
            JSONArray jsonArray = response.getJSONArray("message");
            List<TemplateProblem> array;
            Gson g = new Gson();
            Type listType = new TypeToken<List<TemplateProblem>>(){}.getType();
            // Gson fills the list of TemplateProblem from the array text; an empty array gives an
            // empty list, which still reaches onResponseRecieved.
            array = g.fromJson(jsonArray.toString(), listType);

            if(array == null){
                callBack.onError("Error");
            }else{
                callBack.onResponseRecieved(array);
            }

        }catch (JSONException e){

            callBack.onError("Error");
        } catch (Exception e) {
            callBack.onError("Error");
        }
        // Runs after both success and error.
        ctx = null;
    }

    public void addGoalsFromProblemTemplates(ArrayList<TemplateProblem> templateProblemArray, final TemplateCallback callback) {
        try{
            callBack = callback;
            // An empty or null selection returns without calling either callback method.
            if(templateProblemArray == null || templateProblemArray.size() == 0)
                return;
            // Reset once per batch; addTemplateGoals then adds one per goal request without
            // resetting.
            serviceCount = 0;
            for (TemplateProblem problem : templateProblemArray){
                addTemplateGoals(problem, callback);
            }

        }catch (Exception e){
            LogUtils.LOGE(TAG , "addgoalsFromProblemTemplates() " +e.getMessage());
            callBack.onError("No data.");
        }
    }


    /**
     * Sends one request per selected goal of a problem; a problem with no selected goals adds
     * nothing to serviceCount. If no problem in the batch has any, no request is sent and no
     * callback fires.
     */
    public void addTemplateGoals(TemplateProblem templateProblem, final TemplateCallback callback) {
        try{
            callBack = callback ;

            ArrayList<TemplateGoal> selectedGoals = templateProblem.getSelectedGoals();
            if(selectedGoals == null || selectedGoals.size() == 0){
                //goal not selected
                return;
            }

            List<Title> templateProblemTitle = templateProblem.getProblem();
            Gson gson = new Gson();
            // The problem titles are serialized once and shared by every goal request of this
            // problem.
            String problemJson = gson.toJson(templateProblemTitle);

            LogUtils.LOGD("template" ,  "Sending request problem " + templateProblem.getTemplateTitle());
            for(TemplateGoal goal : selectedGoals){
                // Restarting at zero gives each goal's selected tasks the orders 0, 1, 2 and so
                // on.
                taskOrder = 0;
                sendAddGoalRequest(problemJson, goal, gson);
                serviceCount++;

            }

        }catch (Exception e){
            LogUtils.LOGE(TAG , "addTemplateGoal() " +e.getMessage());
            callBack.onError("No data.");
        }
    }

    private void sendAddGoalRequest(String problemJson, TemplateGoal goal, Gson gson) {

        LogUtils.LOGD("template" ,  "Sending request goal " + goal.getGoalTitle());


        try{
            HashMap<String, Object> postParams = getGoalParams(problemJson, goal, gson);
            CarePlanWebService.getInstance(ctx).addTemplateGoal(true, postParams, new WebServiceV2.WebServiceCallback() {

                @Override
                public void onResponseRecieved(JSONObject response) {
                    if(response != null){
                        LogUtils.LOGD("WEB_SERVICE_RESPONSE : ", response.toString() + "\nservice count " + serviceCount);
                    }
                    // Example: three goals raise serviceCount to 3; responses take it to 2, 1 and
                    // 0, and only the third calls back, passing that last response. A null
                    // response is still counted.
                    serviceCount--;
                    if(serviceCount < 1){
                        callBack.onResponseRecieved(response);
                        ctx = null;
                    }
                }
            });



        }catch (Exception e){
            LogUtils.LOGE(TAG , "sendAddGoalRequest() " +e.getMessage());
            callBack.onError("Unable to add goal from template.");
        }
    }

    private HashMap<String, Object> getGoalParams(String problemJson, TemplateGoal goal, Gson gson) {


        String goalTitle = getGoalTitleParam(goal);
        // Orders follow the shared static goal count. Example: goalsCount 4 gives order 5 and
        // leaves goalsCount at 5, so the next goal gets 6.
        int order = CarePlanGoalListFragment.goalsCount +1;
        CarePlanGoalListFragment.goalsCount++;

        String strDesc = goal.getDescription();
        String goalTaskParam = getGoalTaskParam(goal, gson);
        String goalAttachments = getGoalAttachmentsParam(goal, gson);

        HashMap<String, Object> postParams = new HashMap<String, Object>();
        try{
            // The title goes in as a JSONArray object, while problem, tasks and attachments go in
            // as JSON strings.
            postParams.put("title", new JSONArray(goalTitle));
            postParams.put("problem", problemJson);
            postParams.put("order", order);
            postParams.put("description", strDesc);
            postParams.put("tasks", goalTaskParam);
            postParams.put("attachments", goalAttachments);

            LogUtils.LOGD("template" , "Problem :: " + problemJson);
            LogUtils.LOGD("template" , "Order :: " + order);
            LogUtils.LOGD("template" , "strDesc :: " + strDesc);
            LogUtils.LOGD("template" , "goalTitle :: " + goalTitle);
            LogUtils.LOGD("template" , "goalTaskParam :: " + goalTaskParam);
            LogUtils.LOGD("template" , "goalAttachments :: " + goalAttachments);

        }catch (JSONException e){
            e.printStackTrace();
        }

        return postParams;

    }


    /**
     * Null for a missing or empty list, so the "attachments" key is posted with a null value
     * rather than an empty array.
     */
    private String getGoalAttachmentsParam(TemplateGoal goal, Gson gson) {

        ArrayList<TemplateAttachment> arrAttachments = goal.getAttachments();
        if(arrAttachments == null || arrAttachments.size() == 0){
            return null;
        }

        return gson.toJson(arrAttachments);
    }

    private String getTaskAttachmentsParam(TemplateTask task, Gson gson) {

        ArrayList<TemplateAttachment> arrAttachments = task.getAttachments();
        if(arrAttachments == null || arrAttachments.size() == 0){
            return null;
        }

        return gson.toJson(arrAttachments);
    }

    /**
     * Same rule as the attachment helpers: null or empty comments give null.
     */
    private String getCommentsParam(ArrayList<CarePlanCommentModel> comments, Gson gson) {

        if (comments==null || comments.size() == 0){

            return null;
        }

        return gson.toJson(comments);
    }


    private String getTaskTitleParam(TemplateTask task, Gson gson) {

        ArrayList<Title> title = task.getTitle() ;

        if(title == null || title.size() == 0){
            return null;
        }

        return gson.toJson(title);


    }


    /**
     * Writes an order onto each selected task object before serializing it, so the task objects
     * themselves change.
     */
    private String getGoalTaskParam(TemplateGoal goal, Gson gson) {

        ArrayList<TemplateTask> arrTasks = goal.getSelectedTasks();
        if(arrTasks == null || arrTasks.size() == 0){
            LogUtils.LOGD("template" ,  " selected taks :: 0" );
            return null;
        }

        LogUtils.LOGD("template" , " selected taks :: " + arrTasks.size());

        for (TemplateTask task : arrTasks){
            task.setOrder(taskOrder++);
        }

        return gson.toJson(arrTasks);
    }


    /**
     * Serializes the goal's title list; a null list gives the JSON text "null".
     */
    private String getGoalTitleParam(TemplateGoal goal) {

        List<Title> goalTitle = goal.getTitle();
        Gson gson = new Gson();
        String goalTitleInJson = null;
        goalTitleInJson = gson.toJson(goalTitle);

        return goalTitleInJson;
    }


    /**
     * Posts a single goal with a plain title string and a due date; no counter is used and ctx is
     * left set.
     */
    public void createGoal(boolean showProgress, List<Title> problemTitle, String goaltitle, String dueDate, ArrayList<Attachment> attachments, final TemplateCallback callback){
        try{

            callBack = callback ;
            Gson gson = new Gson();
            String problemJson = gson.toJson(problemTitle);
            String goalAttachments = gson.toJson(attachments);

            HashMap<String, Object> postParams = new HashMap<>();
            postParams.put("title", goaltitle);
            postParams.put("problem", problemJson);
            postParams.put("dueDate", dueDate);
            postParams.put("attachments", goalAttachments);

            LogUtils.LOGD("template" , "Problem :: " + problemTitle);
            LogUtils.LOGD("template" , "goalAttachments :: " + goalAttachments);

            CarePlanWebService.getInstance(ctx).addTemplateGoal(true, postParams, new WebServiceV2.WebServiceCallback() {

                @Override
                public void onResponseRecieved(JSONObject response) {
                    LogUtils.LOGD("WEB_SERVICE_RESPONSE : ", response.toString());
                    callBack.onResponseRecieved(response);
                }
            });




        }catch (Exception e){
            LogUtils.LOGE(TAG , "addTemplateGoal() " +e.getMessage());
            callBack.onError("No data.");
        }

    }

    /**
     * Numbers the selected tasks 0, 1, 2 in selection order and counts each one before sending its
     * request. Example: three tasks leave serviceCount at 3 and get orders 0 to 2.
     */
    public void addTaskFromTemplates(String goalId, ArrayList<TemplateTask> selectedTasks, final TemplateCallback callback) {


        try{
            callBack = callback;
            if(selectedTasks == null || selectedTasks.size() == 0)
                return;
            // Reset here only; a batch still running on this helper would share the counter.
            serviceCount = 0;
            int orderID = 0;
            Gson gson = new Gson();


            for (TemplateTask task : selectedTasks){
                serviceCount++;
                task.setOrder(orderID++);
                addTemplateTask(goalId, task, gson, callback);



            }

        }catch (Exception e){
            LogUtils.LOGE(TAG , "addTaskFromTemplates() " +e.getMessage());
            callBack.onError("No data.");
        }
    }

    private void addTemplateTask(String goalId, TemplateTask task, Gson gson, TemplateCallback callback) {

        try{
            HashMap<String, Object> postParams = getTaskParams(task, gson);
            CarePlanWebService.getInstance(ctx).addTaskFromTemplate(true, goalId, postParams, new WebServiceV2.WebServiceCallback() {

                @Override
                public void onResponseRecieved(JSONObject response) {
                    if(response != null){
                        LogUtils.LOGD("WEB_SERVICE_RESPONSE : ", response.toString() + "\nservice count " + serviceCount);
                    }
                    serviceCount--;
                    // Success is reported once, by the response that brings the count below one,
                    // with that response object.
                    if(serviceCount < 1){
                        callBack.onResponseRecieved(response);
                        ctx = null;
                    }
                }
            });



        }catch (Exception e){
            LogUtils.LOGE(TAG , "addTemplateTask() " +e.getMessage());
            callBack.onError("Unable to add task from template.");
        }
    }

    /**
     * Builds the post body for one task; a null task gives a null map. Null-or-empty attachments
     * and comments are posted as null values.
     */
    private HashMap<String, Object> getTaskParams(TemplateTask task, Gson gson) {


        if(task == null){
            return null ;
        }

        String taskDescription = task.getDescription();
        String taskAttachments = getTaskAttachmentsParam(task, gson);
        String comments = getCommentsParam(task.getComments(), gson);
        String taskTitles = getTaskTitleParam(task, gson);
        boolean patientAdded = task.isPatientAdded();
        int order = task.getOrder();
        boolean dashboardTile = task.getDashboardTile();
        String status = task.getStatus();
        String responsibleParty = task.getResponsibleParty();
        String resolution = task.getResolution();

        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("_id", task.get_id());
        postParams.put("attachments", taskAttachments);
        postParams.put("dashboardTile", dashboardTile);
        postParams.put("description", taskDescription);
        postParams.put("dueDate", task.getDueDate());
        postParams.put("order", order);
        postParams.put("patientAdded", patientAdded);
        postParams.put("resolution", resolution);
        postParams.put("responsibleParty", responsibleParty);
        postParams.put("status", status);
        // Both "title" and "titleLabel" carry the task's title label.
        postParams.put("title", task.getTitleLabel());
        postParams.put("titleLabel", task.getTitleLabel());
        postParams.put("comments", comments);

        LogUtils.LOGD("task" , "strDesc :: " + taskDescription);
        LogUtils.LOGD("task" , "taskAttachments :: " + taskAttachments);
        LogUtils.LOGD("task" , "taskTitles :: " + taskTitles);
        LogUtils.LOGD("task" , "order :: " + order);
        LogUtils.LOGD("task" , "dashboardTile :: " + dashboardTile);
        LogUtils.LOGD("task" , "patientAdded :: " + patientAdded);
        LogUtils.LOGD("task" , "status :: " + status +"");
        LogUtils.LOGD("task" , "responsibleParty :: " + responsibleParty);
        LogUtils.LOGD("task" , "resolution :: " + resolution);
        LogUtils.LOGD("task" , "attachments :: " + taskAttachments);

        return postParams;
    }

}
