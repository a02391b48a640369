/*
 * Sends plan-of-care requests through WebServiceV2: listing, reordering problems, goals and tasks,
 * updating task status, and adding goals or tasks from templates. Each method fills a route string
 * resource with String.format, builds its headers with the overridden getHeaderValue, and passes
 * both to the runThread overload that also takes the context. Headers always carry the token
 * stored in UserPreference, while the sessionKey argument appears only inside the route. Errors
 * while starting a request are logged under TAG and not rethrown.
 */
package com.prinevio.ichframework.network;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.db.UserPreference;

import java.util.ArrayList;
import java.util.Map;

public class PlanOfCareWebService extends WebServiceV2 {

    /**
     * Instance returned by getInstance; it is created on the first call and never cleared in this
     * class. The constructor is public, so separate instances can still be made directly.
     */
    private static PlanOfCareWebService myInboxWebService;
    public static String TAG = PlanOfCareWebService.class.getSimpleName();

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static PlanOfCareWebService getInstance(Context context) {
        if (myInboxWebService == null) {
            myInboxWebService = new PlanOfCareWebService(context);
        }
        return myInboxWebService;
    }

    public PlanOfCareWebService(Context context) {
        super(context);
    }

    public void getPlanOfCare(boolean showProgress, String filterParameter,String searchKeyWord, Context context,
                               WebServiceCallback webServiceCallback){

        // The query is filterParameter, then "&" and searchKeyWord only when the keyword is
        // non-null and non-empty. For example, filter "status=open" with keyword "q=pain" gives
        // "status=open&q=pain", while an empty keyword leaves "status=open". StringBuilder appends
        // a null filterParameter as the text "null".
        StringBuilder builderParam = new StringBuilder();
        builderParam.append(filterParameter);

        if(searchKeyWord!=null && searchKeyWord.length()>0){
            builderParam.append("&");
            builderParam.append(searchKeyWord);
        }

        String strRoute  = String.format(getString(R.string.plan_of_care_route_v2), builderParam.toString());

        try {
            ArrayList<HeaderValue> headList = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.GET, webServiceCallback, strRoute, null, headList,context);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
    }

    public void updateProblemReorder(boolean showProgress,WebServiceCallback webServiceCallback,
                                     String sessionKey,String problemId,int reorderId,Context context){

        // Format arguments are passed in the order problemId, sessionKey, reorderId, so the
        // resource's placeholders must follow that order; the PUT carries no body.
        String strRoute = String.format(getString(R.string.reorder_problem_route_v2),problemId,sessionKey,reorderId);

        try {
            ArrayList<HeaderValue> headList = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.PUT, webServiceCallback, strRoute, null, headList,context);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
    }

    public void updateGoalReorder(boolean showProgress,WebServiceCallback webServiceCallback,
                                     String sessionKey,String problemId,String goalId,int reorderId,Context context){

        // Arguments go in the order problemId, goalId, sessionKey, reorderId, with no PUT body.
        String strRoute = String.format(getString(R.string.reorder_goal_route_v2),problemId,goalId,sessionKey,reorderId);

        try {
            ArrayList<HeaderValue> headList = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.PUT, webServiceCallback, strRoute, null, headList,context);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
    }

    public void updateTaskReorder(boolean showProgress,WebServiceCallback webServiceCallback,
                                     String sessionKey,String problemId,String goalId,String taskId,int reorderId,Context context){

        // Arguments go in the order problemId, goalId, taskId, sessionKey, reorderId, with no PUT
        // body.
        String strRoute = String.format(getString(R.string.reorder_tak_route_v2),problemId,goalId,taskId,sessionKey,reorderId);

        try {
            ArrayList<HeaderValue> headList = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.PUT, webServiceCallback, strRoute, null, headList,context);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
    }

    public void updateTaskStatus(boolean showProgress,WebServiceCallback webServiceCallback,
                                     String sessionKey,String problemId,String goalId,String taskId,Map param, Context context){

        // Uses the same route arguments as the task reorder minus reorderId; the param map is sent
        // as the PUT body.
        String strRoute = String.format(getString(R.string.update_task_status_route_v2),problemId,goalId,taskId,sessionKey);

        try {
            ArrayList<HeaderValue> headList = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.PUT, webServiceCallback, strRoute, param, headList,context);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
    }

    public void addGoalsFromTemplate(boolean showProgress,WebServiceCallback webServiceCallback,
                                     String sessionKey,String problemId,Object params, Context context){

        String strRoute = String.format(getString(R.string.add_goal_from_template_v2),problemId,sessionKey);

        try {
            ArrayList<HeaderValue> headList = getHeaderValue(context);
            // Sends the template parameters with POST_JSON, whereas addTasksFromTemplate uses
            // plain POST.
            runThread(showProgress, HTTPMethod.POST_JSON, webServiceCallback, strRoute, params, headList,context);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
    }


    public void addTasksFromTemplate(boolean showProgress,WebServiceCallback webServiceCallback,
                                     String sessionKey,String problemId,String goalId,Object params,Context
                                                 context){

        String strRoute = String.format(getString(R.string.add_task_from_template_v2),problemId,goalId,sessionKey);

        try {
            ArrayList<HeaderValue> headList = getHeaderValue(context);
            // Plain POST here, unlike the POST_JSON used for goals from a template.
            runThread(showProgress, HTTPMethod.POST, webServiceCallback, strRoute, params, headList,context);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
    }

    /**
     * Replaces the base header builder: the single header takes its name from the sessionToken
     * resource and its value from the stored user data, not from a caller-supplied string. If
     * reading the user data or building the list throws, the error is logged and null is returned,
     * and each caller in this class passes that null list on to runThread.
     */
    @Override
    public ArrayList<HeaderValue> getHeaderValue(Context context) {
        try {
        String sessionToken = UserPreference.getUserData(context).getSessionToken();

            ArrayList<HeaderValue> headerList = new ArrayList<>();

            headerList.add(new HeaderValue(getString(R.string.sessionToken),
                    sessionToken));

        return headerList;

        } catch (Exception e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
        return null;
    }
}
