package com.prinevio.ichframework.community.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a picture (a profile or event picture) enlarged in a dialog; a tap closes it.
 */
public class ProfilePictureDialog {

    private final Context context;

    public ProfilePictureDialog(Context context) {
        this.context = context;
    }

    public void PictureDialog(Bitmap bitmap) {
        show(bitmap, null);
    }

    /** Shows the picture at the given URL, loaded by the ImageLoader the callers set up. */
    public void PictureDialog(String imageUrl) {
        show(null, imageUrl);
    }

    private void show(Bitmap bitmap, String imageUrl) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        if (imageUrl != null) {
            ImageLoader.getInstance().displayImage(imageUrl, image);
        } else {
            image.setImageBitmap(bitmap);
        }
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(image);
        dialog.show();
    }
}
