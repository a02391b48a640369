/*
 * Opens chat attachments from the device's public Downloads folder, downloading them first if they
 * are absent, and shows a progress dialog for downloads and outgoing file sends. displayAttachment
 * looks for the file by its URL-derived name. If the file is missing, it shows the dialog and
 * starts a Downloader, whose success or failure is posted as a Bundle with a what code to handler.
 * handleMsg then dismisses the dialog and opens the file or shows a failure toast. Each dialog
 * rebuilds the progress views, and one dialog is held at a time.
 */
package com.prinevio.ichframework.inbox.views;

import static com.prinevio.ichframework.Utills.LogUtils.LOGE;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.inbox.helper.Downloader;
import com.prinevio.ichframework.inbox.helper.Downloader.DownloadCompleteCallback;

import java.io.File;

public class ChatUtils {

  /**
   * Several methods check this for null before showing toasts or starting activities.
   */
  private Context ctx = null;

  private Dialog dialog = null;

  /**
   * p and downloadStatus are assigned by showProgressDialog and passed to each Downloader; they
   * stay null until a dialog has been shown.
   */
  private ProgressBar p = null;
  private TextView downloadStatus = null;
  private TextView progressTitle;
  public ChatUtils(Context ctx) {
    super();
    this.ctx = ctx;
  }

  /**
   * Builds the local path in Downloads from the name FileUtils.getName takes from the URL, then
   * chooses a viewer by the file's MIME type.
   */
  public void showAttachment(String url) {
    try {
      String fileName = FileUtils.getName(url);
      String path = Environment.getExternalStorageDirectory() + File
              .separator + Environment.DIRECTORY_DOWNLOADS;

      File file = new File(path, fileName);

      String type = FileUtils.getMimeType(file);
      if(type==null || type.contains("application/*")) {
        Utility.viewDocument(ctx, url);
      } else {
        viewMedia(file, type);
      }
    } catch (ActivityNotFoundException e) {
      // No app can handle the intent, so only the toast is shown.
      showFileErrorMsg();
    } catch (Exception e) {
      // Other failures show the toast and then still hand the URL to viewDocument.
      showFileErrorMsg();
      Utility.viewDocument(ctx, url);
    } finally {
    }
  }

  private void viewMedia(File file, String type) {
    Uri path = Uri.fromFile(file);
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(path, type);
    if(this.ctx!=null) {
      this.ctx.startActivity(intent);
    }
  }

  private void showFileErrorMsg() {
    if(this.ctx!=null) {
      Toast.makeText(ctx, R.string.unable_to_open_file, Toast.LENGTH_SHORT)
              .show();
    }
  }

  /**
   * Starts the download via downloadFromDlMangr, wired to the current dialog's bar and status
   * text. Its callback posts what 1 on success or 0 on failure, with the url, to handler, and then
   * calls the caller's callback.
   */
  public void download(String url, String fileName, DownloadCompleteCallback
          downloadCallback) {
    Downloader downloader = new Downloader(this.ctx);
    downloader.setProgressBar(p, downloadStatus);
    downloader.downloadFromDlMangr(url, fileName);
          downloader.setCallbackListener(new DownloadCompleteCallback() {

            @Override
            public void onDownloadComplete() {
              // Posting through handler moves dialog and viewer work onto the thread that built
              // this ChatUtils; the caller's callback runs on whichever thread Downloader uses.
              Message mg = new Message();
              Bundle bundle = new Bundle();
              bundle.putInt("what", 1);
              bundle.putString("url", url);
              mg.setData(bundle);
              handler.sendMessage(mg);
              downloadCallback.onDownloadComplete();
            }

            @Override
            public void onDownloadFail() {
              Message mg = new Message();
              Bundle bundle = new Bundle();
              bundle.putInt("what", 0);
              bundle.putString("url", url);
              mg.setData(bundle);
              handler.sendMessage(mg);
              downloadCallback.onDownloadFail();
            }
          });


  }

  /**
   * Same flow and message codes as the three-argument overload.
   */
  public void download(String url, String fileName, ProgressBar progress,
                       DownloadCompleteCallback downloadCallback) {
    Downloader downloader = new Downloader(this.ctx);
    downloader.setProgressBar(p, downloadStatus);
    downloader.downloadFromDlMangr(url, fileName);

      downloader.setCallbackListener(new DownloadCompleteCallback() {

        @Override
        public void onDownloadComplete() {
          Message mg = new Message();
          Bundle bundle = new Bundle();
          bundle.putInt("what", 1);
          bundle.putString("url", url);
          mg.setData(bundle);
          handler.sendMessage(mg);
          downloadCallback.onDownloadComplete();
        }

        @Override
        public void onDownloadFail() {
          Message mg = new Message();
          Bundle bundle = new Bundle();
          bundle.putInt("what", 0);
          bundle.putString("url", url);
          mg.setData(bundle);
          handler.sendMessage(mg);
          downloadCallback.onDownloadFail();
        }
      });

  }


  /**
   * Dismisses the dialog only if it is showing, but always drops the reference, so the next dialog
   * starts fresh.
   */
  public void dismissDialog() {
    if(this.dialog!=null) {
      if(dialog.isShowing())
      dialog.dismiss();
    }
    dialog = null;
  }

  /**
   * Checks existence by name only: any file of that name in Downloads counts as present.
   */
  public boolean checkStatus(String url) {
    boolean isExists = false;
    String fileName = FileUtils.getName(url);
    String path = Environment.getExternalStorageDirectory() + File
            .separator + Environment.DIRECTORY_DOWNLOADS;

    File file = new File(path, fileName);
    if(file.exists()) {
      isExists = true;
    }
    return isExists;
  }

  /**
   * Opens an existing copy at once. Otherwise it shows the downloading dialog and downloads, and
   * handleMsg opens the file when success arrives. Exceptions are logged and close the dialog.
   */
  public void displayAttachment(String url, DownloadCompleteCallback downloadCallback) {

    try {
      if(checkStatus(url)) {
        showAttachment(url);
      } else {
        downloadCall(url, downloadCallback);
      }
    } catch (Exception e) {
      LOGE("CHATUTILS", "displayAttachment() " + e.getMessage());
      e.printStackTrace();
      dismissDialog();
    } finally {

    }

  }

  /**
   * Same as the two-argument form, routed through the overloads that carry a ProgressBar.
   */
  public void displayAttachment(String url, ProgressBar progress,
                                DownloadCompleteCallback downloadCallback) {

    try {
      if(checkStatus(url)) {
        showAttachment(url);
      } else {
        downloadCall(url, progress, downloadCallback);
      }
    } catch (Exception e) {
      LOGE("CHATUTILS", "displayAttachment() " + e.getMessage());
      e.printStackTrace();
      dismissDialog();
    } finally {
    }

  }

  /**
   * The downloadCall and downloadFile overloads only derive the file name and forward, ending in
   * showDownloadingDialog.
   */
  private void downloadCall(String url, DownloadCompleteCallback
          downloadCallback) {
    String fileName = FileUtils.getName(url);
    downloadFile(url, fileName, downloadCallback);
  }

  private void downloadCall(String url, ProgressBar progress,
                            DownloadCompleteCallback downloadCallback) {
    String fileName = FileUtils.getName(url);
    downloadFile(url, fileName, progress, downloadCallback);
  }
  private void downloadFile(String url, String fileName, DownloadCompleteCallback
          downloadCallback) {
    showDownloadingDialog(url, fileName, downloadCallback);
  }

  private void downloadFile(String url, String fileName, ProgressBar progress,
                            DownloadCompleteCallback downloadCallback) {
    showDownloadingDialog(url, fileName, progress, downloadCallback);
  }

  /**
   * Builds a fresh centred dialog with a fixed width and a transparent background. It replaces p,
   * the title and status views and the file counter, and dismisses any earlier dialog first.
   */
  private void showProgressDialog(boolean isDownlod, String title) {
    LayoutInflater inflator = (LayoutInflater) this.ctx
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View rootLayout =
            inflator.inflate(R.layout.inbox_download_progressbar_layout, null);
     p = (ProgressBar) rootLayout.findViewById(R.id.progressBar);
    progressTitle = (TextView) rootLayout.findViewById(R.id.txtViewTitle);
    downloadStatus = (TextView) rootLayout.findViewById(R.id.txtViewProgress);
    txtViewFileCount = (TextView) rootLayout.findViewById(R.id.txtViewFileCount);
    // With fileCount above 0 the counter starts at "1/N", so 3 files shows "1/3"; otherwise it is
    // hidden. fileCount keeps the value from the last send dialog.
    if(fileCount > 0) {
    txtViewFileCount.setVisibility(View.VISIBLE);
    CharSequence fileCount = "1/" + this
            .fileCount;
      txtViewFileCount.setText(fileCount);
    }else {
      txtViewFileCount.setVisibility(View.GONE);
      txtViewFileCount.setText("");
    }
    progressTitle.setText(title);
    if(this.dialog!=null)
    this.dismissDialog();
    this.dialog = new Dialog(this.ctx, R.style.my_inbox_DialogSlideAnim);
    // requestWindowFeature must run before setContentView, or the dialog throws.
    this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(rootLayout);
    int width = (int) ctx.getResources().getDimension(R.dimen
            .progress_dlg_width);
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    // Copies the window's current attributes so that only width, height and gravity change.
    lp.copyFrom(this.dialog.getWindow().getAttributes());
    lp.width = width;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    lp.gravity = Gravity.CENTER;
    this.dialog.getWindow().setAttributes(lp);
    // Not cancelable, so it closes only through dismissDialog, called from handleMsg or an error
    // path.
    this.dialog.setCancelable(false);
    this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color
            .TRANSPARENT));
    this.dialog.show();
  }

  /**
   * The dialog is shown before the download starts, so p and downloadStatus point at this dialog's
   * views when Downloader receives them.
   */
  private void showDownloadingDialog(String url, String fileName,
                                     DownloadCompleteCallback downloadCallback) {
    showProgressDialog(true, ctx.getResources().getString(R.string
            .downloading));
    download(url, fileName, downloadCallback);
  }

  private void showDownloadingDialog(String url, String fileName,
                                     ProgressBar progress,
                                     DownloadCompleteCallback downloadCallback) {
    showProgressDialog(true, ctx.getResources().getString(R.string
            .downloading));
    download(url, fileName, progress, downloadCallback);
  }

  private void showProgressbar(String url, ProgressBar progress, String fileName,
                               DownloadCompleteCallback downloadCallback) {
    showProgressDialog(true, ctx.getResources().getString(R.string
            .downloading));
    download(url, fileName, downloadCallback);
  }

  /**
   * fileCount is the total to send and actualFileSendingCount is the 1-based index shown. Both are
   * reset by showSendingFileStatusDialog and read by updateProgress.
   */
  private int fileCount = 0;
  private TextView txtViewFileCount;
  private int actualFileSendingCount = 1;
  /**
   * Call this before updateProgress so the counter starts at 1/N.
   */
  public void showSendingFileStatusDialog(int fileCount) {
    try {
      this.fileCount = fileCount;
      this.actualFileSendingCount = 1;
      showProgressDialog(false, ctx.getResources().getString(R.string.sending));
    } catch (Exception e) {
      LOGE("CHATUTILS", "showSendingFileStatusDialog() " + e.getMessage());
      e.printStackTrace();
      dismissDialog();
    } finally {
    }

  }

  /**
   * Sets the bar and the percent text, and each 100 advances the counter while files remain. With
   * 3 files, the first 100 shows 2/3 and the second 3/3; the third leaves 3/3. Does nothing before
   * a dialog exists.
   */
  public void updateProgress(int progress) {
    if(this.p!=null && downloadStatus!=null) {
      p.setProgress(progress);
      downloadStatus.setText(String.valueOf(progress));
      downloadStatus.append("%");
      if(progress==100) {
        if(this.fileCount > actualFileSendingCount) {
          this.actualFileSendingCount += 1;
          CharSequence fileCount = actualFileSendingCount + "/" + this
                  .fileCount;
          LOGE("LOG_PRO", fileCount + "");
          txtViewFileCount.setText(fileCount);
        }
      }
    }
  }

  /**
   * The no-argument Handler constructor binds it to the Looper of the thread that constructs this
   * ChatUtils.
   */
  Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      // The result code travels in the Bundle's "what" key, not in Message.what.
      Bundle msgB = msg.getData();
      if(msgB!=null) {
        String url = (String) msgB.get("url");
        int what = msgB.getInt("what");
        handleMsg(what, url);
      }
    }

  };

  /**
   * Code 1 closes the dialog and opens the downloaded file, and code 0 shows the failure toast and
   * closes it. Other values do nothing, and exceptions thrown while opening show a long error
   * toast.
   */
  private void handleMsg(int what, String url) {
    try {

      if(what==1) {
        dismissDialog();
        showAttachment(url);
        checkStatus(url);
      }
      else if(what==0) {
        if(this.ctx!=null) {
          Toast.makeText(ctx, R.string.download_fail_msg, Toast.LENGTH_SHORT)
                  .show();
        }
        dismissDialog();
      }
    } catch (ActivityNotFoundException e) {
      Toast.makeText(ctx, R.string
              .activity_not_show_attachment_error, Toast.LENGTH_LONG)
              .show();
    } catch (Exception e) {
      Toast.makeText(ctx, R.string
              .activity_not_show_attachment_error, Toast.LENGTH_LONG)
              .show();
    }
  }

}
