package com.selbevan.vitals.belnovel.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belnovel.mobile.ocr.BelnovelOCRActivity;
import com.belnovel.mobile.ocr.OCRPeripheral;
import com.prinevio.ichframework.BaseFrameworkActivity;
import com.selbevan.vitals.belnovel.model.UserData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a meter's display from the camera (VitalSnap) with the SDK's BelnovelOCRActivity and hands
 * the reading to the vitals screen ("belnovel_listener", or "guided_belnovel_listener" in a guided
 * session) with "peripheral_type", "peripheral", "record" and the PNG bytes of the image ("image").
 */
public class VitalSnapActivity extends BaseFrameworkActivity {

    private OCRPeripheral peripheral;
    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        peripheral = (OCRPeripheral) getIntent().getSerializableExtra("peripheral");
        imageFile = new File(getCacheDir(), "vitalsnap.png");
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, BelnovelOCRActivity.class);
            intent.putExtra(BelnovelOCRActivity.PERIPHERAL_ID, peripheral.getPeripheralID());
            intent.putExtra(BelnovelOCRActivity.GLUCOSE_UNIT_KEY, UserData.getInstance().getPreferredGlucoseUnit());
            intent.putExtra(BelnovelOCRActivity.IMAGE_PATH, Uri.fromFile(imageFile).toString());
            startActivityForResult(intent, BelnovelOCRActivity.ACTION_READ_OCR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BelnovelOCRActivity.ACTION_READ_OCR && data != null && data.hasExtra(BelnovelOCRActivity.RECORD_KEY)) {
            Intent reading = new Intent(getIntent().getBooleanExtra("fromGuidedDashboard", false) ? "guided_belnovel_listener" : "belnovel_listener");
            reading.putExtra("peripheral_type", peripheral.getPeripheralType());
            reading.putExtra("peripheral", data.getSerializableExtra(BelnovelOCRActivity.PERIPHERAL_KEY));
            reading.putExtra("record", data.getSerializableExtra(BelnovelOCRActivity.RECORD_KEY));
            if (resultCode == RESULT_OK) reading.putExtra("image", readImage());
            LocalBroadcastManager.getInstance(this).sendBroadcast(reading);
        }
        finish();
    }

    /**
     * Null when the image could not be read.
     */
    private byte[] readImage() {
        byte[] bytes = new byte[(int) imageFile.length()];
        try (InputStream in = new FileInputStream(imageFile)) {
            int read = 0;
            for (int n; read < bytes.length && (n = in.read(bytes, read, bytes.length - read)) > 0; ) read += n;
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }
}
