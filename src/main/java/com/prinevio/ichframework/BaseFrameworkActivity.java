/*
 * Logs the user out after Constants.TIME_OUT minutes, using two separate timers. A Foreground
 * listener, added in onCreate and removed in onDestroy, starts a CountDownTimer on
 * onBecameBackground. On onBecameForeground it stops that timer and logs out if the timer had
 * finished; mTimer and isTimeOut carry this state between the two callbacks. While the activity is
 * visible, a Handler posts disconnectCallback after the same span with no user interaction; the
 * delay restarts on onResume and on each interaction and is cancelled in onStop.
 */
package com.prinevio.ichframework;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.Foreground;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;

import java.util.concurrent.TimeUnit;

public class BaseFrameworkActivity extends AppCompatActivity {
    private Context mContext = null;

    private CountDownTimer mTimer = null;
    private boolean isTimeOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Foreground.get(this).addListener(myListener);
    }

    /**
     * Created as a field, so it exists before onCreate registers it and is the same object that
     * onDestroy removes.
     */
    Foreground.Listener myListener = new Foreground.Listener() {
        public void onBecameForeground() {
            logOutWhenTimeOut();
        }

        public void onBecameBackground() {
            startTimer();
        }
    };

    /**
     * Does nothing while mTimer is null, that is, when onBecameBackground has not yet reached this
     * activity. Otherwise the countdown is cancelled first so it cannot finish later. Logout runs
     * only if onFinish had already set isTimeOut, and the session-expired flag is written before
     * Utility.logout is called.
     */
    private void logOutWhenTimeOut(){
        if (mTimer != null) {
            stopTimer();
            if(isTimeOut){

                UserPreference.setSessionExpired(mContext,true);
                Utility.logout(this,true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Foreground.get(this).removeListener(myListener);
    }

    /**
     * request a predefined group of runtime permissions
     *
     * @param type permission group to request
     */
    public void requestPermissions(int type) {
        // The type is also passed as the request code, so results come back with codes 0 to 6; any
        // other type requests nothing.
        if (type == 1) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }else if (type == 0) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }else if (type == 2) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.LOCATION_HARDWARE,Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
        }else if (type == 3) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 3);
        }else if (type == 4) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 4);
        }else if(type == 5){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
        }else if(type == 6){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BODY_SENSORS}, 6);
        }
    }

    public void requestPermissions(String[] permission,Context context) {
        // Requests only when Utils.hasPermissions returns false, and always uses request code 7.
        if(!Utils.hasPermissions(context,permission)){
        ActivityCompat.requestPermissions(this, permission, 7);}
    }


    public void startTimer(){
        // isTimeOut is cleared on every start, so an earlier expiry cannot cause a logout. If
        // TIME_OUT were 5, the countdown would run 300000 ms; onTick does nothing, and only
        // onFinish matters. A later call reuses the same timer, cancelling it and restarting it
        // from the full span.
        isTimeOut = false;
        if(mTimer == null) {
            mTimer = new CountDownTimer(TimeUnit.MINUTES.toMillis(Constants.TIME_OUT), 1000L) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    isTimeOut = true;
                }
            }.start();
        }else {
            stopTimer();
            mTimer.start();
        }
    }

    public void stopTimer(){
        mTimer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resetDisconnectTimer();
    }

    // Stop handler when activity not visible
    @Override
    public void onStop() {
        super.onStop();
        stopDisconnectTimer();
        LogUtils.LOGD("USER_INACTIVITY","Stop");
    }

    // Reset on user interaction
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        LogUtils.LOGD("USER_INACTIVITY","user intract");
        resetDisconnectTimer();
    }

    public void resetDisconnectTimer(){
        // Removing the pending callback before posting keeps at most one logout pending, so each
        // interaction moves the deadline to a full TIME_OUT from now.
        disconnectHandler.removeCallbacks(disconnectCallback);
        disconnectHandler.postDelayed(disconnectCallback, TimeUnit.MINUTES.toMillis(Constants.TIME_OUT));
    }

    public void stopDisconnectTimer(){
        disconnectHandler.removeCallbacks(disconnectCallback);
    }

    /**
     * Used only to schedule disconnectCallback; its handleMessage ignores every message.
     */
    private Handler disconnectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    Runnable disconnectCallback = new Runnable() {
        @Override
        public void run() {
            // Log the user out after the inactivity period
            doLogout();
        }
    };

    private void doLogout(){
        // Any exception from Utility.logout is logged and swallowed, so the posted callback does
        // not throw on the main thread.
        try {
            LogUtils.LOGD("USER_INTRACTION","Going to logout");
            Utility.logout(this,true);
        }catch (Exception e){
            LogUtils.LOGE("USER_INTRACTION","Unable to logout :: " + e.getMessage());
        }
    }
}
