package com.selbevan.scrapbook.ui.new_scrapbook;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Backend calls of the scrapbook (diary) module.
 */
public class ScrapbookV2WebService {

    /**
     * Scrapbook entries live under v2/diary: the list, a new entry (multipart text, mediatype and
     * the file of Utils.mediaUploadFilePath), v2/diary/{id} for the text of an entry and
     * v2/diary/meta/{id} for its media.
     */
    public static class ScrapbookV2Service extends WebServiceV2 {

        private static ScrapbookV2Service service;

        private ScrapbookV2Service(Context context) {
            super(context);
        }

        /**
         * The context of the first call is kept until destroy().
         */
        public static ScrapbookV2Service getInstance(Context context) {
            if (service == null) {
                service = new ScrapbookV2Service(context);
            }
            return service;
        }

        public static void destroy() {
            service = null;
        }

        private ArrayList<HeaderValue> sessionHeader(String sessionToken) {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            return headerValues;
        }

        public void getEvents(String sessionToken, WebServiceCallback callback) {
            runThread(false, HTTPMethod.GET, callback, "v2/diary?type=scrapbook", null, sessionHeader(sessionToken));
        }

        /**
         * hasMedia sends the map as a multipart form, its "file" key carrying the picked file.
         */
        public void postEvent(boolean showLoader, WebServiceCallback callback, HashMap<String, String> params, boolean hasMedia) {
            runThread(showLoader, HTTPMethod.POST, callback, "v2/diary", params, getHeaderValue(mContext), hasMedia);
        }

        /**
         * isText changes only the text of the entry; otherwise the map's file is added to its media.
         */
        public void putEvent(boolean showLoader, WebServiceCallback callback, HashMap<String, String> params, String id,
                             boolean hasMedia, boolean isText) {
            String route = (isText ? "v2/diary/" : "v2/diary/meta/") + id;
            runThread(showLoader, HTTPMethod.PUT, callback, route, params, getHeaderValue(mContext), hasMedia);
        }

        public void deleteEvent(String sessionToken, WebServiceCallback callback, String eventId) {
            runThread(false, HTTPMethod.DELETE, callback, "v2/diary/" + eventId, null, sessionHeader(sessionToken));
        }

        public void deleteMedia(String sessionToken, WebServiceCallback callback, String eventId, String mediaId) {
            runThread(false, HTTPMethod.DELETE, callback, "v2/diary/meta/" + eventId + "/" + mediaId, null, sessionHeader(sessionToken));
        }
    }
}
