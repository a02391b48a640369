package com.prinevio.ichframework.dashboard.helper;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.dashboard.model.Badge;
import com.prinevio.ichframework.dashboard.model.ModuleInfo;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.model.PatientClickSummary;
import com.prinevio.ichframework.navigation.model.CoreContainerActivity;
import com.prinevio.ichframework.network.DashBoardWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import org.json.JSONObject;

/**
 * Requests module info, module badges and the patient click summary, and hands the "message" of
 * each response, parsed into its model, to the callback. Badges are stored with
 * AppSharedPref.setModuleBadge, where the drawer reads them.
 */
public class DashboardHelper {

    private static final String TAG = "DashboardHelper";

    public void getModuleInfo(CoreContainerActivity activity, IDashboardCallback callback) {
        DashBoardWebService.getInstance(activity).getModuleInfo(false,
                response -> deliver(response, ModuleInfo.class, callback), activity);
    }

    public void getModuleBadge(Context context, IDashboardCallback callback) {
        final Context appContext = context.getApplicationContext();
        DashBoardWebService.getInstance(appContext).getModulBadge(false, response -> {
            Badge badge = parse(response, Badge.class);
            if (badge == null) {
                onError(response, callback);
                return;
            }
            AppSharedPref.setModuleBadge(appContext, badge);
            callback.onResponseRecieved(badge);
        }, appContext);
    }

    /**
     * The dashboard tiles show the same module badges as the drawer.
     */
    public void getModuleTileBadge(Context context, IDashboardCallback callback) {
        getModuleBadge(context, callback);
    }

    public void getPatientSummary(boolean showProgress, FragmentActivity activity, String patientId, IDashboardCallback callback) {
        DashBoardWebService.getInstance(activity).getPatientClickSummary(showProgress,
                response -> deliver(response, PatientClickSummary.class, callback), activity, patientId);
    }

    private <T> void deliver(JSONObject response, Class<T> type, IDashboardCallback callback) {
        T model = parse(response, type);
        if (model == null) {
            onError(response, callback);
        } else {
            callback.onResponseRecieved(model);
        }
    }

    /**
     * Returns the "message" object of a success response as the given model, or null.
     */
    private <T> T parse(JSONObject response, Class<T> type) {
        try {
            if (response != null && response.optInt("success") == 1 && response.optJSONObject("message") != null) {
                return new Gson().fromJson(response.getJSONObject("message").toString(), type);
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "parse() " + e.getMessage());
        }
        return null;
    }

    private void onError(JSONObject response, IDashboardCallback callback) {
        callback.onError(response == null ? "" : response.optString("message"));
    }
}
