/*
 * Sends task-manager requests through one shared instance that getInstance creates and destroy
 * clears. putData and getData take a caller-chosen route and a session-token header. They start
 * the request through runThread only when Utils.isOnline reports a connection; otherwise they show
 * a long toast and do not start a request. The two template methods use fixed routes from string
 * resources, take headers from the inherited getHeaderValue, and pass the context on to runThread.
 */
package com.prinevio.ichframework.network;

import android.content.Context;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;

import java.util.ArrayList;

/**
 * Manages all webservices related to tasks manager
 */

public class TaskManagerWebService extends WebServiceV2 {
	private static TaskManagerWebService webService = null;
	private static final String TAG = TaskManagerWebService.class.getName();

	private TaskManagerWebService(Context context) {
		super(context);

	}

	public static TaskManagerWebService getInstance(Context context) {
		if (webService == null)
			webService = new TaskManagerWebService(context);
		return webService;
	}

	public static void destroy() {
		webService = null;
	}

	/**
	 * The context argument is used here only for the online check and the toast; header names are
	 * read through the inherited getString.
	 */
	public void putData(boolean showProgress, WebServiceCallback callback, String sessionToken, Context context, String route, Object data) {

		try {
			ArrayList<HeaderValue> headerList = new ArrayList<HeaderValue>();
			headerList.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
			if (Utils.isOnline(context)) {
				runThread(showProgress, HTTPMethod.PUT, callback, route, data, headerList);
			} else
				Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Task manager webservice v2
	 */

	/**
	 * Gets all the templates details
	 *
	 * @param showProgress showprogress
	 * @param callback     calback
	 * @param context      context
	 */
	public void getTmTemplate(boolean showProgress, WebServiceCallback callback, Context context) {

		// String.format with no arguments only applies format syntax to the resource text. This
		// line sits outside the try, so an error from it reaches the caller.
		String route = String.format(getString(R.string.tm_template_route_v2));

		try {
			ArrayList<HeaderValue> headerList = getHeaderValue(context);
			runThread(showProgress, HTTPMethod.GET, callback, route, null, headerList, context);
		} catch (Exception e) {
			// Failures here are logged under TAG instead of being printed as stack traces.
			LogUtils.LOGE(TAG, e.getMessage());
		}
	}

	public void getData(boolean showProgress, WebServiceCallback callback, String sessionToken, Context context, String route) {

		try {
			ArrayList<HeaderValue> headerList = new ArrayList<HeaderValue>();
			headerList.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
			if (Utils.isOnline(context)) {
				runThread(showProgress, HTTPMethod.GET, callback, route, null, headerList);
			} else
				Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Add tasks based on the template goal ids
	 *
	 * @param showProgress showprogress
	 * @param callback     callback
	 * @param data         data
	 * @param context      context
	 */
	public void addTasksFromTemplate(boolean showProgress, WebServiceCallback callback, Object data, Context context) {
		// As in getTmTemplate, no session token is added here. The headers come entirely from
		// getHeaderValue, and the body is sent as a POST.
		String route = String.format(getString(R.string.tm_add_goals_from_template_v2));
		try {
			ArrayList<HeaderValue> headerList = getHeaderValue(context);

			runThread(showProgress, HTTPMethod.POST, callback, route, data, headerList, context);
		} catch (Exception e) {
			LogUtils.LOGE(TAG, e.getMessage());
		}
	}

}
