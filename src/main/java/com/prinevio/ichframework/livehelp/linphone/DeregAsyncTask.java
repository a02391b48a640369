/*
 * Runs a background task that waits three seconds off the UI thread when logout was pressed and
 * returns at once otherwise. After that it logs from onPostExecute on the UI thread, but only when
 * a context was supplied.
 */
package com.prinevio.ichframework.livehelp.linphone;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class DeregAsyncTask extends AsyncTask<Void, Void, Void> {

    Context context = null;
    boolean logoutPressed = false;


    public DeregAsyncTask(Context context, boolean logoutPressed) {
        this.context = context;
        this.logoutPressed = logoutPressed;
    }

    @Override
    protected Void doInBackground(Void... params) {

        if (logoutPressed) {
            Log.d("DeregAsyncTask", "logoutPressed is " + logoutPressed + " wait for 3 seconds");

            try {
                // The sleep runs on the worker thread, so the UI stays responsive. An interrupt
                // ends the wait early, and its stack trace is only printed.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


        return null;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // A null context skips the log line.
        if (context != null) {
            Log.d("DeregAsyncTask", "going to stop linphoneService");
        }
    }
}
