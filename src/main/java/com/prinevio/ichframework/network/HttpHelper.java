/*
 * Builds and runs one blocking OkHttp request for a stored route, body and header list, choosing
 * GET, POST, PUT or DELETE and a JSON or multipart body from the HTTP method and the media flag.
 * Construction stores the route, body, headers, context and a server language. callWebService then
 * goes through sendRequest to a makeNetworkCall method, which builds a Request from
 * getRequestBuilderWithHeader and hands it to makeCall. Multipart bodies come from a HashMap whose
 * keys select bitmaps, file paths or URIs kept in static Utils fields. A response can be stored
 * for offline use through save, and a 401 on a route other than login or forgot password calls
 * Utility.logout.
 */
package com.prinevio.ichframework.network;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.dao.DAOHelper;
import com.prinevio.ichframework.db.dao.WebServiceParam;
import com.prinevio.ichframework.network.helper.AppException;
import com.prinevio.ichframework.network.helper.IProrgressListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance holds the settings for one request; the method passed to callWebService(method) is
 * kept so that the no-argument overload, getWebserviceParam and save can reuse it.
 */
public class HttpHelper {

    private static final String TAG = "WEB_SERVICE";
    private String webServiceRoute;
    private Object body;
    /**
     * Only POST and PUT look at this flag; POST_JSON and PUT_JSON always send JSON.
     */
    private boolean hasMediaContent = false;
    private ArrayList<WebServiceV2.HeaderValue> headerValues;
    /**
     * Stays null until callWebService(method) runs, so save does nothing before then and
     * callWebService() on its own falls through sendRequest and returns null.
     */
    private WebServiceV2.HTTPMethod httpMethod = null;
    private String language;
    private Context ctx;
    /**
     * Used only for "attachment_with_path" entries, so it must be set through setProgressListener
     * before the request is sent.
     */
    private IProrgressListener pListener;

    public HttpHelper(Context ctx, String route, Object body,
                      ArrayList<WebServiceV2.HeaderValue> headerValues, boolean hasMedia) {
        // init does not touch hasMediaContent, so the flag has to be set here after it.
        init(ctx, route, body, headerValues);
        this.hasMediaContent = hasMedia;
    }

    public void init(Context ctx, String route, Object body,
                     ArrayList<WebServiceV2.HeaderValue> headerValues) {
        this.webServiceRoute = route;
        this.body = body;
        this.headerValues = headerValues;
        // getServerLanguage can change the JVM-wide default locale, so constructing an instance
        // has a process-wide side effect.
        this.language = getServerLanguage();
        this.ctx = ctx;
    }

    // fall back to English if the device language isn't supported
    private String getServerLanguage() {
        String lang;
        // Locale.FRANCE.getLanguage() is "fr", so any French locale matches; a device set to "it"
        // falls to the else branch and yields "en".
        if (Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage())
                || Locale.getDefault().getLanguage().equals(Locale.FRANCE.getLanguage())
                || Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())
                || Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())
                || Locale.getDefault().getLanguage().equalsIgnoreCase("es")) {
            lang = Locale.getDefault().getLanguage();
        } else {
            // This changes the default locale for the whole process, not just the header value, so
            // later Locale-dependent formatting also becomes English.
            Locale.setDefault(Locale.ENGLISH);
            lang = Locale.getDefault().getLanguage();
        }
        return lang;
    }

    public Response callWebService(WebServiceV2.HTTPMethod method) throws IOException, AppException {
        this.httpMethod = method;
        return sendRequest(method);
    }

    public Response callWebService() throws IOException, AppException {
        // Depends on an earlier callWebService(method) having set httpMethod.
        return sendRequest(httpMethod);
    }

    private Response sendRequest(WebServiceV2.HTTPMethod httpMethod) throws IOException, AppException {
        LogUtils.LOGD(TAG, "Route :: " + webServiceRoute + "\n");
        // A null or unmatched method falls through every branch and returns null instead of a
        // Response.
        if (httpMethod == WebServiceV2.HTTPMethod.GET) {
            return makeNetworkCallGet();
        } else if (httpMethod == WebServiceV2.HTTPMethod.POST) {
            if (hasMediaContent) {
                return makeNetworkCallPostMultipart();
            } else {
                return makeNetworkCallPost();
            }
        } else if (httpMethod == WebServiceV2.HTTPMethod.POST_JSON) {
            return makeNetworkCallPost();
        } else if (httpMethod == WebServiceV2.HTTPMethod.PUT) {
            if (hasMediaContent) {
                return makeNetworkCallPutMultipart();
            } else {
                return makeNetworkCallput();
            }
        } else if (httpMethod == WebServiceV2.HTTPMethod.PUT_JSON) {
            return makeNetworkCallput();
        } else if (httpMethod == WebServiceV2.HTTPMethod.DELETE) {
            return makeNetworkCallDelete();
        }
        return null;
    }

    private Response makeNetworkCallPost() throws IOException {
        Request.Builder builder = getRequestBuilderWithHeader();
        builder.post(getRequestBodyJson(body));
        return makeCall(builder.build());
    }

    private Request.Builder getRequestBuilderWithHeader() {
        Request.Builder builder = new Request.Builder();
        // The URL is logged before the override below, so an absolute route is logged with the
        // base URL prefixed to it.
        String url = WebServiceV2.baseUrl + webServiceRoute;
        LogUtils.LOGD("Request Url--->>", url);
        if (webServiceRoute.contains("http")) {
            url = webServiceRoute;
        }
        builder.url(url);
        setHeaders(builder, headerValues);
        return builder;
    }

    private Response makeNetworkCallPostMultipart() throws IOException, AppException {
        Request.Builder builder = getRequestBuilderWithHeader();
        // getRequestBodyMultipart returns null when the body is not a HashMap or when building the
        // parts throws.
        builder.post(getRequestBodyMultipart(body));
        return makeCall(builder.build());
    }

    private Response makeNetworkCallPutMultipart() throws IOException {
        Request.Builder builder = getRequestBuilderWithHeader();
        builder.put(getRequestBodyMultipart(body));
        return makeCall(builder.build());
    }

    private Response makeNetworkCallGet() throws IOException {
        Request.Builder builder = getRequestBuilderWithHeader();
        builder.get();
        return makeCall(builder.build());
    }

    private Response makeNetworkCallput() throws IOException {
        Request.Builder builder = getRequestBuilderWithHeader();
        builder.put(getRequestBodyJson(body));
        return makeCall(builder.build());
    }

    private Response makeNetworkCallDelete() throws IOException {
        Request.Builder builder = getRequestBuilderWithHeader();
        builder.delete();
        return makeCall(builder.build());
    }

    private Response makeCall(Request request) throws IOException {
        // Builds a new client per request with 30-second connect, write and read timeouts;
        // execute() blocks the calling thread, so this must not run on the Android main thread.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        Response response = client.newCall(request).execute();
        int code = response.code();
        // check for Handled session expiry
        if (code == 401 && !this.AllowedUnauthorisedRoute()) {
            response = getHandledSessionExpiryResponse();
        }
        return response;
    }

    /**
     * set headers to request - common header/param as well as request specific header/params.
     */
    private void setHeaders(Request.Builder builder,
                            ArrayList<WebServiceV2.HeaderValue> headerValues) {
        // These three headers go on every request before the caller's headers; addHeader appends
        // rather than replaces, so a caller header with the same name adds a second value.
        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-type", "application/json");
        builder.addHeader("Accept-Language", language);

        if (headerValues == null) {
            return;
        }
        for (WebServiceV2.HeaderValue header : headerValues) {
            // A header with a null value is not sent, but its name is still logged.
            if (header.value != null) {
                builder.addHeader(header.name, header.value);
            }
            // header values may carry the session token, so only the name is logged
            LogUtils.LOGD("Headers", header.name + " :: ***");
        }
        LogUtils.LOGD("Headers", "Accept-Language :: " + language);
    }

    /**
     * get request body in Application/json format
     */
    private RequestBody getRequestBodyJson(Object body) {
        RequestBody requestbody;
        // Chooses the JSON text by body type: a HashMap is converted through JSONObject, a
        // JSONObject uses its own toString, and anything else goes through Gson; a null body
        // becomes an empty body with no media type.
        if (body != null) {
            // instanceof also matches HashMap subclasses such as LinkedHashMap.
            if (body instanceof HashMap) {
                requestbody = getRequestHashMapToJson((HashMap<Object, Object>) body);
            } else if (body instanceof JSONObject) {
                requestbody = getRequestJSONToBody((JSONObject) body);
            } else { // serialize any other object with Gson
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                Gson gson = new Gson();
                String jsonInString = gson.toJson(body);
                LogUtils.LOGD(TAG, "Post/Put data : " + jsonInString);
                requestbody = RequestBody.create(mediaType, jsonInString);
            }
        } else { // set empty body
            requestbody = RequestBody.create(null, "");
        }
        return requestbody;
    }

    /**
     * get request body in Application/json format if body is HashMap
     */
    private RequestBody getRequestHashMapToJson(HashMap<Object, Object> body) {
        RequestBody requestbody = null;
        if (body != null) {
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            // JSONObject takes the map's entries as its fields, so a map of "a" to "1" is sent as
            // {"a":"1"}.
            JSONObject json = new JSONObject(body);
            String jsonInString = json.toString();
            LogUtils.LOGD(TAG, "Post/Put data : " + jsonInString);
            requestbody = RequestBody.create(mediaType, jsonInString);
        } else { // set empty body
            requestbody = RequestBody.create(null, "");
        }
        return requestbody;
    }

    /**
     * get request body in Application/json format if body is JSONOBject
     */
    private RequestBody getRequestJSONToBody(JSONObject body) {
        RequestBody requestbody;
        if (body != null) {
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            String jsonInString = body.toString();
            LogUtils.LOGD(TAG, "Post/Put data : " + jsonInString);
            requestbody = RequestBody.create(mediaType, jsonInString);
        } else { // set empty body
            requestbody = RequestBody.create(null, "");
        }
        return requestbody;
    }

    /**
     * getting media file body for http request
     */
    private void getRequestBodyMedia() {
        File file = null;
        String mimetype = getMimeType(file.getPath());
        String path = file.getAbsolutePath();
        RequestBody body = RequestBody.create(MediaType.parse(mimetype), file);
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("type", mimetype)
                .addFormDataPart("uploaded_file", path.substring(path.lastIndexOf("/") + 1), body)
                .build();
    }

    /**
     * get multipart request body if body is a HashMap
     */
    private RequestBody getRequestBodyMultipart(Object body) {
        // Only a HashMap body can become multipart; any other body type returns null.
        HashMap<Object, Object> bodyHashMap = null;
        if (body instanceof HashMap) {
            bodyHashMap = (HashMap<Object, Object>) body;
        }
        if (bodyHashMap == null) {
            return null;
        }
        try {
            Iterator it = bodyHashMap.entrySet().iterator();
            MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
            while (it.hasNext()) {
                final Map.Entry pair = (Map.Entry) it.next();
                // A non-String key or a null value throws here, and the catch below turns the
                // whole body into null.
                String hashKey = (String) pair.getKey();
                String value = pair.getValue().toString();
                LogUtils.LOGD(TAG, "getRequestBodyMultipart()  hashKey " + hashKey + "value :: " + value);

                // Keys choose the part kind: "mediaType" names a static bitmap or file, "file"
                // uses the value as the part name for the upload path held in Utils,
                // "attachment_with_path" is a JSON array handed to MultipartUploadHelper under the
                // name "attachment", "attachment" treats the value as a file path, and any other
                // key becomes a plain string field.
                if (hashKey.equals(("mediaType"))) {
                    getMediaTypeContentBody(value, multipartBodyBuilder);
                } else if (hashKey.equals(("file"))) {
                    // The two-argument overload takes this value as the part name, not as a path.
                    getFileTypeContentBody(value, multipartBodyBuilder);
                } else if (hashKey.equals("attachment_with_path")) {
                    JSONArray jsonArray = new JSONArray(value);
                    MultipartUploadHelper.addMultiPartBody(this.ctx, "attachment", jsonArray, multipartBodyBuilder, pListener);
                } else if (hashKey.equals("attachment")) {
                    getFileTypeContentBody(hashKey, value, multipartBodyBuilder);
                } else {
                    getStringTypeContentBody(hashKey, value, multipartBodyBuilder);
                }
            }
            // Parts are added in HashMap iteration order, which need not match the order in which
            // entries were put.
            return multipartBodyBuilder.build();
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getRequestBodyMultipart() " + e.getMessage());
            return null;
        }
    }

    private RequestBody getFileTypeContentBody(String hashKey, MultipartBody.Builder multipartBodyBuilder) {
        // When the static path is null or empty, the file is read from Utils.UPLOAD_URI instead.
        String filePath = Utils.mediaUploadFilePath;
        if (filePath == null || filePath.length() == 0) {
            Uri uri = Utils.UPLOAD_URI;
            LogUtils.LOGD(TAG, "getFileTypeContentBody() file path from Uri " + uri.getPath());
            MultipartBodyHelper.getRequestBodyFromUri(hashKey, uri, multipartBodyBuilder, this.ctx);
        } else {
            LogUtils.LOGD(TAG, "getFileTypeContentBody() file path" + filePath);
            MultipartBodyHelper.getRequestBodyFromFile(hashKey, filePath, multipartBodyBuilder);
        }
        // Always returns null; the part is added to the builder passed in.
        return null;
    }

    private RequestBody getStringTypeContentBody(String hashKey, String value,
                                                 MultipartBody.Builder multipartBodyBuilder) {
        if (value != null) {
            return MultipartBodyHelper.getRequestBodyFromString(hashKey, value,
                    multipartBodyBuilder);
        }
        return null;
    }

    private void getFileTypeContentBody(String filename, String filePath, MultipartBody.Builder multipartBodyBuilder) {
        // A null path adds no part and leaves the builder unchanged.
        if (filePath != null) {
            MultipartBodyHelper.getRequestBodyFromFile(filename, filePath, multipartBodyBuilder);
        }
    }

    private void getFileTypeContentBody(String filename, Uri uri, MultipartBody.Builder multipartBodyBuilder) {
        LogUtils.LOGD(TAG, "getFileTypeContentBody() file path from Uri " + uri.getPath());
        MultipartBodyHelper.getRequestBodyFromUri(filename, uri, multipartBodyBuilder, this.ctx);
    }

    /**
     * add the image or media file selected by mediaType to the multipart builder
     */
    private RequestBody getMediaTypeContentBody(String mediaType, MultipartBody.Builder multipartBodyBuilder) {
        try {
            // "picture_user" sends Utils.userBitmap as "profilepic"/"profile.png", "picture" sends
            // Utils.mediaBitmap as "media", "patientImage" sends Utils.userBitmap as "image", and
            // any other value sends the file at Utils.mediaUploadFilePath as "media" if it is a
            // regular file.
            if (mediaType.equals("picture_user")) {
                if (Utils.userBitmap != null) {
                    return MultipartBodyHelper.getRequestBodyFromBitmap("profilepic",
                            "profile.png", Utils.userBitmap, multipartBodyBuilder);
                }
            } else if (mediaType.equals("picture")) {
                if (Utils.mediaBitmap != null) {
                    return MultipartBodyHelper.getRequestBodyFromBitmap("media",
                            "filename.jpg", Utils.mediaBitmap, multipartBodyBuilder);
                }
            } else if (mediaType.equals("patientImage")) {

                if (Utils.userBitmap != null) {
                    return MultipartBodyHelper.getRequestBodyFromBitmap("image",
                            "filename.jpg", Utils.userBitmap, multipartBodyBuilder);
                }
            } else {
                String filePath = Utils.mediaUploadFilePath;
                File file = new File(filePath);
                if (file.isFile()) {
                    MultipartBodyHelper.getRequestBodyFromFile("media", filePath, multipartBodyBuilder);
                }
            }
        } catch (Exception e) {
            // Failures such as a null upload path are only logged, so the request goes on without
            // that part.
            LogUtils.LOGD(TAG, "getMediaTypeContentBody() :: " + e.getMessage());
        }
        return null;
    }

    private String getMimeType(String url) {
        // For an unknown extension getMimeTypeFromExtension returns null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public String getUrl() {
        return webServiceRoute;
    }

    private void updateSessionToken(String newToken) {
        String name = ctx.getString(R.string.sessionToken);
        for (WebServiceV2.HeaderValue header : headerValues) {
            if (name.equalsIgnoreCase(header.name)) {
                header.value = newToken;
                break;
            }
        }
    }

    // -- Offline code

    public WebServiceParam getWebserviceParam() {
        // Snapshot used as the offline-storage key; only a HashMap body is kept, so JSONObject and
        // Gson bodies are stored without their parameters.
        WebServiceParam wsp = new WebServiceParam();
        wsp.setWebServiceURL(webServiceRoute);
        wsp.setHttpMethod(httpMethod);
        wsp.setHasMedia(hasMediaContent);
        if (body instanceof HashMap) {
            wsp.setBodyParams((HashMap) body);
        }
        return wsp;
    }

    public void save(final JSONObject result) {
        if (httpMethod == null) {
            return;
        }
        try {
            // The database write runs on a new thread; this catch only covers starting the thread,
            // not failures inside saveInDB.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    saveInDB(result);
                }
            });
            thread.start();
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "Unable to save response in db HttpHelper :: " + e.getMessage());
        }
    }

    private void saveInDB(JSONObject result) {
        if (result == null) {
            LogUtils.LOGE(TAG, "Unable to save response in db HttpHelper :: response null");
            return;
        }
        // getWebserviceParam runs on the background thread, so it reads the fields as they are at
        // that moment.
        new DAOHelper().save(this.ctx, getWebserviceParam(), result);
    }

    /**
     * log the user out on session expiry.
     */
    private Response getHandledSessionExpiryResponse() {
        try {
            // Only an Activity context triggers Utility.logout; any other context or an exception
            // is ignored, and null is returned in every case.
            if (ctx instanceof Activity) {
                Activity ac = (Activity) this.ctx;
                Utility.logout(ac, true);
            }
        } catch (Exception e) {

        }
        return null;
    }

    public String doSilentLogin() {
        try {
            Response response;
            LogUtils.LOGD(TAG, " HttpHelper :: doSilentLogin() :: ");
            // Always sends a JSON POST with the stored body, whatever httpMethod is set.
            response = makeNetworkCallPost();
            if (response != null) {
                // Returns the response text, or "" when the call throws IOException or makeCall
                // returned null after a 401; string() can be read only once.
                return response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    private boolean AllowedUnauthorisedRoute() {
        // Case-insensitive exact match against two string resources, so a route with a query
        // string or a full URL does not match.
        return webServiceRoute.equalsIgnoreCase(ctx.getString(R.string.login_route))
                ||
                webServiceRoute.equalsIgnoreCase(ctx.getString(R.string.forgot_password_route));
    }

    public void setProgressListener(IProrgressListener pListener) {
        this.pListener = pListener;
    }
}
