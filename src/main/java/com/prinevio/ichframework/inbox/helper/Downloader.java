/*
 * Downloads a URL through the system DownloadManager into the public Downloads folder and reports
 * progress and outcome. downloadFromDlMangr records the target file name, enqueues the request and
 * starts a background thread that polls the download's row until it succeeds, fails or disappears.
 * Each poll computes a percentage that update posts to handler, which writes it to the optional
 * progress bar and label. Completion and failure reach the DownloadCompleteCallback on that
 * polling thread, so listeners that touch views must switch threads themselves. The views and the
 * listener are read on every poll, so they should be set before the download starts.
 */
package com.prinevio.ichframework.inbox.helper;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.FileUtils;
import com.prinevio.ichframework.Utills.LogUtils;

import java.io.File;

public class Downloader {
    private Context ctx = null;
    private DownloadManager dMgr = null;
    private boolean isDownloading = true;
    private ProgressBar progressbar = null;
    private TextView downloadStatus = null;
    private DownloadCompleteCallback downloadCompleteListener = null;
    Handler handlerDelay = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            try {
                // builds a view intent for the downloaded file
                File file = new File(Environment.getExternalStorageDirectory() + File.separator
                        + Environment.DIRECTORY_DOWNLOADS, fileName);
                Uri path = Uri.fromFile(file);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                String type = FileUtils.getMimeType(file);
                intent.setDataAndType(path, type);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(ctx, R.string.activity_not_show_attachment_error, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(ctx, R.string.activity_not_show_attachment_error, Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * constructs the Downloader, which lets it touch views when that is the main thread.
     * Constructing on a thread without a Looper throws. msg.what carries the percentage, and
     * values above 100 are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {

            final int progress = msg.what;
            if (progressbar != null && progress <= 100) {
                progressbar.setProgress(progress);
            }
            if (downloadStatus != null && progress <= 100) {
                String percentage = getPercentage(progress);
                downloadStatus.setText(percentage);
            }
        }
    };
    private long enqueue;
    private String fileName;


    public Downloader(Context c) {
        ctx = c;
    }

    /**
     * Either view may be null, and the handler skips a null view, so progress can go to a bar, a
     * label, both or neither.
     */
    public void setProgressBar(ProgressBar progressBar, TextView statusTxt) {
        this.progressbar = progressBar;
        this.downloadStatus = statusTxt;

    }

    /**
     * Returns "success" as soon as the request is enqueued and polling has started, not when the
     * file arrives. "fail" means only that setup threw, for example because
     * DownloadManager.Request rejects a non-http(s) URI. The real outcome arrives later through
     * the callback.
     */
    public String downloadFromDlMangr(final String path, String newFileName) {
        String status = "success";
        try {
            // Must be set before getDownloadRequest, which names the destination file from this
            // field; getPathFromCursor also falls back to it.
            this.fileName = newFileName;
            dMgr = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
            final DownloadManager.Request request = getDownloadRequest(path);
            final long downloadId = dMgr.enqueue(request);

            new Thread(new Runnable() {

                @Override
                public void run() {

                    // A local flag, separate from the field of the same name: only a success or
                    // failure status clears it, and a missing row breaks out of the loop directly.
                    boolean isDownloading = true;
                    while (isDownloading) {

                        DownloadManager.Query q = new DownloadManager.Query();
                        q.setFilterById(downloadId);

                        // Stops polling when the query returns no row for downloadId, e.g. after
                        // the download is cancelled or removed.
                        Cursor cursor = dMgr.query(q);
                        if (cursor == null || !cursor.moveToFirst()) {
                            if (cursor != null) {
                                cursor.close();
                            }
                            // A row that has vanished is reported to the listener the same way as
                            // a failed download.
                            if (downloadCompleteListener != null) {
                                downloadCompleteListener.onDownloadFail();
                            }
                            break;
                        }
                        int bytes_downloaded = cursor.getInt(cursor
                                .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int bytes_total = cursor.getInt(cursor
                                .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                        // On success the listener is notified before the final progress update is
                        // posted, so the last percentage can reach the view after
                        // onDownloadComplete has run.
                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                            isDownloading = false;

                            String downPath = getPathFromCursor(cursor);
                            showDownload(downPath);

                        } else if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                            isDownloading = false;

                            if (downloadCompleteListener != null) {
                                downloadCompleteListener.onDownloadFail();
                            }
                        }

                        // A total of 0 is replaced with 1 so the division below cannot throw
                        // ArithmeticException.
                        if (bytes_total == 0) {
                            bytes_total = 1;
                        }
                        // Multiplying by the long 100l before dividing avoids int overflow: with
                        // 30,000,000 of 40,000,000 bytes done, 3,000,000,000 / 40,000,000 = 75,
                        // whereas the int product would exceed 2,147,483,647.
                        int progress = (int) ((bytes_downloaded * 100l) / bytes_total);

                        update(progress);
                        cursor.close();
                    }

                }
            }).start();

        } catch (Exception e) {
            status = "fail";
            LogUtils.LOGE("Downloader", "download path :: " + e.getMessage());
            e.printStackTrace();
        }

        return status;
    }

    private String getPathFromCursor(final Cursor c) {
        try {
            String filepath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String path = null;
            if (filepath != null) {
                Uri uri = Uri.parse(filepath);
                File goForwardComm = new File(uri.getPath());
                path = goForwardComm.getAbsolutePath();
            }
            LogUtils.LOGD("Downloader", "download path :: " + path);
            return path;
        } catch (Exception e) {
            LogUtils.LOGD("Downloader", " getPathFromCursor() :: " + e.getMessage());
        }
        return fileName;
    }

    protected void showDownload(final String path) {
        if (downloadCompleteListener != null) {
            downloadCompleteListener.onDownloadComplete();
        }
    }

    /**
     * Saves to fileName inside the public Downloads directory, so fileName must already be set.
     * The notification stays visible during the download and after it completes, and the file is
     * exposed to the media scanner.
     */
    private DownloadManager.Request getDownloadRequest(String path) {
        Uri uri = Uri.parse(path);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDescription("Selbevan");
        request.setTitle("Download");
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        return request;
    }

    /**
     * Called on the polling thread; sending the value as the message's what field moves the view
     * update onto handler's thread.
     */
    protected void update(int progress) {
        handler.sendEmptyMessage(progress);
    }

    /**
     * Puts a space before the sign, so 42 becomes "42 %".
     */
    protected String getPercentage(int progress) {
        return new StringBuilder(String.valueOf(progress)).append(" %").toString();
    }

    public void setCallbackListener(DownloadCompleteCallback listener) {
        this.downloadCompleteListener = listener;
    }

    public interface DownloadCompleteCallback {

        void onDownloadComplete();

        void onDownloadFail();

    }
}
