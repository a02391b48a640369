/*
 * Base class for the request helpers: it holds the Context used for resource lookups and requests.
 * Its runThread overloads pack a method, url, optional body object and header list into a new
 * WebServiceV4, then call execute with the HTTP method. The overloads that take a Context first
 * overwrite mContext, so the latest such context is used by every later request and getString on
 * that object. It also defines the header pair type, the HTTP method enum, the response callback
 * interface and a factory for an HTTPS-only Apache HttpClient.
 */
package com.prinevio.ichframework.network;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.db.UserPreference;

import java.util.ArrayList;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.json.JSONObject;

public class WebServiceV2 {

    private static final String TAG = "WebServiceV2";

    /**
     * Public, static and non-final, so any assignment changes it for every instance. Here it is
     * only initialised from Constants.BASE_URL.
     */
    public static String baseUrl = Constants.BASE_URL;

    /**
     * Used by getString and by the runThread overloads without a Context. The overloads that take
     * a Context replace it.
     */
    protected Context mContext;

    public WebServiceV2(Context context) {
        mContext = context;
    }

    protected void runThread(boolean isShowProgressDialog,
                             HTTPMethod httpMethod, WebServiceCallback webServiceCallback,
                             String url, Object webServiceObject,
                             ArrayList<HeaderValue> hederValueObjects) {
        new WebServiceV4(mContext, isShowProgressDialog, url, webServiceObject,
                hederValueObjects, webServiceCallback)
                .execute(httpMethod);
    }

    /**
     * Differs from the first overload only by passing isShowProgressStatus to the seven-argument
     * WebServiceV4 constructor.
     */
    protected void runThread(boolean isShowProgressDialog,
                             HTTPMethod httpMethod, WebServiceCallback webServiceCallback,
                             String url, Object webServiceObject,
                             ArrayList<HeaderValue> hederValueObjects, boolean isShowProgressStatus) {
        new WebServiceV4(mContext, isShowProgressDialog, url, webServiceObject,
                hederValueObjects, webServiceCallback, isShowProgressStatus)
                .execute(httpMethod);
    }

    protected void runThread(boolean isShowProgressDialog,
                             HTTPMethod httpMethod, WebServiceCallback webServiceCallback,
                             String url, Object webServiceObject,
                             ArrayList<HeaderValue> hederValueObjects, Context context) {
        // Assigned before the request is built so that WebServiceV4 receives the new context. The
        // assignment also outlives this call.
        this.mContext = context;
        new WebServiceV4(mContext, isShowProgressDialog, url, webServiceObject,
                hederValueObjects, webServiceCallback)
                .execute(httpMethod);
    }

    protected void runThread(boolean isShowProgressDialog,
                             HTTPMethod httpMethod, WebServiceCallback webServiceCallback,
                             String url, Object webServiceObject,
                             ArrayList<HeaderValue> hederValueObjects, Context context, boolean isShowProgressStatus) {
        this.mContext = context;
        new WebServiceV4(mContext, isShowProgressDialog, url, webServiceObject,
                hederValueObjects, webServiceCallback, isShowProgressStatus)
                .execute(httpMethod);
    }

    /**
     * A name/value pair for one request header. The public fields and the getters return the same
     * values.
     */
    public static class HeaderValue {
        public String name = null;
        public String value = null;

        public HeaderValue(String headerKey, String headerValue) {
            name = headerKey;
            value = headerValue;
        }

        public String getHeaderKey() {
            return name;
        }

        public String getHeaderValue() {
            return value;
        }
    }

    public enum HTTPMethod {
        GET, POST, PUT, DELETE, POST_JSON, PUT_JSON
    }

    /**
     * Registers only https on port 443, using the library's default SSL socket factory with the
     * browser-compatible hostname verifier. The returned client therefore has no plain http
     * scheme.
     */
    public static DefaultHttpClient getVerifiedDefaultHttpClient() {

        X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
        DefaultHttpClient client = new DefaultHttpClient();
        SchemeRegistry registry = new SchemeRegistry();
        SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
        socketFactory.setHostnameVerifier(hostnameVerifier);
        registry.register(new Scheme("https", socketFactory, 443));
        // SingleClientConnManager keeps one connection at a time. The first DefaultHttpClient only
        // supplies its default params to the manager and to the returned client.
        SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
        return new DefaultHttpClient(mgr, client.getParams());
    }

    public interface WebServiceCallback {
        void onResponseRecieved(JSONObject response);

    }

    /**
     * Resolves through the application context, so the lookup does not depend on which Context is
     * currently stored.
     */
    protected String getString(int id) {
        return mContext.getApplicationContext().getResources().getString(id);
    }

    /**
     * The parameter shadows the field. The parameter is used to read the stored session token,
     * while the header name comes from getString through the field mContext.
     */
    public ArrayList<HeaderValue> getHeaderValue(Context mContext) {

        try {
            String sessionToken = UserPreference.getUserData(mContext).getSessionToken();
            ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
            HeaderValue headerValue;
            // The header name uses the R.string.sessionToken resource, not the
            // R.string.sessionToken_tag resource that the subclasses use in their own header
            // lists.
            headerValue = new HeaderValue(getString(R.string.sessionToken), sessionToken);
            headerValues.add(headerValue);
            return headerValues;
        } catch (Exception e) {
            // On any exception only the message is logged and null is returned, so callers must
            // check for null before using the list.
            LogUtils.LOGE(TAG, e.getMessage());
            return null;
        }
    }

}
