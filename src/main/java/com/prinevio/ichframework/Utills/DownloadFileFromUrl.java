package com.prinevio.ichframework.Utills;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import androidx.fragment.app.FragmentActivity;

import com.prinevio.ichframework.Utills.FileManagerUtils.FileDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Purpose: downloads a PDF (the URL given to execute) into {@link Utils#FILE_PATH} under the given
 * name, then either hands it to an e-mail app (isEmail) or sends it to the system print service.
 */
public class DownloadFileFromUrl extends AsyncTask<String, Void, File> {

    private final FragmentActivity activity;
    private final boolean isEmail;
    private final String fileName;

    public DownloadFileFromUrl(FragmentActivity activity, boolean isEmail, String fileName, String url) {
        this.activity = activity;
        this.isEmail = isEmail;
        this.fileName = fileName;
    }

    @Override
    protected File doInBackground(String... urls) {
        File dir = new File(Utils.FILE_PATH);
        dir.mkdirs();
        File file = new File(dir, new File(fileName).getName());
        FileDownloader.downloadFile(urls[0], file);
        return file.length() > 0 ? file : null;
    }

    @Override
    protected void onPostExecute(final File file) {
        if (file == null || activity == null || activity.isFinishing()) {
            if (activity != null) Utils.showNetworkErrorMsg(activity);
            return;
        }
        if (isEmail) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf")
                    .putExtra(Intent.EXTRA_STREAM, FileUtils.getUriForFile(activity, file))
                    .putExtra(Intent.EXTRA_SUBJECT, file.getName())
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(send, file.getName()));
            return;
        }
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        printManager.print(file.getName(), new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancel,
                                 LayoutResultCallback callback, Bundle extras) {
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(file.getName())
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancel,
                                WriteResultCallback callback) {
                try (InputStream in = new FileInputStream(file);
                     OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (Exception e) {
                    callback.onWriteFailed(e.getMessage());
                }
            }
        }, null);
    }
}
