/*
 * Reads the Content-Type header of a resource URL on a background thread while a borderless
 * progress dialog shows, then decides on the UI thread how to open the resource. The declared
 * media type is checked first: video and image go to system viewers, pdf always goes through an
 * embedded document viewer, and html or any other type is routed by the header stored in url_type.
 * Text or PNG headers, or no header, open the raw URL in the in-app web screen, mp4 goes to a
 * system player and everything else to the embedded viewer.
 */
package com.selbevan.safepassdashboard.resource;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.education.EducationWebViewScreen;
import com.selbevan.patientapp.R;

import java.net.URL;
import java.net.URLConnection;

class URLContentTypeAsyncTask extends AsyncTask<String, Integer, String> {
    String url;
    String mediaType;
    String caption;
    ProgressDialog pd;
    /**
     * Stays empty only if the header read fails, and then onPostExecute routes nothing; after a
     * successful read it holds the header value, or null when the server sends none.
     */
    String url_type = "";
    Context ctx;


    public URLContentTypeAsyncTask(Context ctx, String mediaType, String caption, String url) {
        this.url = url;
        this.mediaType = mediaType;
        this.caption = caption;
        this.ctx = ctx;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is shown with no title or message and then restyled with a transparent window
        // background and a custom loader layout as its content.
        pd = ProgressDialog.show(this.ctx, null, null);
        pd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        pd.setContentView(R.layout.loader);
        pd.show();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            URLConnection cc = new URL(url).openConnection();
            url_type = cc.getContentType();
            LogUtils.LOGD("Type of the url", String.valueOf(url_type));
            return "success";
        } catch (Exception e) {
            LogUtils.LOGE("Exception in the url", e.toString());
            pd.dismiss();
            return "fail";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        pd.dismiss();
        // The literal strings returned by doInBackground choose the branch: only "success" opens
        // content, and anything else shows the unable-to-display toast.
        if (result.equals("success")) {
            loadEducationWebViewScreen(mediaType, caption, url);
        } else {
            Toast.makeText(ctx, ctx.getString(R.string.unable_to_display_content), Toast.LENGTH_SHORT).show();
        }
    }

    void loadEducationWebViewScreen(String mediaType, String caption, String url) {
        // Media types are compared case-sensitively here, so "HTML" skips the html branch and
        // falls to the final else. Video and mp4 types open a system player without looking at the
        // header.
        if (mediaType.equals("video") || mediaType.equals("mp4")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "video/mp4");
            ctx.startActivity(intent);

        } else if (mediaType.equals("html")) {

            // A missing header opens the raw URL in the web screen, and so does any header
            // starting with text/html or image/png, such as "text/html; charset=ISO-8859-1".
            if (url_type == null) {
                Intent intent = new Intent(ctx, EducationWebViewScreen.class);
                intent.putExtra("weburl", url);
                intent.putExtra("title", caption);
                ctx.startActivity(intent);
            } else if (url_type.equalsIgnoreCase("text/html; charset=UTF-8")
                    || url_type.equalsIgnoreCase("text/html") || url_type.startsWith("text/html")
                    || url_type.equals("text/html;charset=UTF-8") || url_type.startsWith("text/html") || url_type.startsWith("image/png")) {

                Intent intent = new Intent(ctx, EducationWebViewScreen.class);
                intent.putExtra("weburl", url);
                intent.putExtra("title", caption);
                ctx.startActivity(intent);
            } else if (url_type.equalsIgnoreCase("video/mp4")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/mp4");
                ctx.startActivity(intent);
                return;
            } else if (url_type.equalsIgnoreCase("application/pdf")) {
                Intent intent = new Intent(ctx, EducationWebViewScreen.class);
                // PDF, Word and any other unmatched type are opened through the Google Docs
                // viewer, which takes the encoded URL as a query parameter.
                intent.putExtra("weburl", "http://docs.google.com/gview?embedded=true&url=" + Uri.encode(url));
                intent.putExtra("title", caption);
                ctx.startActivity(intent);

            } else if (url_type.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                Intent intent = new Intent(ctx, EducationWebViewScreen.class);
                intent.putExtra("weburl", "http://docs.google.com/gview?embedded=true&url=" + Uri.encode(url));
                intent.putExtra("title", caption);
                ctx.startActivity(intent);
            } else {
                Intent intent = new Intent(ctx, EducationWebViewScreen.class);
                intent.putExtra("weburl", "http://docs.google.com/gview?embedded=true&url=" + Uri.encode(url));
                intent.putExtra("title", caption);
                ctx.startActivity(intent);
            }

        } else if (mediaType.equals("pdf")) {

            // A pdf type skips the header and always uses the embedded viewer, even when the
            // server reported text/html.
            Intent intent = new Intent(ctx, EducationWebViewScreen.class);
            intent.putExtra("weburl", "http://docs.google.com/gview?embedded=true&url=" + Uri.encode(url));
            intent.putExtra("title", caption);
            ctx.startActivity(intent);

        } else if (mediaType.equals("image")) {
            // Images go to any app that handles image/png, whatever the file's actual format.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "image/png");
            ctx.startActivity(intent);
        } else {

            // Any media type not named above, such as "HTML" or "document", is routed by the
            // header in the same way as the html branch.
            if (url_type == null) {
                Intent intent = new Intent(ctx, EducationWebViewScreen.class);
                intent.putExtra("weburl", url);
                intent.putExtra("title", caption);
                ctx.startActivity(intent);
            } else if (url_type.equalsIgnoreCase("text/html; charset=UTF-8")
                    || url_type.equalsIgnoreCase("text/html") || url_type.startsWith("text/html")
                    || url_type.equals("text/html;charset=UTF-8") || url_type.startsWith("text/html") || url_type.startsWith("image/png")) {
                Intent intent = new Intent(ctx, EducationWebViewScreen.class);
                intent.putExtra("weburl", url);
                intent.putExtra("title", caption);
                ctx.startActivity(intent);
            } else if (url_type.equalsIgnoreCase("video/mp4")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/mp4");
                ctx.startActivity(intent);

            } else if (url_type.equalsIgnoreCase("application/pdf")) {
                Intent intent = new Intent(ctx, EducationWebViewScreen.class);
                intent.putExtra("weburl", "http://docs.google.com/gview?embedded=true&url=" + Uri.encode(url));
                intent.putExtra("title", caption);
                ctx.startActivity(intent);

            } else if (url_type.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                Intent intent = new Intent(ctx, EducationWebViewScreen.class);
                intent.putExtra("weburl", "http://docs.google.com/gview?embedded=true&url=" + Uri.encode(url));
                intent.putExtra("title", caption);
                ctx.startActivity(intent);
            } else {
                Intent intent = new Intent(ctx, EducationWebViewScreen.class);
                intent.putExtra("weburl", "http://docs.google.com/gview?embedded=true&url=" + Uri.encode(url));
                intent.putExtra("title", caption);
                ctx.startActivity(intent);
            }
        }
    }
}
