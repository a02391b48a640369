/*
 * Adds parts to a caller-owned OkHttp MultipartBody.Builder from a Bitmap, a file path, a content
 * Uri or a text value. Each helper sets the builder's type to form data itself, so the helpers can
 * be combined on one builder in any order before the caller builds the request. The builder is the
 * only output: the two helpers declared to return RequestBody return null, and the others return
 * void.
 */
package com.prinevio.ichframework.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.prinevio.ichframework.Utills.FileUtils;
import com.prinevio.ichframework.Utills.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MultipartBodyHelper
{
    public static RequestBody getRequestBodyFromBitmap(String key,
                                                       String fileName,
                                                       Bitmap image,
                                                       MultipartBody.Builder builder)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value of 70; the whole encoded image is held in
        // memory as bytes.
        image.compress(Bitmap.CompressFormat.PNG, 70, stream);
        byte[] byte_arr = stream.toByteArray();

        final MediaType mediaType = MediaType.parse("image/jpeg");

        LogUtils.LOGD("WEB_SERVICE", "filaName = " + fileName + " Key " + key);

        builder.setType(MultipartBody.FORM);

        // The Content-Disposition header is assembled by hand, with key and fileName spliced in as
        // given.
        builder.addPart(Headers.of("Content-Disposition",
                "form-data; name=" + key + " ; filename=" + fileName + " "),
                RequestBody.create(mediaType, byte_arr));

        // Always null; the part lives only in builder.
        return null;
    }

    static public void getRequestBodyFromFile(String key,
                                           String filePath,
                                           MultipartBody.Builder builder) {
        File file = new File(filePath);

        // Found from the file extension; an unknown extension falls back to a generic binary type.
        final String foundType = getMimeType(file.getPath());
        final String contentType = foundType != null ? foundType : "application/octet-stream";

        String fullFileName = file.getAbsolutePath();
        // Keeps the text after the last slash, for example "/sdcard/Docs/scan 1.pdf" gives "scan
        // 1.pdf".
        String fileName = fullFileName.substring(fullFileName.lastIndexOf("/")+1);

        // OkHttp reads the file when the request body is written, not at this point.
        RequestBody preparedFile = RequestBody.create(MediaType.parse(contentType), file);

        LogUtils.LOGD("WEB_SERVICE", "filaName = " + fileName + " Key " + key + " contentType " +
                contentType + " filePath " + filePath + " \n absulate filePath " +  fullFileName);

        builder.setType(MultipartBody.FORM);

        // A plain "type" field holding the content type is added before the file part.
        builder.addFormDataPart("type", contentType);
        builder.addFormDataPart(key, fileName, preparedFile);
    }

    public static void getRequestBodyFromUri(String key,
                                       Uri uri,
                                       MultipartBody.Builder builder, Context context)
    {
        // The whole content is read into memory, and fileName also decides the MIME type.
        byte[] byte_arr = FileUtils.getFileByteArray(context, uri);

        String fileName = FileUtils.getFileName(uri, context);

        final MediaType mediaType =
                MediaType.parse(FileUtils.getMimeType(fileName));

        LogUtils.LOGD("WEB_SERVICE", "filaName = " + fileName + " Key " + key);

        builder.setType(MultipartBody.FORM);

        // In this header the key and fileName are wrapped in quotes, unlike the bitmap helper.
        builder.addPart(Headers.of("Content-Disposition",
                "form-data; name=\"" + key + "\"; filename=\"" + fileName + "\""),
                RequestBody.create(mediaType, byte_arr));
    }


    public static RequestBody getRequestBodyFromString(String key,
                                                       String body,
                                                       MultipartBody.Builder builder) {
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart(key, body);

        LogUtils.LOGD("WEB_SERVICE", "request body txt = " + body);
        return null;
    }

    private static String getMimeType(String url) {
        // The path is lowercased and its spaces removed before the extension lookup, for example
        // "/sdcard/Docs/Scan 1.PDF" yields "pdf". MimeTypeMap returns null for an unknown
        // extension, and the caller replaces that with a generic type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase().replaceAll(" ", ""));
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
