package com.prinevio.ichframework.network;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.prinevio.ichframework.Utills.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Interceptor to intercept all the network calls. This will enable to perform common stuff before/
 * after the network calls
 */

public class NetworkCallInterceptor implements Interceptor {

    private final Context ctx;

    public NetworkCallInterceptor(Context context) {
        ctx = context;
    }

    /**
     * Main-looper handler whose handleMessage does nothing; messages sent to it are discarded.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Passes the request through unchanged and only logs the response status message.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {

        Response response = chain.proceed(chain.request());

        LogUtils.LOGD("INTERCEPTOR", "response msg :: " + response.message());
        return response;
    }


    /**
     * Single background thread shared by all UI requests, created on first use.
     */
    private HandlerThread mUIThread;

    void showMsgFromWorkerThread(int msgCode) {

        handleUIRequest(msgCode +"");

    }

    /**
     * Posts the request to a single HandlerThread that is started on the first call and reused
     * afterwards.
     */
    public void handleUIRequest(String msg) {
        //create a hander with the shared handler thread.
        HandlerThread handlerThread;
        synchronized (this) {
            if (mUIThread == null) {
                mUIThread = new HandlerThread("UIHandler");
                mUIThread.start();
            }
            handlerThread = mUIThread;
        }
        UIHandler mUIHandler = new UIHandler(handlerThread.getLooper());
        // Post the toast request to the handler thread.
        Message msgObj = mUIHandler.obtainMessage(UIHandler.DISPLAY_UI_TOAST);
        msgObj.obj = msg;
        mUIHandler.sendMessage(msgObj);
    }

    private final class UIHandler extends Handler {
        public static final int DISPLAY_UI_TOAST = 0;
        public static final int DISPLAY_UI_DIALOG = 1;

        public UIHandler(Looper looper) {
            super(looper);
        }

        // Define how to handle any request.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISPLAY_UI_TOAST:
                    // Uses the application context so the toast does not hold an Activity.
                    Toast.makeText(ctx.getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }
}
