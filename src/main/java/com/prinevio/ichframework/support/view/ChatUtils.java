/*
 * Opens chat attachments, downloading them first when needed, and shows a non-cancelable progress
 * dialog for downloads and for multi-file sends. displayAttachment looks in the Downloads
 * directory for a file named from the url: if it is there, showAttachment opens it; if not, the
 * dialog is shown and a Downloader is started. The Downloader callback posts a Bundle to handler,
 * which passes it to handleMsg on the looper of the thread that built this object; there the
 * dialog is dismissed and either the file is opened or a failure toast is shown. The dialog's
 * progress bar and text views are kept in fields so that updateProgress can drive them across
 * calls.
 */
package com.prinevio.ichframework.support.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.FileUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.inbox.helper.Downloader;

import java.io.File;

public class ChatUtils {

    /**
     * Set by showProgressDialog from the dialog layout; null before the first dialog, which makes
     * updateProgress do nothing.
     */
    private TextView downloadStatus;
    private ProgressBar p;
    private TextView progressTitle;
    /**
     * Total number of files for the sending dialog; zero hides the count line.
     */
    private int fileCount = 0;
    private TextView txtViewFileCount;
    /**
     * The file currently being sent, starting at 1 and advanced by updateProgress; the value is
     * kept across dialogs on the same instance.
     */
    private int actualFileSendingCount = 1;
    private Dialog dialog;
    private Context ctx;

    public ChatUtils(Context context) {
        progressTitle = null;
        downloadStatus = null;
        p = null;
        this.ctx = context;
    }

    public void showAttachment(String url, String content_type, String name) {
        File imgFile = null;
        try {
            imgFile = new File(Environment.getExternalStorageDirectory()
                    + File.separator + Environment.DIRECTORY_DOWNLOADS, name);
            if (content_type == null || content_type.contains("application/*")) {
                Utility.viewDocument(ctx, url);
            } else {
                viewMedia(imgFile, content_type);
            }
        } catch (ActivityNotFoundException e) {
            showFileErrorMsg();
        } catch (Exception e) {
            showFileErrorMsg();
            Utility.viewDocument(ctx, url);

        }
    }

    /**
     * Hands a file uri and the given MIME type to any app that can view it; nothing starts when
     * ctx is null.
     */
    private void viewMedia(File file, String type) {
        Uri imgURI = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(imgURI, type);
        if (ctx != null) ctx.startActivity(intent);
    }


    private void showFileErrorMsg() {
        if (ctx != null)
            Toast.makeText(ctx,
                    R.string.unable_to_open_file, Toast.LENGTH_SHORT).show();
    }

    /**
     * Progress goes to the bar and status text last created by showProgressDialog, which the
     * displayAttachment path shows before this runs. Both outcomes post to handler first and then
     * notify the caller's callback, which must not be null.
     */
    public void download(final String url, final String content_type, final String name,
                         final Downloader.DownloadCompleteCallback callback) {
        Downloader d = new Downloader(ctx);
        d.setProgressBar(p, downloadStatus);
        d.downloadFromDlMangr(url, name);
        d.setCallbackListener(new Downloader.DownloadCompleteCallback() {

            @Override
            public void onDownloadComplete() {
                // The outcome travels in the bundle's "what" key rather than Message.what: 1 means
                // done and 0 means failure.
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("what", 1);
                bundle.putString("url", url);
                bundle.putString("content_type", content_type);
                bundle.putString("fName", name);
                msg.setData(bundle);
                handler.sendMessage(msg);
                callback.onDownloadComplete();
            }

            @Override
            public void onDownloadFail() {
                // This failure bundle has no content_type, so handleMsg receives null for it, and
                // the failure path does not read it.
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("what", 0);
                bundle.putString("url", url);
                bundle.putString("fName", name);
                msg.setData(bundle);
                handler.sendMessage(msg);
                callback.onDownloadFail();
            }
        });
    }

    /**
     * Same flow as the four-argument download. Progress likewise goes to this.p from
     * showProgressDialog, and here the failure bundle also carries content_type.
     */
    public void download(final String url, final String content_type, final String name, ProgressBar p,
                         final Downloader.DownloadCompleteCallback callback) {
        Downloader d = new Downloader(ctx);
        d.setProgressBar(this.p, downloadStatus);
        d.downloadFromDlMangr(url, name);
        d.setCallbackListener(new Downloader.DownloadCompleteCallback() {

            @Override
            public void onDownloadComplete() {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("what", 1);
                bundle.putString("url", url);
                bundle.putString("content_type", content_type);
                bundle.putString("fName", name);
                msg.setData(bundle);
                handler.sendMessage(msg);
                callback.onDownloadComplete();
            }

            @Override
            public void onDownloadFail() {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("what", 0);
                bundle.putString("url", url);
                bundle.putString("content_type", content_type);
                bundle.putString("fName", name);
                msg.setData(bundle);
                handler.sendMessage(msg);
                callback.onDownloadFail();
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * this ChatUtils, and that thread must have one. handleMsg runs there even when the download
     * callback arrives on another thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle != null) {
                String url = (String) bundle.get("url");
                String type = (String) bundle.get("content_type");
                String name = (String) bundle.get("fName");
                int what = bundle.getInt("what");
                handleMsg(what, url, type, name);
            }
        }
    };

    /**
     * Can be called repeatedly. Clearing the reference lets the next showProgressDialog build a
     * fresh dialog.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Decides between opening and downloading: true only if a file named by FileUtils.getName(url)
     * already exists in the Downloads directory of external storage.
     */
    public boolean checkStatus(String url) {
        boolean isDownloaded = false;
        String fileName = FileUtils.getName(url);
        File imgFile = new File(Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_DOWNLOADS, fileName);
        isDownloaded = imgFile.exists();
        return isDownloaded;
    }

    /**
     * Opens an existing download directly, and otherwise shows the downloading dialog and starts
     * the download. Failures raised during the call are logged and close any dialog.
     */
    public void displayAttachment(final String url,
                                  final String content_type, final String name, Downloader.DownloadCompleteCallback callback) {
        try {
            if (checkStatus(url)) {
                showAttachment(url, content_type, name);
            } else {
                downloadCall(url, content_type, name, callback);
            }
        } catch (Exception e) {
            LogUtils.LOGE("CHATUTILS", "displayAttachment() " + e.getMessage());
            e.printStackTrace();
            dismissDialog();
        }

    }

    public void displayAttachment(final String url,
                                  final String content_type, final String name, ProgressBar p, Downloader.DownloadCompleteCallback callback) {
        try {
            if (checkStatus(url)) {
                showAttachment(url, content_type, name);
            } else {
                downloadCall(url, content_type, name, p, callback);
            }
        } catch (Exception e) {
            LogUtils.LOGE("CHATUTILS", "displayAttachment() " + e.getMessage());
            e.printStackTrace();
            dismissDialog();
        }

    }

    private void downloadCall(final String url, final String content_type, final String name,
                              Downloader.DownloadCompleteCallback callback) {
        downloadFile(url, content_type, name, callback);
    }

    private void downloadCall(final String url, final String content_type, final String name, ProgressBar p,
                              Downloader.DownloadCompleteCallback callback) {
        downloadFile(url, content_type, name, p, callback);
    }

    private void downloadFile(final String url, final String content_type, final String name,
                              Downloader.DownloadCompleteCallback callback) {
        showDownloadingDialog(url, content_type, name, callback);
    }

    private void downloadFile(final String url, final String content_type, final String name, ProgressBar progressbar,
                              Downloader.DownloadCompleteCallback callback) {
        showDownloadingDialog(url, content_type, name, progressbar, callback);
    }

    /**
     * Inflates a new layout on each call and rebinds p and the text views to it, so updateProgress
     * always drives the newest dialog. With fileCount 3, the count line starts as "1/3".
     */
    private void showProgressDialog(boolean isDownload, String title) {

        View view = ((LayoutInflater) ctx.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.inbox_download_progressbar_layout, null);
        p = (ProgressBar) view.findViewById(R.id.progressBar);
        progressTitle = (TextView) view.findViewById(R.id.txtViewTitle);
        downloadStatus = (TextView) view.findViewById(R.id.txtViewProgress);
        txtViewFileCount = (TextView) view.findViewById(R.id.txtViewFileCount);

        if (fileCount > 0) {
            txtViewFileCount.setVisibility(View.VISIBLE);
            StringBuilder fileuploadingCount = new StringBuilder();
            fileuploadingCount.append("1").append("/").append(fileCount);
            txtViewFileCount.setText(fileuploadingCount);
        } else {
            txtViewFileCount.setVisibility(View.GONE);
            txtViewFileCount.setText("");
        }

        progressTitle.setText(title);

        // Any earlier dialog is closed so that only one is shown at a time.
        if (dialog != null) {
            dismissDialog();
        }

        dialog = new Dialog(ctx, R.style.my_inbox_DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // The width comes from a dimension resource and the height wraps the content, with the
        // dialog centered.
        lp.width = (int) ctx.getResources().getDimension(R.dimen.progress_dlg_width);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        // Not cancelable, so back presses and outside touches leave it open until dismissDialog
        // runs.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    private void showDownloadingDialog(String url, String content_type, final String name,
                                       Downloader.DownloadCompleteCallback callback) {

        showProgressDialog(true, ctx.getResources().getString(R.string.downloading));
        download(url, content_type, name, callback);
    }

    private void showDownloadingDialog(String url, String content_type, final String name, ProgressBar progressbar,
                                       Downloader.DownloadCompleteCallback callback) {

        showProgressDialog(true, ctx.getResources().getString(R.string.downloading));
        download(url, content_type, name, progressbar, callback);
    }

    /**
     * Has the same effect as the four-argument showDownloadingDialog: it shows the downloading
     * dialog and starts the download.
     */
    private void showProgressbar(String url, String content_type, final ProgressBar progressbar, final String name,
                                 Downloader.DownloadCompleteCallback callback) {

        showProgressDialog(true, ctx.getResources().getString(R.string.downloading));
        download(url, content_type, name, callback);
    }

    /**
     * fileCount is set before the dialog is built because showProgressDialog reads it for the
     * count line.
     */
    public void showSendingFileStatusDialog(int totalFileCount) {
        try {
            fileCount = totalFileCount;
            showProgressDialog(false, ctx.getResources().getString(R.string.sending));
        } catch (Exception e) {
            LogUtils.LOGE("CHATUTILS", "showSendingFileStatusDialog() " + e.getMessage());
            e.printStackTrace();
            dismissDialog();
        }
    }

    /**
     * progress is a percentage, and reaching 100 advances the file counter while more files
     * remain. With fileCount 3, the first 100 shows "2/3", the second shows "3/3", and later ones
     * leave it there.
     */
    public void updateProgress(int progress) {
        if (p != null && downloadStatus != null) {
            p.setProgress(progress);
            downloadStatus.setText(String.valueOf(progress));
            downloadStatus.append("%");

            if (progress == 100) {
                if (fileCount > actualFileSendingCount) {
                    actualFileSendingCount++;
                    StringBuilder fileuploadingCount = new StringBuilder(String.valueOf(actualFileSendingCount));
                    fileuploadingCount.append("/").append(fileCount);
                    LogUtils.LOGE("LOG_PRO", fileuploadingCount.toString());
                    txtViewFileCount.setText(fileuploadingCount);
                }
            }

        }
    }


    /**
     * A value of 1 closes the dialog and opens the file, 0 shows the failure toast and closes the
     * dialog, and any other value does nothing. Errors from opening the file become a long toast.
     */
    private void handleMsg(int what, String url, String content_type, String name) {
        try {
            if (what == 1) {
                dismissDialog();
                showAttachment(url, content_type, name);
                checkStatus(url);
            } else if (what == 0) {
                if (ctx != null)
                    Toast.makeText(ctx,
                            R.string.download_fail_msg, Toast.LENGTH_SHORT).show();
                dismissDialog();

            }
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(ctx, R.string.activity_not_show_attachment_error, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(ctx, R.string.activity_not_show_attachment_error, Toast.LENGTH_LONG).show();
        }

    }

}
