package com.prinevio.ichframework.document.classes;

import android.content.Context;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.document.adapters.GetDocumentRecyclerViewAdapter;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Purpose: helpers of the documents screens: the icon of a file by its type, the sort arrow, and
 * downloading a file with progress.
 */
public class DocumentUtils {

    private static DocumentUtils instance;

    private DocumentUtils() {
    }

    public static synchronized DocumentUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DocumentUtils();
        }
        return instance;
    }

    /**
     * Points the sort arrow down for an ascending sort and up otherwise.
     */
    public static void setExpanded(boolean expanded, ImageView imageView) {
        imageView.setRotation(expanded ? 0 : 180);
    }

    /**
     * Shows a file kept on the server: images load from the url, other files show their type icon.
     */
    public static void setImageAccordingToFileType(Context context, String url, ImageView imageView) {
        if (getMimeType(url).startsWith("image")) {
            Picasso.with(context).load(url).placeholder(R.drawable.progress_animation).error(R.drawable.ic_no_preview).into(imageView);
        } else {
            imageView.setImageResource(getTypeIcon(url));
        }
    }

    /**
     * Shows a file on the device: images load from the file, other files show their type icon.
     */
    public static void setImageAccordingToFile(Context context, String path, ImageView imageView) {
        if (getMimeType(path).startsWith("image")) {
            Picasso.with(context).load(new File(path)).placeholder(R.drawable.progress_animation).error(R.drawable.ic_no_preview).into(imageView);
        } else {
            imageView.setImageResource(getTypeIcon(path));
        }
    }

    private static String getMimeType(String path) {
        String extension = path == null ? "" : MimeTypeMap.getFileExtensionFromUrl(path.replace(" ", "%20"));
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        return type == null ? "" : type;
    }

    private static int getTypeIcon(String path) {
        String type = getMimeType(path);
        if (type.contains("pdf")) {
            return R.drawable.ic_pdf_poc;
        } else if (type.startsWith("audio")) {
            return R.drawable.ic_audio_poc;
        } else if (type.startsWith("video")) {
            return R.drawable.ic_video_poc;
        } else if (type.contains("word") || type.contains("document") || type.startsWith("text")) {
            return R.drawable.ic_word_poc;
        }
        return R.drawable.ic_no_preview;
    }

    /**
     * Downloads the url into the file, reporting the progress (0 to 100) as it goes.
     */
    public static void downloadZipFile(String fileUrl, File outputFile, GetDocumentRecyclerViewAdapter.CallProgress callProgress) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            connection.connect();
            int length = connection.getContentLength();
            try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(outputFile)) {
                byte[] buffer = new byte[8192];
                long total = 0;
                int count;
                while ((count = input.read(buffer)) != -1) {
                    total += count;
                    if (length > 0) {
                        callProgress.call((int) (total * 100 / length));
                    }
                    output.write(buffer, 0, count);
                }
                if (length > 0 && total < length) {
                    throw new IOException("Download ended after " + total + " of " + length + " bytes");
                }
            }
        } catch (Exception e) {
            LogUtils.LOGE("downloadZipFile", e.toString());
            outputFile.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
