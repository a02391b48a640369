/*
 * Sends dashboard requests for directive and care-management data, charts, patient lists and
 * flags, module info, badges, alerts, click summaries and session validation through one shared
 * instance that destroy can discard. Routes come from string resources, many filled by
 * String.format with a route parameter, page number or account id, and where two templates exist
 * the choice depends on whether accountId is empty. Methods given an explicit sessionToken build
 * the header under sessionToken_tag, while those given only a Context call getHeaderValue, which
 * reads the stored user's token, and use the runThread overload that also takes that Context.
 */
package com.prinevio.ichframework.network;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.db.UserPreference;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A class to communicate with centralized server
 */

public class DashBoardWebService extends WebServiceV2 {
    //region Constants
    private static final String TAG="DashBoardWebService";
    //endregion

    //region variable
    private static DashBoardWebService webService;
    //endregion

    //region initializer
    public static DashBoardWebService getInstance(Context ctx) {
        // Lazily creates the shared instance; the ctx of later calls is ignored until destroy
        // clears it.
        if (webService == null)
            webService = new DashBoardWebService(ctx);
        return webService;
    }

    public static void destroy(){
        // Clears the singleton so the next getInstance builds a fresh instance with whatever
        // context is passed then.
        webService=null;
    }

    private DashBoardWebService(Context ctx) {
        super(ctx);
    }
    //endregion

    //region WebService API
    public void getDirectiveDashBoardData(boolean showProgress, WebServiceCallback callback, String sessionToken, String call_type) {
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            // The route is read through mContext rather than getString, with no body map.
            runThread(showProgress, HTTPMethod.GET, callback, mContext.getString(R.string.dashboard_route_v2), null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getCCMDashBoardColumnData(boolean showProgress, WebServiceV2.WebServiceCallback callback, String sessionToken) {
        String route = getString(R.string.ccm_dashboard_columns_route);
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showProgress, HTTPMethod.GET, callback, route, null, headers);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void getCCMDashboardChartData(WebServiceCallback callback, String sessionToken, String routeParam, String accountId) {
        String route;
        // accountId must be non-null: this check sits outside the try, so null throws to the
        // caller, while an empty string selects the one-argument template and any other value the
        // template that also takes the account id.
        if(accountId.isEmpty())
            route = String.format(getString(R.string.ccm_dashboard_chart_route), routeParam);
        else
            route = String.format(getString(R.string.ccm_dashboard_chart_route_with_accountid), routeParam, accountId);
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            // Chart requests always pass false for the progress flag; callers cannot turn it on.
            runThread(false, HTTPMethod.GET, callback, route, null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getCCMDashboardMinutesChartData(WebServiceCallback callback, String sessionToken, String routeParam, String accountId){
        String route;
        if(accountId.isEmpty())
            route = String.format(getString(R.string.ccm_dashboard_minutes_route), routeParam);
        else
            route = String.format(getString(R.string.ccm_dashboard_minutes_route_with_accountid), routeParam, accountId);
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(false, HTTPMethod.GET, callback, route, null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getCCMDashboardRevenueChartData(WebServiceCallback callback, String sessionToken, String routeParam, String accountId){
        String route;
        if(accountId.isEmpty())
            route = String.format(getString(R.string.ccm_dashboard_potential_minutes_route), routeParam);
        else
            route = String.format(getString(R.string.ccm_dashboard_potential_minutes_route_with_accountid), routeParam, accountId);
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(false, HTTPMethod.GET, callback, route, null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getCCMDashBoardData(boolean showProgress, WebServiceV2.WebServiceCallback callback, String sessionToken, int pageCount, String accountId) {
        String route;
        if(accountId.isEmpty())
            route = String.format(getString(R.string.ccm_dashboard_patient_list_route), "" + pageCount);
        else
            route = String.format(getString(R.string.ccm_dashboard_patient_list_route_with_account_id), "" + pageCount, accountId);
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showProgress, HTTPMethod.GET, callback, route, null, headers);
        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    public void getModuleInfo(boolean showProgress, WebServiceCallback callback, Context context) {
        try {
            String route = getString(R.string.moduleInfo_route);
            ArrayList<HeaderValue> headers = getHeaderValue(context);
            // Headers come from getHeaderValue, which may return null; that null is passed on to
            // runThread unchanged.
            runThread(showProgress, HTTPMethod.GET, callback, route, null, headers, context);
        } catch (Exception exp) {
            LogUtils.LOGE(TAG,exp.getMessage());
        }

    }

    public void getModulBadge(boolean showProgress, WebServiceCallback callback, Context context) {
        try {
            String route = getString(R.string.badge_route);
            ArrayList<HeaderValue> headers = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.GET, callback, route, null, headers, context);
        } catch (Exception exp) {
            LogUtils.LOGE(TAG,exp.getMessage());
        }

    }

    @Override
    public ArrayList<HeaderValue> getHeaderValue(Context ctx) {
        try {
            // The token is read from the stored user data; if that lookup or anything else here
            // throws, the error is logged and null is returned instead of a list.
            String auth = UserPreference.getUserData(ctx).getSessionToken();
            ArrayList<HeaderValue> headers = new ArrayList<>();
            // The header name comes from the sessionToken resource, not the sessionToken_tag
            // resource used by methods that receive a token directly.
            headers.add(new HeaderValue(getString(R.string.sessionToken), auth));
            return headers;
        } catch (Exception e) {
            LogUtils.LOGE(TAG,e.getMessage());
        }
        return null;
    }

    public void setCCMDashboardFlag(Context ctx, boolean showProgress, WebServiceCallback callback, String route, String sessionToken, boolean flag) {
        // The incoming route argument is only the format argument; the variable is then
        // overwritten with the full flagged-patient route.
        route = String.format(getString(R.string.ccm_dashboard_patient_flagged_route), route);
        ArrayList<HeaderValue> headers = new ArrayList<>();
        headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

        // A raw map carries the Boolean itself, unlike the community methods that send "true" or
        // "false" strings; with no try block here, exceptions reach the caller.
        HashMap params = new HashMap<>();
        params.put("flagged", flag);
        runThread(showProgress, HTTPMethod.PUT, callback, route, params, headers);
    }

    public void getPatientClickSummary(boolean showProgress, WebServiceCallback callback, Context ctx, String accountId) {
        try {
            String route = String.format(getString(R.string.patient_click_summary_route), accountId);
            ArrayList<HeaderValue> headers = getHeaderValue(ctx);
            runThread(showProgress, HTTPMethod.GET, callback, route, null, headers, ctx);
        } catch (Exception exp) {
            LogUtils.LOGE(TAG,exp.getMessage());
        }
    }

    public void getDashboardAlert(boolean showProgress, WebServiceCallback callback, Context context, String accountId) {
        try {
            String route = String.format(getString(R.string.dashboard_alert_route), accountId);
            ArrayList<HeaderValue> headers = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.GET, callback, route, null, headers, context);
        } catch (Exception exp) {
            LogUtils.LOGE(TAG,exp.getMessage());
        }
    }

    public void sessionUpdater(boolean showSimpleProgress, WebServiceCallback callback, Context ctx) {
        try {
            String sessionToken = UserPreference.getUserData(ctx).getSessionToken();
            // The token is read once to build the validation route, and getHeaderValue reads it
            // again from the stored user data for the header.
            String route = String.format(getString(R.string.session_validate), sessionToken);
            ArrayList<HeaderValue> header = getHeaderValue(ctx);
            runThread(showSimpleProgress, HTTPMethod.GET, callback, route, null, header, ctx);

        } catch (Exception exp) {
            LogUtils.LOGE(TAG,exp.getMessage());
        }
    }

    //endregion
}
