/*
 * Checks single runtime permissions and, when one is missing, requests a group of permissions
 * under a fixed request code and returns false. The caller then has to wait for the activity's
 * permission result, which arrives with that same code. requestPermissions holds the mapping from
 * codes to permission sets.
 */
package com.prinevio.ichframework.inbox;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.prinevio.ichframework.Utills.LogUtils;

public class PermissionUtils {
    /**
     * A missing camera permission requests code 0, which also asks for storage read and write in
     * the same dialog.
     */
    public static boolean hasCameraPermission(Activity ctx) {
        if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(ctx, 0);
            return false;
        }
        return true;
    }

    public static boolean hasExternalSDPermission(Activity ctx) {
        if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(ctx, 5);
            return false;
        }
        return true;
    }

    public static boolean hasExternalManageDocumentPermission(Activity ctx) {
        if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(ctx, 8);
            return false;
        }
        return true;
    }

    /**
     * Wraps the request so that any exception is only logged and the caller still receives false.
     */
    private static void requestPermission(Activity ctx, int rq) {
        try {
            requestPermissions(ctx, rq);
        } catch (Exception e) {
            LogUtils.LOGE("PERMISSION", " requestPermission() " + e.getMessage());
        }
    }
    /**
     * Codes 0 to 6 and 8 each map to a set of permissions and are reused as the request code; any
     * other code, including 7, requests nothing.
     */
    public static void requestPermissions(Activity ctx, int rq) {
        if (rq == 1) {
            ActivityCompat.requestPermissions(ctx, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        } else if (rq == 0) {
            ActivityCompat.requestPermissions(ctx, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else if (rq == 2) {
            ActivityCompat.requestPermissions(ctx, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, "android.permission.LOCATION_HARDWARE", Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
        } else if (rq == 3) {
            ActivityCompat.requestPermissions(ctx, new String[]{Manifest.permission.RECORD_AUDIO}, 3);
        } else if (rq == 4) {
            ActivityCompat.requestPermissions(ctx, new String[]{Manifest.permission.CALL_PHONE}, 4);
        } else if (rq == 5) {
            ActivityCompat.requestPermissions(ctx, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
        } else if (rq == 6) {
            ActivityCompat.requestPermissions(ctx, new String[]{Manifest.permission.BODY_SENSORS}, 6);
        } else if (rq == 8) {
            ActivityCompat.requestPermissions(ctx, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 8);
        }
    }

}
