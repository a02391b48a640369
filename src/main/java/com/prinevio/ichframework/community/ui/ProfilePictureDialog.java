package com.prinevio.ichframework.community.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Window;
import android.widget.ImageView;

/**
 * Shows a picture (a profile or event picture) enlarged in a dialog; a tap closes it.
 */
public class ProfilePictureDialog {

    private final Context context;

    public ProfilePictureDialog(Context context) {
        this.context = context;
    }

    public void PictureDialog(Bitmap bitmap) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        image.setImageBitmap(bitmap);
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(image);
        dialog.show();
    }
}
