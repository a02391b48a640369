/*
 * Sends plan-of-care requests through PlanOfCareWebService and turns its JSON replies into results
 * for an InboxMessageCallback. getPocHelperInstance stores the Context in a static field and
 * returns a fresh helper. Each request method stores its caller's callback in callBack and hands
 * the web service one of two shared reply handlers. planOfCareCallBack has Gson map the reply's
 * "message" object to lists of CarePlan keyed by string, while reOrderCallback, used by the
 * reorder, status and template calls, forwards the "message" string. parseJson clears the static
 * context, so getPocHelperInstance must run again before the next request.
 */
package com.prinevio.ichframework.planofcare;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.inbox.helper.InboxHelper.InboxMessageCallback;
import com.prinevio.ichframework.network.PlanOfCareWebService;
import com.prinevio.ichframework.network.WebServiceV2.WebServiceCallback;
import com.prinevio.ichframework.planofcare.model.Base;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.Task;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanOfCareHelper {
	public static final String TAG = "PlanOfCareHelper";
	/**
	 * Replaced on every getPocHelperInstance call, so successive callers do not share one helper
	 * object.
	 */
	private static PlanOfCareHelper instance;
	/**
	 * Static, so it is shared by every instance and overwritten by each getPocHelperInstance call;
	 * parseJson sets it back to null.
	 */
	private static Context ctx;

	/**
	 * Callback of the most recent request on this instance; both reply handlers report to whatever
	 * was stored here last.
	 */
	private InboxMessageCallback callBack = null;

	private PlanOfCareHelper() {
	}

	/**
	 * Replaces both the static context and the static instance on every call, handing back a new
	 * helper with no callback set.
	 */
	public static PlanOfCareHelper getPocHelperInstance(Context c) {
		ctx = c;
		instance = new PlanOfCareHelper();
		return instance;
	}

	/**
	 * filterParam becomes a query string through getFilterParam; the reply arrives in
	 * planOfCareCallBack, which reads the callBack field rather than this argument.
	 */
	public void getPlanOfCare(boolean forceRefresh, String patientId,
			Map filterParam, InboxMessageCallback callback) {
		try {
			// Stored before the web call because the reply handler reports through this field.
			callBack = callback;
			PlanOfCareWebService.getInstance(ctx).getPlanOfCare(forceRefresh,
					patientId, getFilterParam(filterParam), ctx,
					planOfCareCallBack);

		} catch (Exception e) {
			// Failures while starting the request go to the argument callback, not to the stored
			// field.
			LogUtils.LOGE(TAG, "getPlanOfCare() " + e.getMessage());
			callback.onError("");
		}
	}

	private WebServiceCallback planOfCareCallBack = new WebServiceCallback() {
		@Override
		public void onResponseRecieved(JSONObject response) {
			// A null reply shows the network-error toast and then falls through to isSuccess,
			// which returns false, so onError(" ") follows as well.
			if (response == null) {
				showDefaultMsg();
			}

			if (!isSuccess(response)) {
				callBack.onError(" ");
				return;
			}

			parseJson(response);

		}
	};

	/**
	 * Expects "message" to be a JSON object whose values are arrays of care plans. A missing or
	 * non-object "message" raises JSONException and yields onError(" "), while Gson failures yield
	 * onError("Network error").
	 */
	private void parseJson(final JSONObject response) {
		try {
			JSONObject josnObj = response.getJSONObject("message");
			// The TypeToken carries the generic map type to Gson, which a plain class literal
			// cannot express.
			Type type = new TypeToken<Map<String, ArrayList<CarePlan>>>() {
			}.getType();
			Gson gson = new Gson();
			Map<String, List<CarePlan>> pocMap = (Map<String, List<CarePlan>>) gson
					.fromJson(josnObj.toString(), type);
			if (pocMap == null) {
				LogUtils.LOGE(TAG, " parseJson() response null");
				callBack.onError("Network error");
			} else {
				callBack.onResponseRecieved(pocMap);
			}

		} catch (JSONException e) {
			LogUtils.LOGE(TAG, " parseJson() " + "JSONException  " + e.getMessage());
			callBack.onError(" ");
		} catch (Exception e) {
			LogUtils.LOGE(TAG, " parseJson() Exception " + e.getMessage());
			callBack.onError("Network error");
		}

		// Runs after success and after failure, so the static context stays null until
		// getPocHelperInstance is called again.
		ctx = null;
	}

	/**
	 * Shared reply handler for the reorder, status and template requests. On success it passes the
	 * reply's message string; on failure it passes the same fixed text whatever the operation was.
	 */
	private WebServiceCallback reOrderCallback = new WebServiceCallback() {
		@Override
		public void onResponseRecieved(JSONObject response) {
			if (!isSuccess(response)) {
				callBack.onError("Unable to update task status");
				return;
			}
			callBack.onResponseRecieved(getResponseMsg(response));

		}

	};

	/**
	 * Sends only the problem's id with the new status; a null problem throws inside the try and is
	 * reported as onError("No data.").
	 */
	public void updateProblemOrder(boolean forceRefresh, String patientId,
			Base problem, int status, InboxMessageCallback callback) {
		try {
			String problemId = problem.get_id();
			callBack = callback;
			PlanOfCareWebService.getInstance(ctx).updateProblemReorder(
					forceRefresh, reOrderCallback, patientId, problemId,
					status, ctx);

		} catch (Exception e) {
			LogUtils.LOGE(TAG, "updateProblemOrder() " + e.getMessage());
			callback.onError("No data.");
		}
	}

	/**
	 * Needs a goal whose parent is set, since the problem id is read from goal.getParent();
	 * otherwise the exception is reported as onError("No data.").
	 */
	public void updateGoalOrder(boolean forceRefresh, String patientId,
			Goal goal, int status, InboxMessageCallback callback) {
		try {
			String goalId = goal.get_id();
			String problemId = goal.getParent().get_id();

			LogUtils.LOGD(TAG, "updateGoalOrder() problemId " + problemId
					+ "problemName " + goal.getParent().getLevel()
					+ "GoalId " + goalId + "GoalName " + goal.getLevel());
			callBack = callback;
			PlanOfCareWebService.getInstance(ctx).updateGoalReorder(
					forceRefresh, reOrderCallback, patientId, problemId,
					goalId, status, ctx);

		} catch (Exception e) {
			LogUtils.LOGE(TAG, "updateGoalOrder() " + e.getMessage());
			callback.onError("No data.");
		}
	}

	/**
	 * Walks up two parents, from task to goal to problem, to collect the three ids the web service
	 * needs; a missing link ends in onError("No data.").
	 */
	public void updateTaskOrder(boolean forceRefresh, String patientId,
			Task task, int status, InboxMessageCallback callback) {
		try {
			String taskId = task.get_id();
			String goalId = task.getParent().get_id();
			String problemId = task.getParent().getParent().get_id();
			callBack = callback;
			LogUtils.LOGD(TAG, "updateTaskOrder() problemId " + problemId
					+ "problemName " + task.getParent().getParent().getLevel()
					+ "GoalId " + goalId + "GoalName "
					+ task.getParent().getLevel() + "TaskId " + taskId
					+ "TaskName " + task.getLevel());
			PlanOfCareWebService.getInstance(ctx).updateTaskReorder(
					forceRefresh, reOrderCallback, patientId, problemId,
					goalId, taskId, status, ctx);

		} catch (Exception e) {
			LogUtils.LOGE(TAG, "updateTaskOrder() " + e.getMessage());
			callback.onError("No data.");
		}
	}

	/**
	 * A reply counts as successful only when its "success" field reads as 1; a null object or a
	 * missing field, for which optInt gives 0, counts as failure.
	 */
	private boolean isSuccess(JSONObject obj) {
		if (obj == null) {
			return false;
		}

		return obj.optInt("success") == 1;
	}

	private Object getResponseMsg(JSONObject obj) {
		// Returns an empty string when "message" is absent.
		return obj.optString("message");
	}

	private void showDefaultMsg() {
		Utils.showToastMsg(ctx, R.string.network_error_inbox);
	}

	/**
	 * Builds a query string from a map of key to List<String>, writing each value as its own pair
	 * and giving the status and priority keys a [] suffix. For example, status -> [open, done] and
	 * priority -> [high] gives status[]=open&status[]=done&priority[]=high, in the map's iteration
	 * order. A null map gives "", an empty list adds nothing, and status and priority match
	 * case-insensitively while other keys are copied as written.
	 */
	private String getFilterParam(Map filterParam) {
		StringBuilder sb = new StringBuilder();
		String params = "";
		if (filterParam == null) {
			return params;
		}
		// Tracks whether any pair has been written, so & goes only between pairs and never before
		// the first, even when earlier entries have empty lists.
		boolean hasData = false;
		Iterator it = filterParam.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			String key = (String) pairs.getKey();
			List<String> values = (List<String>) pairs.getValue();
			if (key.equalsIgnoreCase("status")) {
				for (int i = 0; i < values.size(); i++) {
					if (hasData) {
						sb.append("&");
					}
					sb.append("status[]=");
					sb.append(values.get(i));
					hasData = true;

				}
			} else if (key.equalsIgnoreCase("priority")) {
				for (int i = 0; i < values.size(); i++) {
					if (hasData) {
						sb.append("&");
					}
					sb.append("priority[]=");
					sb.append(values.get(i));
					hasData = true;

				}
			} else {
				for (int i = 0; i < values.size(); i++) {
					if (hasData) {
						sb.append("&");
					}
					sb.append(key);
					sb.append("=");
					sb.append(values.get(i));
					hasData = true;

				}
			}

		}

		LogUtils.LOGD("FILTER_PARAM", sb.toString());
		return sb.toString();
	}

	/**
	 * Reads the patient id from shared preferences rather than from a parameter, and needs the
	 * task's goal and problem parents as updateTaskOrder does.
	 */
	public void updateTaskStatus(boolean forceRefresh, String status,
			Task task, InboxMessageCallback callback) {

		try {
			String patientId = AppSharedPref.getDoctorPatient(ctx);
			String taskId = task.get_id();
			String goalId = task.getParent().get_id();
			String problemId = task.getParent().getParent().get_id();
			callBack = callback;
			LogUtils.LOGD(TAG, "updateTaskOrder() problemId " + problemId
					+ "problemName " + task.getParent().getParent().getLevel()
					+ "GoalId " + goalId + "GoalName "
					+ task.getParent().getLevel() + "TaskId " + taskId
					+ "TaskName " + task.getLevel());

			Map<String, String> params = new HashMap<String, String>();

			String completeDate = task.getCompleteDate();
			String endDate = "";
			// Open and deleted tasks are sent without a completion date
			if (status.equalsIgnoreCase("open")
					|| status.equalsIgnoreCase("delete")) {
				endDate = "";

			} else {
				// Any other status, for example "completed", sends whatever task.getCompleteDate()
				// returns.
				endDate = completeDate;
			}
			params.put("status", status);
			params.put("completeDate", endDate);

			PlanOfCareWebService.getInstance(ctx).updateTaskStatus(forceRefresh,
					reOrderCallback, patientId, problemId, goalId, taskId,
					params, ctx);

		} catch (Exception e) {
			LogUtils.LOGE(TAG, "updateTaskStatus() " + e.getMessage());
			callback.onError("No data.");
		}
	}

	/**
	 * Serializes the selected goals with PlanOfCareUtility.toJsonWithStrategy and parses that text
	 * back into a JSONObject for the request body. Text that is not a JSON object throws
	 * JSONException, which is reported as onError("No data.").
	 */
	public void addGoalsFromTemplate(boolean forceRefresh, String problemId,
			Map<String, ArrayList<Base>> selectedGoalsMap,
			InboxMessageCallback callback) {
		try {

			String patientId = AppSharedPref.getDoctorPatient(ctx);

			callBack = callback;
			String postDataString = "";

			postDataString = PlanOfCareUtility.toJsonWithStrategy(selectedGoalsMap);
			JSONObject postParams = new JSONObject(postDataString);

			LogUtils.LOGD(TAG, "addGoalsFromTemplate() " + "body "
					+ postDataString);

			PlanOfCareWebService.getInstance(ctx).addGoalsFromTemplate(
					forceRefresh, reOrderCallback, patientId, problemId,
					postParams, ctx);

		} catch (Exception e) {
			LogUtils.LOGE(TAG, "addGoalsFromTemplate() " + e.getMessage());
			callback.onError("No data.");
		}

	}

	/**
	 * Builds the request body the same way as addGoalsFromTemplate, but the request is keyed by
	 * goalId and gId instead of a problem id.
	 */
	public void addTasksFromTemplate(boolean forceRefresh, String goalId,
			String gId, Map<String, ArrayList<Base>> selectedGoalsMap,
			InboxMessageCallback callback) {
		try {
			String patientId = AppSharedPref.getDoctorPatient(ctx);
			callBack = callback;
			String postDataString = "";
			PlanOfCareUtility.toJsonWithStrategy(selectedGoalsMap);
			postDataString = PlanOfCareUtility.toJsonWithStrategy(selectedGoalsMap);
			JSONObject postParams = new JSONObject(postDataString);

			LogUtils.LOGD(TAG, "addGoalsFromTemplate() " + "body "
					+ postDataString);

			PlanOfCareWebService.getInstance(ctx).addTasksFromTemplate(
					forceRefresh, reOrderCallback, patientId, goalId, gId,
					postParams, ctx);

		} catch (Exception e) {
			LogUtils.LOGE(TAG, "addGoalsFromTemplate() " + e.getMessage());
			callback.onError("No data.");
		}

	}
}
