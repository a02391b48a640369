/*
 * Runs the guided-session network calls and turns their JSON replies into callbacks. Each request
 * method stores the Context and the caller's GuidedSessionCallback in fields, then starts a
 * HealthTrackerWebservice request with one of the WebServiceCallback fields. That callback later
 * reads the stored caller to deliver a GuidedSession, a Boolean or a JSONObject, or an error.
 * Because ctx and callBack are shared fields, a new request made before an earlier reply arrives
 * sends that reply to the newer caller.
 */
package com.selbevan.guided.session.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.HealthTrackerWebservice;
import com.prinevio.ichframework.network.WebServiceV2;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HTHelper {
    /**
     * Takes Object because the reply type depends on the request: a GuidedSession, a Boolean or a
     * JSONObject.
     */
    public interface GuidedSessionCallback {
        public void onResponseRecieved(Object data);

        public void onError(String message);
    }

    /**
     * Dashboard message that marks the session as complete; it is compared ignoring case.
     */
    private final String DONE = "done";
    private Context ctx = null;
    private GuidedSessionCallback callBack;
    private static final String TAG = "HTHelper";

    /**
     * Any exception while reading the session token or starting the request is logged and reported
     * as "No data."
     */
    public void getGuidanceSessionData(boolean showDialog, Context ctx, GuidedSessionCallback callback) {
        try {
            this.ctx = ctx;
            this.callBack = callback;
            String ICH_session_key = UserPreference.getUserData(ctx).getSessionToken();
            HealthTrackerWebservice.getInstance(this.ctx).getGuidanceSessionData(showDialog, guidedSessionCallback, ICH_session_key);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getGuidanceSessionData() " + e.getMessage());
            callBack.onError("No data.");
        }
    }

    WebServiceV2.WebServiceCallback guidedSessionCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject result) {
            parseJson(result);
        }

    };

    /**
     * A null session clears the HT-module and completion flags. Otherwise the completion flag and
     * the tile flag are both set from whether dashboardMessage equals done, and the tile and
     * HT-module flag are refreshed. Any failure, such as a missing message key or a null
     * dashboardMessage, clears only the HT-module flag. Both failure paths report an empty error.
     */
    protected void parseJson(JSONObject result) {

        try {

            JSONObject jsonObject = result.getJSONObject("message");
            Type sessionObject = new TypeToken<GuidedSession>() {
            }.getType();
            Gson gson = new GsonBuilder().registerTypeAdapter(GuidedSession.class, new GuidedSession.SessionDeserializer()).create();
            GuidedSession data = gson.fromJson(jsonObject.toString(), sessionObject);
            if (data == null) {
                AppSharedPref.setCollectionhasHTModules(ctx, false);
                AppSharedPref.setDashboardGuidedSessionCompleteFlag(ctx, false);
                callBack.onError("");
            } else {
                if (data.getDashboardMessage().equalsIgnoreCase(DONE)) {
                    AppSharedPref.setDashboardGuidedSessionCompleteFlag(ctx, true);
                    AppSharedPref.setShowGuidedDashboardTile(ctx, true);
                } else {
                    AppSharedPref.setDashboardGuidedSessionCompleteFlag(ctx, false);
                    AppSharedPref.setShowGuidedDashboardTile(ctx, false);
                }
                Utility.updateDashboardTile(ctx);
                checkHtModules(data.getModules());
                callBack.onResponseRecieved(data);
            }
        } catch (JSONException e) {
            AppSharedPref.setCollectionhasHTModules(ctx, false);
            callBack.onError("");
        } catch (Exception e) {
            AppSharedPref.setCollectionhasHTModules(ctx, false);
            callBack.onError("");
        }
        ctx = null;
    }

    /**
     * HTStep.date is transient, so Gson leaves it out of postData; the same date is passed to the
     * webservice separately. If an exception happens before the request is sent, only the stack
     * trace is printed and no callback follows.
     */
    public void postPatientData(Context ctx, boolean showDialog, HTStep step, GuidedSessionCallback callBack) {
        this.ctx = ctx;
        this.callBack = callBack;
        try {
            String date = Utils.getTodayDate();
            step.setDate(date);

            String postData = new Gson().toJson(step).toString();
            String ICH_session_key = UserPreference.getUserData(ctx).getSessionToken();
            HealthTrackerWebservice.getInstance(this.ctx).postPatientData(this.ctx, true, guidedSessionPostCallback, ICH_session_key, date, postData, step.getGuidedSessionId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null result returns without any callback. On success the caller gets the message object's
     * guidance flag, which is false when that key is absent. Otherwise the caller gets an empty
     * error.
     */
    WebServiceV2.WebServiceCallback guidedSessionPostCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject result) {
            if (result == null) {
                return;
            }
            boolean isSuccess = isSuccess(result);
            if (isSuccess) {
                boolean shouldShowGuidance = result.optJSONObject("message").optBoolean("guidance");
                callBack.onResponseRecieved(shouldShowGuidance);
            } else {
                callBack.onError("");
            }

        }

    };

    /**
     * optInt gives 0 for a missing success field, so only a value of 1 counts as success.
     */
    private boolean isSuccess(JSONObject responseObj) {
        if (responseObj == null) {
            return false;
        }
        int isSuccess = responseObj.optInt("success");
        return isSuccess == 1 ? true : false;
    }

    public void postSessionStep(Context ctx, boolean showDialog, String ichToken, String stepId, GuidedSessionCallback callback) {
        this.ctx = ctx;
        this.callBack = callback;
        HealthTrackerWebservice.destroy();
        try {
            HealthTrackerWebservice.getInstance(this.ctx).postGuidedSessionSteps(this.ctx, showDialog, sessionStepPostCallback, ichToken, stepId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports true on success and "Network error" for any other reply, including null. Nothing is
     * reported when no callback is stored.
     */
    WebServiceV2.WebServiceCallback sessionStepPostCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject result) {
            if (callBack != null) {
                if (isSuccess(result)) {
                    callBack.onResponseRecieved(true);
                } else {
                    callBack.onError("Network error");
                }
            }

        }


    };

    /**
     * The caller gets the whole reply when its message array has entries. It gets false when that
     * array is empty or cannot be read, so callers must check the type they receive.
     */
    WebServiceV2.WebServiceCallback guidanceCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject result) {
            LogUtils.LOGE(TAG, "getGuidance() " + result);
            if (callBack == null) return;
            try {
                if (result.getJSONArray("message").length() > 0) {
                    callBack.onResponseRecieved(result);
                } else {
                    callBack.onResponseRecieved(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callBack.onResponseRecieved(false);
            } catch (Exception e) {
                callBack.onResponseRecieved(false);
            }
        }
    };
    private int count = 0;

    public void getGuidance(boolean showDialog, String stepId, Context ctx, GuidedSessionCallback callback) {
        try {
            this.ctx = ctx;
            this.callBack = callback;
            String date = Utils.getTodayDate();
            HealthTrackerWebservice.destroy();
            HealthTrackerWebservice.getInstance(this.ctx).getGuidance(showDialog, stepId, date, guidanceCallback);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getGuidance() " + e.getMessage());
            callBack.onError("No data.");
        }
    }

    /**
     * Sets the flag to true as soon as one module reports isHTModule; a null list sets it to
     * false. This uses ctx, so it must run before parseJson clears ctx.
     */
    private void checkHtModules(List<HTmodule> modules) {
        boolean has = false;
        if (modules != null) {
            for (HTmodule htmodule : modules) {
                if (htmodule.isHTModule()) {
                    has = true;
                    break;
                }
            }
            AppSharedPref.setCollectionhasHTModules(ctx, has);
            LogUtils.LOGD(TAG, "has Ht Collection data " + has);
        } else {
            AppSharedPref.setCollectionhasHTModules(ctx, false);
            LogUtils.LOGD(TAG, "has Ht Collection data false");
        }
    }
}
