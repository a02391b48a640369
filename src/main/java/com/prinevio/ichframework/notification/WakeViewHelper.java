/*
 * Shows a single overlay window with a message and two buttons, Snooze and View, on top of other
 * apps. A static mView tracks the one overlay: alertWindow adds it and plays a sound through
 * GuidedSessionNotificationHelper only while mView is null, and removeView takes it off the
 * WindowManager and resets it. The buttons call removeView and then hand off to
 * GuidedSessionNotificationHelper's snooze or openApp; View also stops the sound first through
 * clearResources.
 */
package com.prinevio.ichframework.notification;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.prinevio.ichframework.R;

/*
Alert window helper that shows a prompt as an overlay window.
 */
public class WakeViewHelper {
    /**
     * Non-null means an overlay is showing or being set up, which blocks every new alert until
     * removeView or clearResources resets it.
     */
    private static android.view.View mView;
    private static final int OVERLAY_PERMISSION_CODE = 300;

    private static void addView(Context ctx) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.canDrawOverlays(ctx);
        }

    }

    public static void alertWindow(Context ctx, String msg) {
        // A second alert while one is showing is dropped, not queued.
        if (mView != null)
            return;
        if (hasOverlayPermission(ctx)) {

            alertWindow1(ctx, msg);
            // The sound starts only after alertWindow1 has run.
            GuidedSessionNotificationHelper.playSound(ctx);

        }
    }

    private static boolean hasOverlayPermission(Context ctx) {
        // Both branches set true, so alertWindow always goes on to show the view.
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ret = true;

        } else
            ret = true;
        return ret;
    }


    private static void initVies(View view, String message) {
        final TextView textView = (TextView) view.findViewById(R.id.msg);
        textView.setText(message);

        Button btnSnooze = (Button) view.findViewById(R.id.btnSnooze);

        // Snooze takes the overlay away but leaves stopping the sound to
        // GuidedSessionNotificationHelper.snooze.
        btnSnooze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snooze(view.getContext());
            }
        });

        Button btnOpen = (Button) view.findViewById(R.id.btnView);

        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToApp(view.getContext());
            }
        });

    }

    private static void goToApp(Context ctx) {

        // The view is removed before clearResources nulls mView; in the reverse order removeView
        // would find null and leave the window attached.
        removeView(ctx);
        clearResources();
        GuidedSessionNotificationHelper.openApp(ctx);
    }

    private static void snooze(Context ctx) {
        removeView(ctx);
        GuidedSessionNotificationHelper.snooze(ctx);
    }

    public static void removeView(Context ctx) {

        if (mView != null) {
            // Uses the context passed in to reach the WindowManager that holds the overlay.
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

            if (mView != null) {
                wm.removeView(mView);
                mView = null;
            }
        }
    }

    /**
     * mView is set before the WindowManager check, so if wm is null the method returns with mView
     * filled but nothing shown, and later alerts are blocked until clearResources runs.
     */
    static void alertWindow1(Context ctx,String msg) {
        if (mView != null)
            return;
        LayoutInflater inflater = (LayoutInflater)
                ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the layout for this dialog
        mView = inflater.inflate(R.layout.wakeup_alert_view, null);

        initVies(mView,msg);

        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

        if (wm == null)
            return;


        int LAYOUT_FLAG;
        // Before O the overlay uses TYPE_PHONE; from O an app overlay must use
        // TYPE_APPLICATION_OVERLAY, and the rest of the setup is the same.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            int id1 = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
            // Not focusable and not touch modal let keys and touches outside the box reach the app
            // underneath, watch-outside delivers ACTION_OUTSIDE to the view, and no-limits allows
            // it to extend past the screen edges.
            int id2 = (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(

                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    LAYOUT_FLAG,
                    id1 | id2,
                    PixelFormat.TRANSPARENT);

            wm.addView(mView, mLayoutParams);
        } else {
            int id1 = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            int id2 = (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(

                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    LAYOUT_FLAG,
                    id1 | id2,
                    PixelFormat.TRANSPARENT);

            wm.addView(mView, mLayoutParams);
        }

    }


    /**
     * Stops the sound and drops the reference without detaching the window, so callers remove the
     * view first, as goToApp does.
     */
    public static void clearResources() {
        GuidedSessionNotificationHelper.stopSound();
        mView = null;
    }

    /**
     * All state is static, so finalizing any instance stops the sound and clears the shared view
     * reference.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        clearResources();
    }
}
