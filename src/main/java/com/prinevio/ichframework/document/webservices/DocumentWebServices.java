/*
 * Sends document requests (fetch one document, list categories, create, update and delete) through
 * the WebServiceV2 base class. Each method builds a URL from string resources, attaches a single
 * session-token header and passes the HTTP method, callback, optional body and headers to
 * runThread. In the doctor app, the write and delete calls add the selected patient's id as a
 * query parameter read from AppSharedPref. One shared instance is kept until destroy clears it.
 */
package com.prinevio.ichframework.document.webservices;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.HashMap;

public class DocumentWebServices extends WebServiceV2 {

    /**
     * Shared instance that getInstance fills and returns, and destroy resets to null.
     */
    private static DocumentWebServices webService;

    public DocumentWebServices(Context ctx) {
        super(ctx);
    }

    /**
     * Creates the instance on the first call only. Later calls return the same object, ignoring
     * the ctx passed in.
     */
    public static DocumentWebServices getInstance(Context ctx) {
        if (webService == null) {
            webService = new DocumentWebServices(ctx);
        }
        return webService;
    }

    /**
     * The URL is used exactly as the caller gives it, with no patient id appended, unlike delete,
     * put and post.
     */
    public void getDocumentDetail(boolean isThread, String sessionToken, WebServiceV2.WebServiceCallback callback, String documentDetailUrl) {
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            // The header name comes from a string resource and its value is the raw token. Every
            // request method here builds this one header the same way.
            String headerKey1 = getString(R.string.sessionToken_tag);
            String headerValue1 = sessionToken;
            headers.add(new HeaderValue(headerKey1, headerValue1));
            this.runThread(isThread, WebServiceV2.HTTPMethod.GET, callback, documentDetailUrl, null, headers);
        } catch (Exception e) {
            // Exceptions are printed and not rethrown, so the caller gets no error from this
            // method.
            e.printStackTrace();
        }
    }

    public void getCategoryLookup(boolean isThread, String sessionToken, WebServiceV2.WebServiceCallback callback) {
        // The URL resource is read before the try block, so a failure in this lookup reaches the
        // caller instead of being printed.
        String url = mContext.getString(R.string.documentcategories);
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            String headerKey1 = getString(R.string.sessionToken_tag);
            String headerValue1 = sessionToken;
            headers.add(new HeaderValue(headerKey1, headerValue1));
            this.runThread(isThread, WebServiceV2.HTTPMethod.GET, callback, url, null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void deleteDocument(boolean isThread, String sessionToken, WebServiceV2.WebServiceCallback callback, String documentId) {
        // Document Url
        String url = mContext.getString(R.string.documents_route);
        // For example, a route of "R" and documentId "42" give "R/42". A null id would give
        // "R/null" through string concatenation.
        url = url + "/" + documentId;

        // In the doctor app, this appends the selected patient, so "R/42" becomes "R/42?id=P7"
        // when the stored patient is "P7".
        url = AppSharedPref.isDoctorApp(mContext) ? url + "?id=" + AppSharedPref.getDoctorPatient(mContext) : url;
        try {
            // Headers
            ArrayList<HeaderValue> headers = new ArrayList<>();
            String headerKey1 = getString(R.string.sessionToken_tag);
            String headerValue1 = sessionToken;
            headers.add(new HeaderValue(headerKey1, headerValue1));
            // DELETE passes null as the body, so only the URL and header identify the target.
            this.runThread(isThread, WebServiceV2.HTTPMethod.DELETE, callback, url, null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putDocument(boolean isThread, String sessionToken, WebServiceV2.WebServiceCallback callback, String documentId, HashMap<String, String> param) {
        // Document Url
        String url = mContext.getString(R.string.documents_route);
        url = url + "/" + documentId;

        url = AppSharedPref.isDoctorApp(mContext) ? url + "?id=" + AppSharedPref.getDoctorPatient(mContext) : url;
        try {
            // Headers
            ArrayList<HeaderValue> headers = new ArrayList<>();
            String headerKey1 = getString(R.string.sessionToken_tag);
            String headerValue1 = sessionToken;
            headers.add(new HeaderValue(headerKey1, headerValue1));
            // The param map is forwarded as the request body for the update.
            this.runThread(isThread, WebServiceV2.HTTPMethod.PUT, callback, url, param, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postDocument(boolean isThread, String sessionToken, WebServiceV2.WebServiceCallback callback, HashMap<String, String> param, boolean image) {
        // Documents route, scoped to the selected patient in the doctor app
        String url = !AppSharedPref.isDoctorApp(mContext) ? mContext.getString(R.string.documents_route) : mContext.getString(R.string.documents_route) + "?id=" + AppSharedPref.getDoctorPatient(mContext);
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            String headerKey1 = getString(R.string.sessionToken_tag);
            String headerValue1 = sessionToken;
            headers.add(new HeaderValue(headerKey1, headerValue1));

            // Only this call uses the runThread overload that takes the extra image flag.
            this.runThread(isThread, WebServiceV2.HTTPMethod.POST, callback, url, param, headers, image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After this reset, the next getInstance call builds a new instance with the context it is
     * given.
     */
    public static void destroy() {
        webService = null;
    }


}
