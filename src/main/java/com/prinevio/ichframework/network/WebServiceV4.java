/*
 * Runs one HTTP request through HttpHelper on an AsyncTask worker and delivers the answer as a
 * JSONObject to a WebServiceV2.WebServiceCallback on the main thread. onPreExecute may show a
 * loader dialog. doInBackground then makes one of three results: a live call, a local-database
 * read for an offline GET, or an IOException for any other offline method. onPostExecute dismisses
 * the dialog, routes the error or result to the callback, resets the session timer and then drops
 * the context. Progress reported by the helper reaches the dialog through progressListener and the
 * Handler h. Each instance serves a single execute call, since an AsyncTask runs only once.
 */
package com.prinevio.ichframework.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.SessionUpdateHandler;
import com.prinevio.ichframework.Utills.CustomLoaderFragment;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.GetStatusResponse;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.db.dao.DAOHelper;
import com.prinevio.ichframework.db.dao.WebServiceParam;
import com.prinevio.ichframework.network.helper.AppException;
import com.prinevio.ichframework.network.helper.IProrgressListener;
import com.prinevio.ichframework.webview.IchWebViewActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;

import org.json.JSONObject;


/**
 * The first execute argument must be a WebServiceV2.HTTPMethod, progress values are Integers
 * passed to the loader, and the result wraps one of three things: a response, offline JSON text or
 * an exception.
 */
public class WebServiceV4 extends AsyncTask<Object, Integer, NetworkCallResult>{

    private static final String TAG = "WEB_SERVICE";
    /**
     * Read on the worker thread for the online check and the offline database, and on the main
     * thread everywhere else; set to null at the end of onPostExecute so the finished task no
     * longer holds the Activity.
     */
    protected Context context = null;
    private WebServiceV2.WebServiceCallback callback = null;
    /**
     * isShowDialog controls the loader dialog; isShowProgressStatus decides whether the helper
     * reports progress through progressListener.
     */
    private boolean isShowDialog = false,isShowProgressStatus;
    private boolean isShowProgressBar=false;
    /**
     * Assigned only in showDlg, and only for a FragmentActivity, then set to null on dismissal;
     * while it is null, progress updates do nothing.
     */
    private CustomLoaderFragment progressDialog = null;

    /**
     * Built in init from the URL, parameters and headers. On the worker thread it performs the
     * call and supplies the offline parameters; on the main thread it supplies the URL and saves
     * successful responses.
     */
    HttpHelper helper = null;

    /**
     * The two shorter constructors pass false for progress reporting; the longest one also stores
     * isShowProgressBar before init runs.
     */
    public WebServiceV4(Context context, boolean isShowDialog, String baseUrl, Object paramsObj, ArrayList<WebServiceV2.HeaderValue> headerValuesList, WebServiceV2.WebServiceCallback callback) {
        init(context, isShowDialog, baseUrl, paramsObj, headerValuesList, callback, false);
    }
    public WebServiceV4(Context context, boolean isShowDialog, String baseUrl, Object paramsObj, ArrayList<WebServiceV2.HeaderValue> headerValuesList, WebServiceV2.WebServiceCallback callback, boolean isShowProgressStatus) {
        init(context, isShowDialog, baseUrl, paramsObj, headerValuesList, callback, isShowProgressStatus);
    }

    public WebServiceV4(Context context, boolean isShowDialog, String baseUrl, Object paramsObj, ArrayList<WebServiceV2.HeaderValue> headerValuesList, WebServiceV2.WebServiceCallback callback, boolean isShowProgressStatus,boolean isShowProgressBar) {
        this.isShowProgressBar=isShowProgressBar;
        init(context, isShowDialog, baseUrl, paramsObj, headerValuesList, callback, isShowProgressStatus);
    }


    /**
     * progressListener is already assigned when this runs, because field initializers execute
     * before any constructor body, so the helper never receives a null listener here.
     */
    public void init(Context context, boolean isShowDialog, String baseUrl, Object paramsObj, ArrayList<WebServiceV2.HeaderValue> headerValuesList, WebServiceV2.WebServiceCallback callback, boolean isShowProgressStatus){

        this.context = context;
        this.isShowDialog = isShowDialog;
        this.callback = callback;
        this.isShowProgressStatus=isShowProgressStatus;

        helper = new HttpHelper(context, baseUrl, paramsObj, headerValuesList,isShowProgressStatus);

        if(isShowProgressStatus){
            helper.setProgressListener(progressListener);
        }
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground, so the dialog exists before any progress
        // arrives.
        showDlg();
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // Only the first value is used, and nothing happens when no dialog was shown.
        if(isShowDialog && progressDialog != null){
            LogUtils.LOGD("PROGRESS_RESULT1", progress[0].intValue());
            progressDialog.updateProgress(progress[0]);
        }
    }

    @Override
    protected NetworkCallResult doInBackground(Object[] objects) {
        try {

            // A call looks like execute(WebServiceV2.HTTPMethod.GET); an argument of the wrong
            // type throws ClassCastException, which the last catch turns into an error result.
            WebServiceV2.HTTPMethod httpMethod = (WebServiceV2.HTTPMethod) objects[0];
            // if app is online call web service and save data into local db.
            if(Utils.isOnline(context)) {
                Response response = helper.callWebService(httpMethod);
                // string() reads the whole body into memory; the status code is kept next to it so
                // the response can be handled by code on the main thread.
                String result = response.body().string();
                CallResponse callResponse = new CallResponse(result,response.code());
                return new NetworkCallResult(callResponse);
            }else if(httpMethod == WebServiceV2.HTTPMethod.GET){
                String strJson = executeOffLine(httpMethod);
                return new NetworkCallResult(strJson);
            }else{
                return new NetworkCallResult(new IOException());
            }
        } catch (IOException e){
            return new NetworkCallResult(e);
        } catch (AppException e) {
            return new NetworkCallResult(e);
        } catch (Exception e) {
            return new NetworkCallResult(e);
        }
    }

    @Override
    protected void onPostExecute(NetworkCallResult networkCallResult ) {
        super.onPostExecute(networkCallResult);

        // The dialog is dismissed first, so it is gone before the callback runs or any error
        // dialog appears.
        dismissProgressDialog();

        // An error is reported through HttpErrorHandler and answered with an empty JSONObject only
        // while a session token exists; without a token, the error case falls through to the
        // result check.
        if(networkCallResult.getError() != null && UserPreference.getSessionToken(context) != null){
            HttpErrorHandler.handleIOException(context, networkCallResult.getError());
            callback.onResponseRecieved(new JSONObject());
        }else if(networkCallResult.getResult() != null){
            processNetworkCallResult(networkCallResult);
        }
        // Resets the session timer after every finished call, successful or not; this has to
        // happen before context is cleared because it reads context.
        handleSessionUpdater();
        context = null;
    }

    private void processNetworkCallResult(NetworkCallResult networkCallResult){
        try{
            // A live response goes through status-code handling; a String is the offline database
            // JSON, which is delivered and then followed by the offline notice.
            if(networkCallResult.getResult() instanceof CallResponse){
                handleCallResponse((CallResponse) networkCallResult.getResult());
            }else if(networkCallResult.getResult() instanceof String) {
                JSONObject jObj = new JSONObject(networkCallResult.getResult().toString());
                callback.onResponseRecieved(jObj);
                HttpErrorHandler.showOfflineMessage(context);
            }else if(networkCallResult.getResult() instanceof AppException){
                AppException e = (AppException) networkCallResult.getError();
                callback.onResponseRecieved(new JSONObject(e.getMessage()));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void handleCallResponse(CallResponse callResponse) {
        try{
            int statusCode = callResponse.getCode();
            // 200, 401 and 409 all carry a JSON body that goes to the callback as is, and all
            // three clear the session-expired flag.
            if (statusCode == 200 || statusCode == 401 || statusCode == 409) {
                UserPreference.setSessionExpired(context, false);
                JSONObject jObj = new JSONObject(callResponse.getBodyString());
                LogUtils.LOGD(TAG, " Response : " + jObj);
                // execute call back method
                callback.onResponseRecieved(jObj);

                // Saving happens after the callback, so a save failure is printed by the catch
                // below and does not change what the caller already received.
                helper.save(jObj);
            } else {
                // A failed login request shows the server status dialog and gives the callback
                // nothing. For any other URL, a 500 sends the callback the Gson form of an
                // HttpErrorHandler with status code 500, and HttpErrorHandler then reacts to that
                // code.
                if (helper.getUrl().equalsIgnoreCase(context.getString(R.string.login_route))) {
                    showInternalServerErrorDlg();
                } else {
                    JSONObject errorJsonObj = getErrorMsgJson(statusCode);
                    callback.onResponseRecieved(errorJsonObj);
                    HttpErrorHandler.handleServerException(context, statusCode);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void dismissProgressDialog(){
        // Dismiss errors are printed rather than thrown, and the field is cleared so later
        // progress messages are ignored.
        if(isShowDialog) {
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressDialog = null;
            }
        }
    }

    private void showDlg() {

        // Needs an Activity that is not finishing. Only a FragmentActivity gets a loader; other
        // contexts run without one and their progress is dropped.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            if (isShowDialog) {
                progressDialog = null;
                // Show wait dialog
                try {

                    if(context instanceof FragmentActivity){
                        FragmentManager manager = ((FragmentActivity)context).getSupportFragmentManager();
                        progressDialog = new CustomLoaderFragment();
                        progressDialog.setCancelable(true);
                        progressDialog.show(manager, "Dialog Fragment");
                        LogUtils.LOGD("ProgressDialog", "Visible");
                    }
                } catch (IllegalStateException e) {
                    LogUtils.LOGD("ProgressDialog", e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The helper's stored parameters are stamped with the method and run against the local
     * database, and the JSON comes back as text that processNetworkCallResult parses again.
     */
    private String executeOffLine(WebServiceV2.HTTPMethod httpMethod) {
        LogUtils.LOGD(TAG, "executeOffLine()");
        WebServiceParam param = helper.getWebserviceParam();
        param.setHttpMethod(httpMethod);
        JSONObject m = (new DAOHelper()).executeDb(context, param);
        return m.toString();
    }

    /**
     * Returns null if Gson serialization or JSON parsing fails, and handleCallResponse passes that
     * null to the callback unchanged.
     */
    private JSONObject getErrorMsgJson(int code) {
        JSONObject message = null;
        try {
            HttpErrorHandler msg = new HttpErrorHandler();
            msg.setStatusCode(code);
            Gson gson = new Gson();
            String strJson = gson.toJson(msg);
            message = new JSONObject(strJson);
        } catch (Exception e) {
            LogUtils.LOGE(TAG," getErrorMsg() " + e.getMessage());
        }
        return message;
    }

    private void showInternalServerErrorDlg() {
        // keep the context: the field is cleared in onPostExecute before the dialog is clicked
        final Context dialogContext = context;
        View v = LayoutInflater.from(context).inflate(R.layout.app_staus_server_error_view, null);
        final CustomizeAlertDialog dialog = new CustomizeAlertDialog(context, v).setTitle("").setCloseIcon();
        dialog.show();
        TextView msgTv = (TextView) v.findViewById(R.id.appStatusTv);
        ImageView appStatusIv = (ImageView) v.findViewById(R.id.appStatusIv);

        // Get application status response and chang status icon
        GetStatusResponse appStatusResponse = new GetStatusResponse(context, appStatusIv);
        appStatusResponse.execute(Constants.APP_STATUS_INDICATOR_URL);

        // Tapping the message opens the status page in IchWebViewActivity, with a title taken from
        // the app's resources.
        msgTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent statusIntent = new Intent(dialogContext, IchWebViewActivity.class);
                statusIntent.putExtra(IchWebViewActivity.INTENT_URL, Constants.APP_STAUTUS_IO_URL);
                statusIntent.putExtra(IchWebViewActivity.INTENT_TITLE, dialogContext.getString(R.string.status));
                dialogContext.startActivity(statusIntent);
            }
        });

        TextView tv = (TextView) v.findViewById(R.id.okButton);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * May be called from the helper's worker thread, so the value travels as a message code to h
     * instead of touching the dialog directly.
     */
    IProrgressListener progressListener = new IProrgressListener() {
        @Override
        public void updateProgress(int progress) {
            LogUtils.LOGD("PROGRESS_RESULT1", progress);
            h.sendEmptyMessage(progress);

        }
    };
    /**
     * Built during construction, so it runs on the Looper of the thread that creates this task;
     * building it on a thread without a Looper fails. It reads msg.what as the progress value and
     * returns true to mark the message handled.
     */
    Handler h = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if(progressDialog != null) {
                progressDialog.updateProgress(msg.what);
            }
            return true;
        }
    });

    private void handleSessionUpdater(){
        SessionUpdateHandler sessionHandler = SessionUpdateHandler.getInstance(context.getApplicationContext());
        sessionHandler.resetSessionTimer();
    }
}
