package com.prinevio.ichframework.livehelp.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prinevio.ichframework.restcomm.RestcommIncallService;

import java.util.ArrayList;

/**
 * Invisible step between the call window (a service) and the picture picker: opens the picker
 * and hands the chosen pictures, or null when cancelled, to the running call service.
 */
public class ShareImageSelectionTrigerActivity extends Activity {

    /**
     * Receives the pictures picked for sharing in a call.
     */
    public interface OnImageSelectionListener {
        void onImagesSelection(ArrayList<CustomGallery> list, boolean isCamera);
    }

    private static final int PICK_IMAGES = 1;
    public static ShareImageSelectionTrigerActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Action.ACTION_MULTIPLE_PICK).setPackage(getPackageName()), PICK_IMAGES);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<CustomGallery> list = null;
        String[] paths = data != null ? data.getStringArrayExtra("all_path") : null;
        if (resultCode == RESULT_OK && paths != null && paths.length > 0) {
            list = new ArrayList<>();
            for (String path : paths) {
                CustomGallery image = new CustomGallery();
                image.sdcardPath = path;
                list.add(image);
            }
        }
        OnImageSelectionListener listener = InCallService.getInstance() != null ? InCallService.getInstance() : RestcommIncallService.getInstance();
        if (listener != null) {
            listener.onImagesSelection(list, false);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}
