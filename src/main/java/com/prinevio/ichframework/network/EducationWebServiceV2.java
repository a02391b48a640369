/*
 * Sends authenticated GET requests for education tiles and content and for SafePass data. Each
 * request builds a header list holding the session token, then passes the method, URL, a null
 * body, the headers and a context to the inherited runThread, along with the caller's callback and
 * loader flag. The three education methods take the token and context from the caller. The
 * resource and SafePass methods read the token from stored user data and use the instance's own
 * context. One shared instance is handed out by getInstance and dropped by destroy.
 */
package com.prinevio.ichframework.network;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.TabletConstants;
import com.prinevio.ichframework.db.UserPreference;

import java.util.ArrayList;

public class EducationWebServiceV2 extends WebServiceV2 {
    /**
     * Shared instance, created on the first getInstance call; it keeps the Context given at that
     * time until destroy sets it back to null.
     */
    private static EducationWebServiceV2 educationWebService;

    /**
     * Public, so callers can also build separate instances that getInstance does not track.
     */
    public EducationWebServiceV2(Context context) {
        super(context);
    }

    /**
     * Lazily creates the instance, so the context argument is used only on the first call; later
     * calls return the same object whatever context they pass.
     */
    public static EducationWebServiceV2 getInstance(Context context) {
        if (educationWebService == null) {
            educationWebService = new EducationWebServiceV2(context);
        }
        return educationWebService;
    }

    public static void destroy() {
        educationWebService = null;
    }

    public void getEducationTopMenuTiles(boolean showLoader,
                                                      WebServiceCallback webServiceCallback,
                                                      String sessionToken, Context context,
                                         String route) {

        TabletConstants.AppType appType = TabletConstants.CURRENT_APP_TYPE;
        if (TabletConstants.CURRENT_APP_TYPE == TabletConstants.AppType.TABLET_CHF_APP
                || TabletConstants.CURRENT_APP_TYPE == TabletConstants.AppType.MOBILE_ICH_APP
                || TabletConstants.CURRENT_APP_TYPE == TabletConstants.AppType.TABLET_ICH_APP) {
        } else if (TabletConstants.CURRENT_APP_TYPE == TabletConstants.AppType.TABLET_COPD_APP) {
        }
        // The URL is the resources route from string resources, so this request goes to the same
        // path as getResources, but with the caller's token and context.
        String url = mContext.getString(R.string.resources_route);

        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

        runThread(showLoader, HTTPMethod.GET, webServiceCallback, url, null, headerValues, context);
    }

    public void getEducationSubMenuTiles(boolean showLoader,
                                         WebServiceCallback webServiceCallback,
                                         String sessionToken, Context context,
                                         String route) {

        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

        // The caller's route is used as the request path exactly as given;
        // getEducationSubMenuContent builds the identical request, and only the route the caller
        // passes tells them apart.
        runThread(showLoader, HTTPMethod.GET, webServiceCallback, route, null, headerValues, context);
    }

    public void getEducationSubMenuContent(boolean showLoader,
                                         WebServiceCallback webServiceCallback,
                                         String sessionToken, Context context,
                                         String route) {

        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

        runThread(showLoader, HTTPMethod.GET, webServiceCallback, route, null, headerValues, context);
    }

    public void getResources(boolean showLoader, WebServiceCallback webServiceCallback) {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        // Unlike the education methods, the token is read from stored user data on each call
        // rather than passed in.
        String sessionToken = UserPreference.getUserData(mContext).getSessionToken();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

        String url = mContext.getString(R.string.resources_route);
        runThread(showLoader, HTTPMethod.GET, webServiceCallback, url, null, headerValues, mContext);
    }

    public void getSafePass(boolean showLoader, WebServiceCallback webServiceCallback) {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        String sessionToken = UserPreference.getUserData(mContext).getSessionToken();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

        // The SafePass summary, notifications and history requests differ only in the string
        // resource that names the route.
        String url = mContext.getString(R.string.safepass_route);
        runThread(showLoader, HTTPMethod.GET, webServiceCallback, url, null, headerValues, mContext);
    }

    public void getSafePassNotifications(boolean showLoader, WebServiceCallback webServiceCallback) {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        String sessionToken = UserPreference.getUserData(mContext).getSessionToken();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

        String url = mContext.getString(R.string.safepass_notification_route);
        runThread(showLoader, HTTPMethod.GET, webServiceCallback, url, null, headerValues, mContext);
    }

    public void getSafePassHistory(boolean showLoader, WebServiceCallback webServiceCallback) {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        String sessionToken = UserPreference.getUserData(mContext).getSessionToken();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

        String url = mContext.getString(R.string.safepass_history_route);
        runThread(showLoader, HTTPMethod.GET, webServiceCallback, url, null, headerValues, mContext);
    }
}
