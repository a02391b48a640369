/*
 * Runs one OCR meter reading and returns it to the caller. onCreate checks OCR access and reads
 * the peripheral id, an optional glucose unit and an optional image path from the launching
 * intent. An unknown id shows a dialog that cancels the activity. A known id goes through the
 * camera permission check and then startOCR, which builds the controller and adds its fragment to
 * ocr_container. When a reading completes, the listener puts the peripheral, the record and, if a
 * path was given, the saved PNG path into the result intent, then finishes.
 */
package com.belnovel.mobile.ocr;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.belnovel.common.Log;
import com.belnovel.mobile.PackageAccess;
import com.belnovel.mobile.record.Record;
import com.belnovel.mobile.record.Unit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * BelnovelOCRActivity is a stock activity that can be used to present a Belnovel OCR interaction to the user.
 */
public class BelnovelOCRActivity extends Activity {

    /**
     * Key for storing the glucose unit information in an Extras.
     */
    public static final String GLUCOSE_UNIT_KEY = "gluecose_unit_key";
    /**
     * Key for storing the peripheral ID in an Extras.
     */
    public static final String PERIPHERAL_ID = "peripheral_id";
    /**
     * Key for storing a converged {@link Record} in an Extras between activities.
     */
    public static final String RECORD_KEY = "record";
    /**
     * Key for fetching the path of the image saved by OCR to display it on the resulting activity.
     */
    public static final String IMAGE_KEY = "image";
    /**
     * Key for passing the path the captured image should be written to.
     */
    public static final String IMAGE_PATH = "image_path";

    /**
     * Request code that onRequestPermissionsResult matches to tell this activity's camera request
     * apart from others.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 98;

    public static final int ACTION_READ_OCR = 99;
    /**
     * Result code used when the PNG cannot be written. It differs from RESULT_OK (-1) and
     * RESULT_CANCELED (0), so callers can tell the cases apart.
     */
    public static final int ERROR_WRITING_FILE = 10;
    /**
     * Key for storing an {@link OCRPeripheral} in an Extras between activities.
     */
    public static final String PERIPHERAL_KEY = "peripheral";

    /**
     * Stays null until the first startOCR. That call creates the controller and injects the
     * fragment, and any later call only restarts OCR.
     */
    private BelnovelOCRController ocr;

    private AlertDialog peripheralDialog;

    private int peripheralId = -1;
    private Unit.Glucose glucoseUnit = null;
    private Uri imageUri;

    private Log log = new Log(true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PackageAccess.hasAccess(PackageAccess.Feature.OCR)) {
            PackageAccess.throwAccessException(PackageAccess.Feature.OCR);
        }

        Bundle args = getIntent().getExtras();
        setContentView(R.layout.activity_ocr);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Bundle.getInt yields 0 when the key is absent, and that value is then checked by the
        // same peripheral lookup.
        peripheralId = args.getInt(PERIPHERAL_ID);
        // A null unit later selects the controller factory that takes no unit.
        glucoseUnit = args.containsKey(GLUCOSE_UNIT_KEY) ? (Unit.Glucose) args.get(GLUCOSE_UNIT_KEY) : null;
        String path = getIntent().getStringExtra(IMAGE_PATH);
        if (path != null) {
            // Only imageUri.getPath() is used later, as the destination file for the captured
            // bitmap.
            imageUri = Uri.parse(path);
        } else {
            imageUri = null;
        }
        // This check has to come before startOCR, because initWithPeripheralId throws
        // IllegalArgumentException for an unknown id.
        if (OCRPeripheral.getPeripheralForID(peripheralId) == null) {
            peripheralDialog = new AlertDialog.Builder(this)
                    .setMessage("Peripheral Id not recognized")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            setResult(Activity.RESULT_CANCELED);
                            BelnovelOCRActivity.this.finish();
                        }
                    }).create();
            peripheralDialog.show();
        } else {
            requestCameraPermissions();
        }

    }

    /**
     * Kept as a field because the controller holds its listener only through a WeakReference.
     * Without this strong reference, callbacks could be dropped silently.
     */
    private final BelnovelOCRResultListener resultListener = new BelnovelOCRResultListener() {
        @Override
        public void didProcessResult(VitalSnapResult aVitalSnapResult) {
        }

        @Override
        public void didCompleteReading(Record r, Bitmap aBitmap, OCRPeripheral peripheral) {
            Intent data = new Intent();
            data.putExtra(PERIPHERAL_KEY, peripheral);
            data.putExtra(RECORD_KEY, r);

            // The code stays RESULT_OK unless opening or compressing the file throws.
            int code;
            if (imageUri == null) {
                code = RESULT_OK;
            } else {
                code = RESULT_OK;
                File pictureFileCache = new File(imageUri.getPath());
                FileOutputStream out = null;

                try {
                    out = new FileOutputStream(pictureFileCache);
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    aBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    // The path is added only after compress returns without an exception.
                    data.putExtra(IMAGE_KEY, imageUri.getPath());
                } catch (Exception e) {
                    log.e(e);
                    // On failure the intent still carries the record and peripheral, and only
                    // IMAGE_KEY is missing.
                    code = ERROR_WRITING_FILE;
                } finally {
                    if (out != null) {
                        try {
                            // A close failure is logged but does not change the result code.
                            out.close();
                        } catch (IOException e) {
                            log.e(e);
                        }
                    }
                }
            }

            setResult(code, data);
            finish();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the unknown-id dialog so it does not outlive the activity's window.
        if (this.peripheralDialog != null) {
            this.peripheralDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.REQUEST_CAMERA_PERMISSION) {
            // Call super class to handle not requested permission request...
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // An empty grantResults array, which Android delivers when the request is interrupted,
            // is treated as a denial.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this.getApplicationContext(), "Camera permission denied!", Toast.LENGTH_LONG).show();
                setResult(Activity.RESULT_CANCELED);
                this.finish();
            } else {
                startOCR();
            }
        }
    }


    private void requestCameraPermissions() {
        // Before Android M, permissions are granted at install time, so OCR starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startOCR();
            } else {
                this.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }
        } else {
            startOCR();
        }
    }

    private void startOCR() {
        if (ocr == null) {
            initPeripheral();
            ocr.injectOCRFragment(getFragmentManager().beginTransaction(), R.id.ocr_container).commit();
        } else {
            ocr.restartOCR();
        }
    }

    /**
     * Precondition: onCreate has already found peripheralId among the supported peripherals, so
     * this factory does not throw here.
     */
    private void initPeripheral() {
        if (glucoseUnit != null) {
            ocr = BelnovelOCRController.initWithPeripheralId(peripheralId, glucoseUnit);
        } else {
            ocr = BelnovelOCRController.initWithPeripheralId(peripheralId);
        }
        ocr.setListener(resultListener);
    }
}
