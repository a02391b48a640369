package com.prinevio.ichframework.network;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.prinevio.ichframework.Utills.FileUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.network.helper.IProrgressListener;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A wrapper for a file-based request that can report its progress
 */
public class CountingFileRequestBody extends RequestBody {

    /**
     * Bytes moved per read. Each chunk is followed by a flush and, when a listener is set, one
     * progress broadcast.
     */
    private static final int SEGMENT_SIZE = 2048;

    private File file;
    private IProrgressListener listener;
    private String contentType;
    Context ctx;
    private long len;

    /**
     * @param ctx: Context of the activity.
     * @param file:     A file to be sent with this request.
     * @param contentType: type of the file to be sent.
     */
    public CountingFileRequestBody(Context ctx, File file, String contentType) {
        this.file = file;
        this.contentType = contentType;
        len = file.length();
        this.ctx = ctx;
    }

    /**
     * @param ctx: Context of the activity.
     * @param fileUri: A Uri of the file to be sent with this request.
     * @param contentType: type of the file to be sent.
     */
    public CountingFileRequestBody(Context ctx, Uri fileUri, String contentType) {
        this.contentType = contentType;
        this.ctx = ctx;
        // The Uri may not resolve to a file. Then file is null and len stays 0, so contentLength
        // reports 0.
        file = FileUtils.getFileFromUri(ctx, fileUri);
        if (file != null)
            len = file.length();
    }


    /**
     * OkHttp relies on this value matching the number of bytes writeTo emits.
     */
    @Override
    public long contentLength() {        return len;    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {

        Source source = null;
        try {
            source = Okio.source(file);
            long total = 0;
            long read;

            // avoid division by zero in the progress calculation
            if (len == 0)
                len = 1;

            // read appends up to SEGMENT_SIZE bytes straight into the sink's buffer and returns -1
            // at end of file.
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                total += read;
                // Flushing every chunk makes progress follow bytes handed to the connection, not
                // bytes sitting in the buffer.
                sink.flush();
                if (listener != null) {
                    // Example: 1024 of 4096 bytes gives 25. The listener only acts as a gate;
                    // progress is delivered as a local broadcast, not through the listener.
                    float p = (float) total / (float) len * 100;
                    Intent imageProgress = new Intent(Utility.SENDING_ATTACHMENT_PROGRESS_ACTION);
                    imageProgress.putExtra("progress", (int)p);
                    Utility.sendLocalBraodcast(ctx, imageProgress);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        } finally {
            // Runs on both success and failure. It tolerates a null source when opening the file
            // failed.
            Util.closeQuietly(source);
        }


    }

    public void setListener(IProrgressListener listener) {
            this.listener = listener;
        }

}
