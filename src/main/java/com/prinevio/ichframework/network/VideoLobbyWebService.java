package com.prinevio.ichframework.network;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * THis will handle all video lobby related web request and response.
 */
public class VideoLobbyWebService extends WebServiceV2 {
    private static final String TAG = "VideoLobbyWebService";
    /**
     * Shared instance for getInstance. The constructor is public, so separate instances can also
     * exist.
     */
    private static VideoLobbyWebService instance;

    public VideoLobbyWebService(Context mContext) {
        super(mContext);
    }

    /**
     * Only the first Context is kept. Use updateContext to replace it, or destroy() to start a new
     * instance.
     */
    public static VideoLobbyWebService getInstance(Context mContext) {
        if (instance == null) {
            instance = new VideoLobbyWebService(mContext);
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    /**
     * Get the video lobby list
     *
     * @param isProgressDialog
     * @param webServiceCallback
     */
    public void getVideoLobbyList(boolean isProgressDialog, final WebServiceCallback webServiceCallback) {
        /**
         * Doctor app and patient app load the list from different routes
         */
        String route = "";
        // The app-type flag is read from the current Context on every call, so a changed flag
        // picks the other route next time.
        if (!AppSharedPref.isDoctorApp(mContext)) {
            route = getString(R.string.route_pat_video_lobby_list);
        } else {
            route = getString(R.string.route_video_lobby_list);
        }
        try {
            // The header list may be null when no stored session token can be read.
            ArrayList<HeaderValue> headerValues = getHeaderSession(mContext);
            runThread(isProgressDialog, HTTPMethod.GET, webServiceCallback, route, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * To do video lobby status put request
     * @param isProgressDialog
     * @param webServiceCallback
     * @param route api route
     * @param type
     */
    public void putVideoLobbyStatus(boolean isProgressDialog, final WebServiceCallback webServiceCallback, String route, String type) {
        // The String overload wraps the value as {"type": type}.
        try {
            ArrayList<HeaderValue> headerValues = getHeaderSession(mContext);
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("type", type);
            runThread(isProgressDialog, HTTPMethod.PUT, webServiceCallback, route, hashMap, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To do video lobby status put request
     * @param isProgressDialog
     * @param webServiceCallback
     * @param route api route
     * @param type
     */
    public void putVideoLobbyStatus(boolean isProgressDialog, final WebServiceCallback webServiceCallback, String route, JSONObject type) {
        // This overload sends the caller's JSONObject as the whole body, unchanged.
        try {
            ArrayList<HeaderValue> headerValues = getHeaderSession(mContext);
            runThread(isProgressDialog, HTTPMethod.PUT, webServiceCallback, route, type, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null instead of throwing when stored user data is missing or unreadable.
     */
    private ArrayList<HeaderValue> getHeaderSession(Context mContext) {
        try {
            String token = UserPreference.getUserData(mContext).getSessionToken();
            ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken), token));
            return headerValues;
        } catch (Exception e) {
            LogUtils.LOGE(VideoLobbyWebService.class.getSimpleName(), e.getMessage());
        }
        return null;
    }

    /**
     * To initiate the context
     *
     * @param context
     */
    public void updateContext(Context context) {
        // Replaces the Context used for route selection and session headers on this instance,
        // including the shared one.
        this.mContext = context;
    }
}
