/*
 * Writes Android bitmaps out as PNG files, either into the shared public DCIM folder under a name
 * the caller chooses or into the app's private files folder under a fresh random name. Both
 * methods print the stack trace of an I/O failure and carry on instead of throwing. Each closes
 * its stream in a finally block, so the stream is released whether the write succeeds or fails.
 */
package com.belnovel.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.belnovel.mobile.BelnovelMobile;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class BitmapUtil {

    /**
     * Joined to the caller's name with a hyphen, so imgName "cover" becomes vsnap-cover.png.
     */
    protected static final String FILE_OUTPUT_PREFIX = "vsnap";

    private static final String LOG_TAG = "Module7Interface";
    protected static Log Log = new Log(true);

    public static void saveBitmapToStorage(Bitmap bitmap, String imgName) {
        // A null bitmap is ignored silently, and no file is created.
        if (bitmap == null) return;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole image is encoded into memory first, so the file is opened only after encoding
        // has finished.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), FILE_OUTPUT_PREFIX + "-" + imgName + ".png");

        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            out.write(bytes.toByteArray());
        } catch (Exception err) {
            err.printStackTrace();
        } finally {
            // out stays null when the file could not be opened, and then there is nothing to flush
            // or close.
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "silly out close error");
                    e.printStackTrace();
                }
            }
        }
    }

    public static File saveBitmapToPrivateStorage(Bitmap bitmap) {
        Context context = BelnovelMobile.getApplicationContext();

        // Names are random UUIDs, and the loop below draws a new one only on an exact clash with
        // an existing private file name.
        String imgName = UUID.randomUUID().toString() + ".png";
        List<String> fileList = Arrays.asList(context.fileList());

        while (fileList.contains(imgName)) {
            imgName = UUID.randomUUID().toString() + ".png";
        }

        OutputStream out = null;
        File file = null;
        try {
            out = BelnovelMobile.getApplicationContext().openFileOutput(imgName, Context.MODE_PRIVATE);
            // Encodes straight into the private file stream. A null bitmap throws here, the catch
            // returns null, and the finally block still closes the stream.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            file = new File(context.getFilesDir(), imgName);
        } catch (Exception err) {
            err.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "silly out close error");
                    e.printStackTrace();
                }
            }
        }

        return file;
    }

}
