package com.selbevan.scrapbook.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Picture helpers of the scrapbook.
 */
public class ScrapbookUtils {

    /**
     * Decodes the picture file at a reduced size, no smaller than about width x height, so
     * thumbnails of camera photos do not take full-size bitmaps.
     */
    public static Bitmap shrinkBitmap(String file, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        int heightRatio = (int) Math.ceil(options.outHeight / (float) height);
        int widthRatio = (int) Math.ceil(options.outWidth / (float) width);
        if (heightRatio > 1 || widthRatio > 1) {
            options.inSampleSize = Math.max(heightRatio, widthRatio);
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file, options);
    }
}
