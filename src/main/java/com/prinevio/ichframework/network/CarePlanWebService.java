/*
 * Builds and sends the care-plan REST calls for goals, tasks, comments, templates, attachments and
 * sort order, each through the inherited runThread with an HTTP method, a URL, an optional body
 * and session headers. Many methods choose between a patient route and a doctor route by
 * AppSharedPref.isDoctorApp. The doctor route takes the selected patient id from
 * AppSharedPref.getDoctorPatient as an extra format argument. Headers mostly come from
 * getHeaderSession, which reads the stored user's session token. One shared instance is handed out
 * by getInstance and keeps its Context until updateContext replaces it or destroy clears the
 * instance.
 */
package com.prinevio.ichframework.network;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.newcareplan.model.CarePlanPostGoalModel;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.Task;

import java.util.ArrayList;
import java.util.HashMap;

public class CarePlanWebService extends WebServiceV2 {

    private static final String TAG = "CareplanWebService";
    public static final int MAX_UPCOMING_EVENTS_LIMIT = 15;
    /**
     * Shared instance: getInstance creates it on the first call with that call's Context, and
     * later calls return it and ignore their Context argument.
     */
    private static CarePlanWebService instance;

    private CarePlanWebService(Context context) {
        super(context);
    }

    public static CarePlanWebService getInstance(Context context) {
        if (instance == null) {
            instance = new CarePlanWebService(context);
        }

        return instance;
    }

    /**
     * Clearing the instance makes the next getInstance build a new one with the Context passed at
     * that time.
     */
    public static void destroy() {
        instance = null;
    }

    /**
     * Replaces the Context used by later calls for preference and user-data lookups, because the
     * instance otherwise keeps the Context it was first created with.
     */
    public void updateContext(Context context) {
        this.mContext = context;
    }

    /**
     * Unlike the other calls here, the header uses the sessionToken_tag key and the token passed
     * in by the caller, not the stored token used by getHeaderSession.
     */
    public void getTaskGoalWebServiceInfo(boolean showProgress, WebServiceCallback callback, String sessionToken) {

        String uri;
        // The patient app uses the fixed route as it is, while the doctor app formats the selected
        // patient id into its route.
        if (!AppSharedPref.isDoctorApp(mContext))
            uri = getString(R.string.cp_post_route);
        else {
            uri = String.format(getString(R.string.cp_get_route_from_medical_summary), AppSharedPref.getDoctorPatient(mContext));
        }
        // Only header building and runThread sit inside the try. An exception from resolving or
        // formatting the URL above reaches the caller, while one thrown in here is printed and
        // nothing more is done.
        try {
            ArrayList<HeaderValue> headerAttributes = new ArrayList<>();
            headerAttributes.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            runThread(showProgress, HTTPMethod.GET, callback, uri, null, headerAttributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The doctor route is formatted with taskId first and the patient id second; updateTask reuses
     * the same doctor route.
     */
    public void editTask(boolean showProgress, WebServiceCallback callback, Object modelObject, String taskId) {

        ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);
        String url;
        if (!AppSharedPref.isDoctorApp(mContext))
            url = String.format(getString(R.string.cp_put_status_route), taskId);
        else url = String.format(getString(R.string.cp_put_status_route_for_doctor), taskId, AppSharedPref.getDoctorPatient(mContext));
        runThread(showProgress, HTTPMethod.PUT, callback, url, modelObject, headerAttributes);
    }

    /**
     * The patient route is formatted with goalId alone, the doctor route with goalId and then the
     * patient id. putGoalWithModel builds the same URL but sends PUT_JSON and has no
     * progress-status flag.
     */
    public void putGoal(boolean showProgress, WebServiceCallback callback, Object modelObject, String goalId, boolean isShowProgressStatus) {

        ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);
        String url;
        if (!AppSharedPref.isDoctorApp(mContext))
            url = String.format(getString(R.string.cp_goal_edit_route), goalId);
        else
            url = String.format(getString(R.string.cp_goal_edit_from_doctor_route), goalId, AppSharedPref.getDoctorPatient(mContext));

        // The trailing flag is passed to the runThread overload as its last argument, same as
        // isShowProgressStatus in uploadAttachment.
        runThread(showProgress, HTTPMethod.PUT, callback, url, modelObject, headerAttributes, isShowProgressStatus);
    }

    /**
     * patientId comes from the caller rather than AppSharedPref, and the params map is passed as
     * the POST body.
     */
    public void uploadAttachment(boolean showProgress, WebServiceCallback callback, String patientId, HashMap<String, String> params, boolean isShowProgressStatus) {
        ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);
        String url = String.format(getString(R.string.upload_attachment_route), patientId);
        runThread(showProgress, HTTPMethod.POST, callback, url, params, headerAttributes, isShowProgressStatus);
    }

    /**
     * Builds the same goal/task URL as deleteTask but sends the model with PUT and the
     * progress-status flag.
     */
    public void modifyTask(boolean showProgress, WebServiceCallback callback, Object modelObject, String goalId, String taskId,boolean isShowProgressStatus) {
        ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);
        String url;
        if (!AppSharedPref.isDoctorApp(mContext))
            url = String.format(getString(R.string.cp_delete_task_route), goalId, taskId);
        else
            url = String.format(getString(R.string.cp_delete_task_route_for_doctor), goalId, taskId, AppSharedPref.getDoctorPatient(mContext));

        runThread(showProgress, HTTPMethod.PUT, callback, url, modelObject, headerAttributes,isShowProgressStatus);
    }

    /**
     * The patient route differs from editTask's, but the doctor route is the same one, so in the
     * doctor app the two methods build identical URLs.
     */
    public void updateTask(boolean showProgress, WebServiceCallback callback, Object model, String taskId) {

        ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);
        String url;
        if (!AppSharedPref.isDoctorApp(mContext))
            url = String.format(getString(R.string.cp_update_status), taskId);
        else
            url = String.format(getString(R.string.cp_put_status_route_for_doctor), taskId, AppSharedPref.getDoctorPatient(mContext));
        runThread(showProgress, HTTPMethod.PUT, callback, url, model, headerAttributes);
    }

    /**
     * Builds a one-entry header list under the sessionToken key, holding the stored user's token.
     * On any exception it logs the message and returns null, and every caller passes that null
     * straight on to runThread.
     */
    private ArrayList<HeaderValue> getHeaderSession(Context context) {
        try {
            String sessionToken = UserPreference.getUserData(context).getSessionToken();
            ArrayList<HeaderValue> headerAttributes = new ArrayList<>();
            headerAttributes.add(new HeaderValue(getString(R.string.sessionToken), sessionToken));
            return headerAttributes;
        } catch (Exception e) {
            LogUtils.LOGE("Careplan", e.getMessage());
        }
        return null;
    }

    /**
     * The sessionToken argument is formatted into the URL itself, while the header still carries
     * the stored user's token. The doctor route puts the patient id before the token.
     */
    public void getTasksAndGoalsSummary(boolean showProgress, WebServiceCallback callback, String sessionToken) {

        String uri;
        if (!AppSharedPref.isDoctorApp(mContext))
            uri = String.format(getString(R.string.cp_get_summary_route), sessionToken);
        else {
            uri = String.format(getString(R.string.cp_get_summary_route_from_medical_summary), AppSharedPref.getDoctorPatient(mContext), sessionToken);
        }
        try {

            ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);

            runThread(showProgress, HTTPMethod.GET, callback, uri, null, headerAttributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The body is sent as a plain POST. The doctor route appends the patient id after goalId.
     */
    public void postComment(boolean showProgress, WebServiceCallback callback, Object modelObject, String goalId) {

        String url;
        if (!AppSharedPref.isDoctorApp(mContext))
            url = String.format(getString(R.string.cp_post_comment_route), goalId);
        else
            url = String.format(getString(R.string.cp_post_comment_route_from_medical_summary), goalId, AppSharedPref.getDoctorPatient(mContext));
        ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);

        runThread(showProgress, HTTPMethod.POST, callback, url, modelObject, headerAttributes);
    }

    /**
     * goalId and taskId fill the first two placeholders in both routes, and the doctor route adds
     * the patient id as a third.
     */
    public void postCommentFromTask(boolean showProgress, WebServiceCallback callback, Object modelObject, String goalId, String taskId) {
        String url;
        if (!AppSharedPref.isDoctorApp(mContext))
            url = String.format(getString(R.string.cp_post_comment_for_task_route), goalId, taskId);
        else
            url = String.format(getString(R.string.cp_post_comment_for_task_router_for_doc), goalId, taskId, AppSharedPref.getDoctorPatient(mContext));
        ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);
        runThread(showProgress, HTTPMethod.POST, callback, url, modelObject, headerAttributes);

    }

    /**
     * The caller supplies the full URL, and the body goes out as POST_JSON.
     */
    public void postProviderNotes(boolean showProgress, WebServiceCallback callback, Object modelObject, String postUrl) {

        ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);
        runThread(showProgress, HTTPMethod.POST_JSON, callback, postUrl, modelObject, headerAttributes);
    }

    /**
     * Wraps the single goal in a new CarePlan marked as patient-added and not a task manager, with
     * an empty diagnosis list and the stored user's account id. It then puts that plan into a
     * one-element list on CarePlanPostGoalModel, which becomes the body.
     */
    public void postGoal(boolean showProgress, WebServiceCallback callback, Goal goal, String postUrl) {

        ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);
        CarePlan carePlan = new CarePlan();
        carePlan.setDiagnosis(new ArrayList<>());
        carePlan.setTaskManager(false);
        carePlan.setPatientAddedPlanOfCare(true);
        // This getUserData call sits outside any try, so if reading the stored user throws, the
        // exception reaches the caller rather than being logged as in getHeaderSession.
        carePlan.setAccountId(UserPreference.getUserData(mContext).getAccountId());
        ArrayList<Goal> goals = new ArrayList<>();
        goals.add(goal);
        carePlan.setGoals(goals);

        CarePlanPostGoalModel modelObject = new CarePlanPostGoalModel();
        ArrayList<CarePlan> carePlans = new ArrayList<>();
        carePlans.add(carePlan);
        modelObject.setCareplan(carePlans);
        runThread(showProgress, HTTPMethod.POST_JSON, callback, postUrl, modelObject, headerAttributes);
    }

    public void postTask(boolean showProgress, WebServiceCallback callback, Task task, String postUrl) {

        ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);
        runThread(showProgress, HTTPMethod.POST_JSON, callback, postUrl, task, headerAttributes);
    }

    /**
     * No body is sent; carePlanId fills the first placeholder and, for doctors, the patient id the
     * second.
     */
    public void deleteCarePlan(boolean showProgress, WebServiceCallback callback, String carePlanId) {

        String url;
        if (!AppSharedPref.isDoctorApp(mContext))
            url = String.format(getString(R.string.cp_delete_route), carePlanId);
        else url = String.format(getString(R.string.cp_delete_route_for_doctor), carePlanId, AppSharedPref.getDoctorPatient(mContext));
        ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);
        runThread(showProgress, HTTPMethod.DELETE, callback, url, null, headerAttributes);

    }

    /**
     * The patient route is formatted with (goalId, taskId) and the doctor route with (goalId,
     * taskId, patientId); for example goal g1, task t2 and patient p3 fill three placeholders in
     * that order.
     */
    public void deleteTask(boolean showProgress, WebServiceCallback callback, String goalId, String taskId) {
        String url;
        if (!AppSharedPref.isDoctorApp(mContext))
            url = String.format(getString(R.string.cp_delete_task_route), goalId, taskId);
        else
            url = String.format(getString(R.string.cp_delete_task_route_for_doctor), goalId, taskId, AppSharedPref.getDoctorPatient(mContext));
        ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);

        runThread(showProgress, HTTPMethod.DELETE, callback, url, null, headerAttributes);
    }

    public void putGoalWithModel(boolean showProgress, WebServiceCallback callBack, Object object, String goalId) {

        String url;
        if (!AppSharedPref.isDoctorApp(mContext))
            url = String.format(getString(R.string.cp_goal_edit_route), goalId);
        else
            url = String.format(getString(R.string.cp_goal_edit_from_doctor_route), goalId, AppSharedPref.getDoctorPatient(mContext));
        ArrayList<HeaderValue> headerValues = getHeaderSession(mContext);
        runThread(showProgress, HTTPMethod.PUT_JSON, callBack, url, object, headerValues);
    }

    /**
     * The parameter is named carePlanId but fills the same first slot that deleteTask fills with
     * goalId.
     */
    public void putTaskWithModel(boolean showProgress, WebServiceCallback callback, Object object, String carePlanId, String taskId) {
        String url;
        if (!AppSharedPref.isDoctorApp(mContext))
            url = String.format(getString(R.string.cp_delete_task_route), carePlanId, taskId);
        else
            url = String.format(getString(R.string.cp_delete_task_route_for_doctor), carePlanId, taskId, AppSharedPref.getDoctorPatient(mContext));
        ArrayList<HeaderValue> headerValues = getHeaderSession(mContext);
        runThread(showProgress, HTTPMethod.PUT_JSON, callback, url, object, headerValues);
    }

    /**
     * sortOrder is formatted into the URL as the second argument, so the request has no body. The
     * doctor route adds the patient id as a third argument.
     */
    public void putSortOrder(boolean isProgressEnable, WebServiceCallback wsCallback, String careplanId, int sortOrder) {
        ArrayList<WebServiceV2.HeaderValue> headerAttr = getHeaderSession(mContext);
        String url;
        if (!AppSharedPref.isDoctorApp(mContext))
            url = String.format(getString(R.string.cp_put_sort_order), careplanId, sortOrder);
        else {
            url = String.format(getString(R.string.cp_put_sort_order_for_doc), careplanId, sortOrder, AppSharedPref.getDoctorPatient(mContext));
        }
        runThread(isProgressEnable, WebServiceV2.HTTPMethod.PUT, wsCallback, url, null, headerAttr);
    }

    /**
     * Overload for callers that already hold the complete URL; it is sent as PUT with no body.
     */
    public void putSortOrder(boolean isProgressEnable, WebServiceCallback wsCallback, String putUrl) {
        ArrayList<WebServiceV2.HeaderValue> headerAttr = getHeaderSession(mContext);

        runThread(isProgressEnable, WebServiceV2.HTTPMethod.PUT, wsCallback, putUrl, null, headerAttr);
    }

    /**
     * Format arguments go in the order carePlanId, taskId, sortOrder, followed by the patient id
     * for the doctor route.
     */
    public void putTaskSortOrder(boolean isProgressEnable, WebServiceCallback wsCallback, String carePlanId, String taskId, int sortOrder) {
        ArrayList<WebServiceV2.HeaderValue> headerAttr = getHeaderSession(mContext);
        String url;
        if (!AppSharedPref.isDoctorApp(mContext))
            url = String.format(getString(R.string.cp_put_task_sort_order), carePlanId, taskId, sortOrder);
        else
            url = String.format(getString(R.string.cp_put_task_sort_order_for_doc), carePlanId, taskId, sortOrder, AppSharedPref.getDoctorPatient(mContext));
        runThread(isProgressEnable, WebServiceV2.HTTPMethod.PUT, wsCallback, url, null, headerAttr);
    }

    /**
     * The same templates route is used in both the patient and the doctor app.
     */
    public void getAllTemplates(boolean showProgress, WebServiceCallback callback) {
        try {
            ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);

            runThread(showProgress, HTTPMethod.GET, callback, getString(R.string.cp_get_templates), null, headerAttributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always formats in the selected patient id from AppSharedPref, with no isDoctorApp check, and
     * posts no body.
     */
    public void postTemplate(boolean showProgress, WebServiceCallback callback, String templateId) {

        String url = String.format(getString(R.string.cp_post_template), templateId, AppSharedPref.getDoctorPatient(mContext));
        ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);
        runThread(showProgress, HTTPMethod.POST, callback, url, null, headerAttributes);

    }

    /**
     * The patient route takes no arguments and the doctor route takes the selected patient id. The
     * request is sent with HTTPMethod.PUT and no body.
     */
    public void getCarePlans(boolean showProgress, WebServiceCallback webServiceCallback) {
        String uri;
        if (!AppSharedPref.isDoctorApp(mContext))
            uri = getString(R.string.cp_get_careplans_patient_route);
        else {
            uri = String.format(getString(R.string.cp_get_careplans_doctor_route), AppSharedPref.getDoctorPatient(mContext));
        }
        try {

            ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);

            runThread(showProgress, HTTPMethod.PUT, webServiceCallback, uri, null, headerAttributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Get Care Plan
    public void getCarePlans(boolean showProgress, WebServiceCallback webServiceCallback, String id) {
        // The id argument alone fills the route, and no doctor/patient branch is taken.
        String uri = String.format(getString(R.string.poc_get_route), id);

        try {
            ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);
            runThread(showProgress, HTTPMethod.GET, webServiceCallback, uri, null, headerAttributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the doctor care-plans route that getCarePlans also uses, always with the selected
     * patient id. It calls the runThread overload that takes mContext as its last argument.
     */
    public void addTemplateGoal(boolean showProgress, HashMap<String, Object> modelObject, WebServiceCallback callBack) {
        String patientId = AppSharedPref.getDoctorPatient(mContext);
        String url = String.format(getString(R.string.cp_get_careplans_doctor_route), patientId);
        ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);
        runThread(showProgress, HTTPMethod.POST, callBack, url, modelObject, headerAttributes, mContext);
    }

    /**
     * patientId is read up front but fills only the doctor route. This sends a POST to the goal
     * edit route that putGoal sends a PUT to.
     */
    public void addTaskFromTemplate(boolean showProgress, String goalId, Object modelObject, WebServiceCallback callback) {
        String patientId = AppSharedPref.getDoctorPatient(mContext);
        String url;
        if (!AppSharedPref.isDoctorApp(mContext))
            url = String.format(getString(R.string.cp_goal_edit_route), goalId);
        else
            url = String.format(getString(R.string.cp_goal_edit_from_doctor_route), goalId, patientId);
        ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);
        runThread(showProgress, HTTPMethod.POST, callback, url, modelObject, headerAttributes);
    }

    /**
     * Uses the same goal/task URL as deleteTask and modifyTask and sends the model as PUT_JSON.
     */
    public void updateStatus(boolean showProgress, WebServiceCallback webServiceCallback, Object modelObject, String goalId, String taskId) {
        ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);
        String url;
        if (!AppSharedPref.isDoctorApp(mContext))
            url = String.format(getString(R.string.cp_delete_task_route), goalId, taskId);
        else
            url = String.format(getString(R.string.cp_delete_task_route_for_doctor), goalId, taskId, AppSharedPref.getDoctorPatient(mContext));
        runThread(showProgress, HTTPMethod.PUT_JSON, webServiceCallback, url, modelObject, headerAttributes);
    }

    /**
     * Overload for a caller-built URL, sent as PUT_JSON with the model as body.
     */
    public void updateStatus(boolean showProgress, WebServiceCallback webServiceCallback, Object modelObject, String url) {
        ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);
        runThread(showProgress, HTTPMethod.PUT_JSON, webServiceCallback, url, modelObject, headerAttributes);
    }

    public void deleteGoal(boolean showProgress, WebServiceCallback webServiceCallback, String deleteUrl) {
        ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);
        runThread(showProgress, HTTPMethod.DELETE, webServiceCallback, deleteUrl, null, headerAttributes);
    }

    /**
     * The parameter named deleteUrl is the PUT_JSON target, and the Goal is the body.
     */
    public void putGoal(boolean showProgress, WebServiceCallback callback, String deleteUrl, Goal modelObject) {
        ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);
        runThread(showProgress, HTTPMethod.PUT_JSON, callback, deleteUrl, modelObject, headerAttributes);
    }

    /**
     * Same pattern as the putGoal overload above, with a Task as the body.
     */
    public void putTask(boolean showProgress, WebServiceCallback webServiceCallback, String deleteUrl, Task modelObject) {
        ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);
        runThread(showProgress, HTTPMethod.PUT_JSON, webServiceCallback, deleteUrl, modelObject, headerAttributes);
    }

    /**
     * GET with no body to a URL the caller builds.
     */
    public void getComments(boolean showProgress, WebServiceCallback webServiceCallback, String getUrl) {
        ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);
        runThread(showProgress, HTTPMethod.GET, webServiceCallback, getUrl, null, headerAttributes);
    }

    /**
     * The object is sent as a plain POST body to the URL the caller supplies.
     */
    public void postPlanOfCareComments(boolean showProgress, WebServiceCallback webServiceCallback, String postUrl, Object object) {
        ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);
        runThread(showProgress, HTTPMethod.POST, webServiceCallback, postUrl, object, headerAttributes);
    }

}
