/*
 * Downloads a file from a URL on a background thread, saves it under Utils.FILE_PATH, and then
 * opens it as a PDF. onPreExecute shows a progress dialog when the context is a FragmentActivity.
 * The dialog hands its progress bar and percentage label back through a listener, and these are
 * stored in fields that onProgressUpdate reads on the UI thread. doInBackground delegates to
 * makeServiceCall, which streams the bytes, publishes a percentage per chunk, and returns the file
 * name, or null on failure. onPostExecute reports the result, opens the file by looking it up in
 * the Selbevan folder on external storage, and dismisses the dialog.
 */
package com.prinevio.ichframework.medicalsummary.network;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DownloadProgressBarDialog;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.pdf.PdfRenderActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadPDFWebService extends AsyncTask<String, String, String> {

    /**
     * Set once by the constructor; fileName is both the saved file's name and the name later
     * searched for and passed to the viewer.
     */
    String fileUrl, fileName;

    static String response = null;
    public final static int GET = 1;
    public final static int POST = 2;

    /**
     * Stay null until the dialog calls back with its views, and stay null for good when no dialog
     * was shown.
     */
    private ProgressBar mProgressBar;
    private TextView tvPercentage;
    /**
     * Null when the context is not a FragmentActivity or when showing the dialog threw, so
     * onPostExecute checks it before dismissing.
     */
    private DownloadProgressBarDialog progressDialog = null;
    private String TAG = DownloadPDFWebService.class.getName();
    Context ctx;
    /**
     * @param fileUrl:  server return actual path for file to download.
     * @param fileName: name of the file to store locally.
     */
    public DownloadPDFWebService(Context context, String fileUrl, String fileName) {
        this.fileName = fileName;
        this.fileUrl = fileUrl;
        this.ctx = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        /**
         * here we call progress bar dialog.
         */
        try {
            // Only a FragmentActivity provides the support FragmentManager the dialog needs; other
            // contexts download with no visible progress.
            if (ctx instanceof FragmentActivity) {
                FragmentManager fm = ((FragmentActivity) ctx).getSupportFragmentManager();
                progressDialog = new DownloadProgressBarDialog();
                progressDialog.setCancelable(false);
                progressDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
                progressDialog.show(fm, "Dialog Fragment");
                // The views arrive later, when the dialog attaches them, and onProgressUpdate
                // skips updates until then.
                progressDialog.setOnProgressBarAttachListener(new DownloadProgressBarDialog.ProgressBarAttachListener() {
                    @Override
                    public void onProgressBarAttached(ProgressBar progressBar, TextView tvPercentage) {
                        mProgressBar = progressBar;
                        DownloadPDFWebService.this.tvPercentage = tvPercentage;
                    }
                });
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... args) {
        return makeServiceCall(ctx, fileUrl, fileName);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // values[0] is the integer percentage string from makeServiceCall, e.g. "25" after 1024 of
        // 4096 bytes.
        int progress = Integer.parseInt(values[0]);
        // the progress views exist only once the dialog has been attached
        if (mProgressBar == null || tvPercentage == null) {
            return;
        }
        mProgressBar.setProgress(progress);
        tvPercentage.setText(progress + "%");
    }

    @Override
    protected void onPostExecute(String value) {
        // Null comes from makeServiceCall when the URL is null or empty, or when any exception was
        // caught during the download.
        if (value == null) {
            Toast.makeText(ctx, ctx.getString(R.string.error_pdf), Toast.LENGTH_LONG).show();
        } else {
            //on success of downloading PDF file.
            Toast.makeText(ctx, ctx.getString(R.string.successfully_saved) + fileName, Toast.LENGTH_LONG).show();

            /*
             * check if file exist in Directory or not.
             * */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                /*Use Internal library for pdf view*/
                if (getPdfFileFromDir() != null) {
                    // PdfRenderActivity gets only the file name as an extra, not a path.
                    callActivity();
                }
            } else {
                /*Use external pdf viewer */
                openPdfViewerApp();
            }
        }
        // Dismissed on both the success and failure paths, after the toast and any viewer launch.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void callActivity() {
        Intent mIntent = new Intent(ctx, PdfRenderActivity.class);
        mIntent.putExtra(PdfRenderActivity.FILE_NAME, fileName);
        ctx.startActivity(mIntent);
    }

    private void openPdfViewerApp() {
        File file = getPdfFileFromDir();
        try {
            if (file != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Hands the viewer a file URI typed as application/pdf; this branch runs only
                // below API 21.
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                ctx.startActivity(intent);
            }

        } catch (ActivityNotFoundException e) {
            // Thrown by startActivity when no installed app handles ACTION_VIEW for PDFs.
            Toast.makeText(ctx, "No application found for open pdf file", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            LogUtils.LOGD(TAG, e.getMessage());
        }
    }

    /**
     * Looks up the file case-insensitively by name in the Selbevan folder on external storage;
     * returns null if absent.
     */
    private File getPdfFileFromDir() {
        File file = null;
        File saveDir = new File(Environment.getExternalStorageDirectory() + "/Selbevan");
        // listFiles returns null when the folder does not exist or cannot be read; that case
        // yields null.
        File[] files = saveDir.listFiles();
        if (files == null) {
            return null;
        }
        // The first case-insensitive match wins, e.g. a stored "Report.PDF" matches fileName
        // "report.pdf".
        for (File f : files) {
            if (f.getName().equalsIgnoreCase(fileName)) {
                file = f;
                break;
            }
        }
        return file;
    }

    /**
     * download file.
     *
     * @param url:      url for download the file.
     * @param fileName: file name to store locally.
     * @return the file name on success, otherwise null.
     */
    public String makeServiceCall(Context ctx, String url, String fileName) {
        String filePath = null;
        try {
            // A null or empty URL skips the download entirely, so the method returns null.
            if (url != null && !url.equalsIgnoreCase("")) {
                URL downloadUrl = new URL(url);
                // create the new connection
                HttpURLConnection urlConnection = (HttpURLConnection) downloadUrl.openConnection();
                urlConnection.connect();
                // Check for valid response code.
                if (urlConnection.getResponseCode() != 200) {
                    LogUtils.LOGE(TAG, "Server returned HTTP " + urlConnection.getResponseCode()
                            + " " + urlConnection.getResponseMessage());
                }
                // used to compute the download progress
                int fileLength = urlConnection.getContentLength();
                // download the file
                InputStream input = new BufferedInputStream(downloadUrl.openStream(), 8192);
                File mediaStorageDir = new File(Utils.FILE_PATH);
                // mkdir creates only the last folder level, so the parent folders of
                // Utils.FILE_PATH must already exist.
                if (!mediaStorageDir.isDirectory()) {
                    mediaStorageDir.mkdir();
                }
                File destinationFile = new File(mediaStorageDir, fileName);
                if (!destinationFile.exists()) {
                    destinationFile.createNewFile();
                    Log.e(TAG, "File Created");
                }
                // FileOutputStream truncates an existing file, so a repeat download replaces the
                // earlier content.
                FileOutputStream output = new FileOutputStream(destinationFile);
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // total is a long, so total * 100 cannot overflow for large files; e.g.
                    // fileLength 4096 gives "25" after 1024 bytes and "100" at the end.
                    publishProgress("" + (int) ((total * 100) / fileLength));
                    output.write(data, 0, count);
                }
                output.flush();
                // close streams
                output.close();
                input.close();
                // Returns the bare file name rather than a path, and that name is what
                // onPostExecute shows and looks up.
                filePath = fileName;
            }
        } catch (Exception e) {
            Log.e("Error: ", e.getMessage());
        }
        return filePath;
    }
}
