package com.prinevio.ichframework.Utills.FileManagerUtils;

import android.content.Context;
import android.content.Intent;

import com.prinevio.ichframework.Utills.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Purpose: opens a downloaded file in an app that views its type (found from the file's
 * extension).
 */
public class FileOpen {

    public static void openFile(Context context, File file) throws IOException {
        if (!file.exists()) throw new IOException("No such file: " + file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUtils.getUriForFile(context, file), FileUtils.getMimeType(file));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, file.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
