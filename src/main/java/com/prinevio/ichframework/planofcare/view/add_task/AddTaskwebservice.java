/*
 * Wraps the task-related server calls: a user search by name, plus sending task or goal bodies to
 * paths the caller supplies. Each call builds its endpoint, adds the session token header under
 * the name from the sessionToken_tag string resource, and passes the request with the caller's
 * callback to runThread from WebServiceV2. One shared instance lives in a static field; it is
 * created from the first context given to getInstance and kept until destroy clears it.
 */
package com.prinevio.ichframework.planofcare.view.add_task;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddTaskwebservice extends WebServiceV2 {

    /**
     * Holds the one shared instance. Later getInstance calls ignore their context argument until
     * destroy sets this back to null.
     */
    private static AddTaskwebservice webService;

    public AddTaskwebservice(Context context) {
        super(context);
    }

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static AddTaskwebservice getInstance(Context context) {
        if (webService == null) {
            webService = new AddTaskwebservice(context);
        }
        return webService;
    }

    /**
     * Searches for users by name, narrowed by type. The values are appended to the query as given.
     * Example: assignee "ann" and docOrPAT "DOC" produce "v2/search/users?name=ann&type=DOC".
     */
    public void getAssignee(
            boolean showProgress,
            String sessionToken,
            WebServiceCallback iPOSTWebServiceCallback,
            CharSequence assignee,
            String docOrPAT) {

        String methodCall = "v2/search/users" +
                "?name=" + assignee +
                "&type=" + docOrPAT
                ;

        // Any exception while building the header or starting the request is printed and not
        // rethrown, so this method reports no error to its caller.
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            HeaderValue sessionHeaderValue = new HeaderValue(getString(R.string.sessionToken_tag), sessionToken);
            headerValues.add(sessionHeaderValue);

            runThread(showProgress, HTTPMethod.GET, iPOSTWebServiceCallback, methodCall, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same search without the type filter, so the query carries only name.
     */
    public void getAssignee(
            boolean showProgress,
            String sessionToken,
            WebServiceCallback iPOSTWebServiceCallback,
            CharSequence assignee) {

        String methodCall = "v2/search/users" + "?name=" + assignee;

        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            HeaderValue sessionHeaderValue = new HeaderValue(getString(R.string.sessionToken_tag), sessionToken);
            headerValues.add(sessionHeaderValue);

            runThread(showProgress, HTTPMethod.GET, iPOSTWebServiceCallback, methodCall, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends job as the body of a POST, using the caller's path unchanged as the endpoint.
     */
    public void postTask(
            boolean showProgress,
            String sessionToken,
            WebServiceCallback iPOSTWebServiceCallback,
            JSONObject job,
            String path) {

        String methodCall = path;

        try {

            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            HeaderValue sessionHeaderValue = new HeaderValue(getString(R.string.sessionToken_tag), sessionToken);
            headerValues.add(sessionHeaderValue);

            runThread(showProgress, HTTPMethod.POST, iPOSTWebServiceCallback, methodCall, job, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Works like postTask but sends the body with PUT.
     */
    public void putTask(
            boolean showProgress,
            String sessionToken,
            WebServiceCallback iPOSTWebServiceCallback,
            JSONObject job,
            String path) {

        String methodCall = path;

        try {

            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            HeaderValue sessionHeaderValue = new HeaderValue(getString(R.string.sessionToken_tag), sessionToken);
            headerValues.add(sessionHeaderValue);

            runThread(showProgress, HTTPMethod.PUT, iPOSTWebServiceCallback, methodCall, job, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends job, which may be any object, as the body of a PUT request to the given path.
     */
    public void deleteTask(
            boolean showProgress,
            String sessionToken,
            WebServiceCallback iPOSTWebServiceCallback,
            Object job,
            String path) {

        String methodCall = path;

        try {

            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            HeaderValue sessionHeaderValue = new HeaderValue(getString(R.string.sessionToken_tag), sessionToken);
            headerValues.add(sessionHeaderValue);

            runThread(showProgress, HTTPMethod.PUT, iPOSTWebServiceCallback, methodCall, job, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends a DELETE request with no body to the given path.
     */
    public void deleteGoal(
            boolean showProgress,
            String sessionToken,
            WebServiceCallback iPOSTWebServiceCallback,
            String path) {

        String methodCall = path;

        try {

            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            HeaderValue sessionHeaderValue = new HeaderValue(getString(R.string.sessionToken_tag), sessionToken);
            headerValues.add(sessionHeaderValue);

            runThread(showProgress, HTTPMethod.DELETE, iPOSTWebServiceCallback, methodCall, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the shared instance, so the next getInstance call builds a new one from the context
     * it receives.
     */
    public static void destroy(){
        webService = null;
    }
}
