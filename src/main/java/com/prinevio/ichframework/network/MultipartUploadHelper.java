/*
 * Adds file parts to an OkHttp multipart form builder from a bitmap, a filesystem path, a content
 * Uri, or a JSON array mixing paths and Uris. Each add method sets the builder type to form and
 * appends one part whose Content-Disposition carries the caller's key and a file name. Path and
 * Uri parts are streamed through CountingFileRequestBody with the caller's progress listener
 * attached, while bitmap parts are held in memory as bytes. addMultiPartBody sends each array
 * entry to the Uri or path method, so one call can add many parts under the same key; the caller
 * owns the builder and builds it afterwards.
 */
package com.prinevio.ichframework.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.FileUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.network.helper.AppException;
import com.prinevio.ichframework.network.helper.IProrgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;

public class MultipartUploadHelper {

  private static final String TAG = "MultipartUploadHelper";
  private static final int MY_PERMISSIONS_REQUEST_ACCOUNTS = 200;

  /**
   * The bitmap is compressed entirely into a byte array before the part is added, so the part body
   * is a fixed in-memory copy and no progress listener is involved.
   */
  public static void addRequestBodyFromBitmap(String key, String fileName,
      Bitmap bitmap, MultipartBody.Builder builder) {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 70, byteArrayOutputStream);
    byte[] byteArray = byteArrayOutputStream.toByteArray();
    MediaType MEDIA_TYPE_PNG = MediaType.parse("image/jpeg");
    LogUtils.LOGD("WEB_SERVICE", "filaName = " + fileName + " Key " + key);
    // Every add method sets the FORM type again, so the builder ends up as a form whichever method
    // is called first.
    builder.setType(MultipartBody.FORM);
    builder.addPart(getHeaders(key, fileName),
        RequestBody.create(MEDIA_TYPE_PNG, byteArray));
  }

  /**
   * Builds the part header with key and fileName in double quotes, so a space or semicolon in
   * either value stays part of that value.
   */
  private static Headers getHeaders(String key, String fileName) {
    return Headers
        .of("Content-Disposition", "form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"");
  }

  public static void addRequestBodyFromFile(String key, String filePath,
      MultipartBody.Builder builder, Context context,
      IProrgressListener listener) {

    File file = new File(filePath);
    // Falls back to application/octet-stream when the extension is unknown to MimeTypeMap; the
    // same value then goes into the "type" field and the file part.
    String contentType = getMimeType(file.getPath());
    if (contentType == null) {
      contentType = "application/octet-stream";
    }
    String path = file.getAbsolutePath();
    // The name is everything after the last slash, so "/sdcard/docs/b.pdf" gives "b.pdf"; with no
    // slash lastIndexOf returns -1, the +1 makes it 0, and the whole path is kept.
    String filaName = path.substring(path.lastIndexOf("/") + 1);

    CountingFileRequestBody requestBody = getRequestBodyWithListener(context,
        filePath, contentType);

    // The listener is set before the body is handed to the builder, so it is already in place when
    // the body is written.
    requestBody.setListener(listener);

    builder.setType(MultipartBody.FORM);
    // A plain "type" field is added before every file part, so adding several files adds several
    // "type" fields with the same name, one per file.
    builder.addFormDataPart("type", contentType);
    builder.addFormDataPart(key, filaName, requestBody);

  }


  /**
   * Any exception while resolving the name, type or body is turned into an AppException whose
   * localized message names the file; because filaName starts as "", a failure before the name is
   * resolved reports an empty name.
   */
  public static void addRequestBodyFromUri(String key, Uri uri, MultipartBody.Builder builder,
      Context context, IProrgressListener listener) throws AppException {

    String filaName = "";
    try {
      filaName = FileUtils.getFileName(uri, context);
      String contentType = FileUtils.getMimeType(context, uri);
      // Example: a null name with "image/png" becomes "temp.png", and "scan" with
      // "application/pdf" becomes "scan.pdf"; a name that already contains a dot is kept as it is.
      if (filaName == null) {
        filaName = "temp" + getExtFromMime(contentType);
      } else if (!filaName.contains(".")) {
        filaName = filaName + getExtFromMime(contentType);
      }
      LogUtils.LOGD("WEB_SERVICE", "filaName = " + filaName + " Key " + key);
      builder.setType(MultipartBody.FORM);
      Headers headers = getHeaders(key, filaName);
      CountingFileRequestBody requestBody = getRequestBodyWithListener(context, uri,
          contentType);
      requestBody.setListener(listener);
      builder.addPart(headers,
          requestBody);

    } catch (Exception e) {
      String error = String.format(context.getResources().getString(
          R.string.file_upload_error_msg), filaName);
      throw new AppException(error);
    }
  }

  /**
   * Uses the text after the first slash as the extension, so "image/jpeg" gives ".jpeg"; null, a
   * value with no slash, or any octet-stream type gives "", so no extension is added.
   */
  private static String getExtFromMime(String contentType) {
    String extension = "";
    if (contentType != null && contentType.contains("/") && !contentType
        .contains("octet-stream")) {
      String[] split = contentType.split("/");
      if (split.length >= 2) {
        extension = "." + split[1];
      }
    }
    return extension;
  }

  private static CountingFileRequestBody getRequestBodyWithListener(Context context,
      String filePath, String contentType) {
    return new CountingFileRequestBody(context, new File(filePath), contentType);
  }

  private static CountingFileRequestBody getRequestBodyWithListener(Context context,
      Uri uri, String contentType) {
    return new CountingFileRequestBody(context, uri, contentType);
  }

  /**
   * getFileExtensionFromUrl takes the text after the last dot; an unknown extension makes
   * MimeTypeMap return null, which addRequestBodyFromFile replaces.
   */
  private static String getMimeType(String path) {
    String extension = MimeTypeMap.getFileExtensionFromUrl(path);
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
  }

  public static void addMultiPartBody(Context context, String key,
      JSONArray filePathArr, MultipartBody.Builder builder, IProrgressListener listener)
      throws AppException {

    // An AppException from a Uri entry stops the loop and reaches the caller, leaving the parts
    // added for earlier entries in the builder.
    int count = filePathArr.length();
    for (int index = 0; count > index; index++) {
      //Need to pass the single Uri
      String filePath = filePathArr.optString(index);
      if (filePath != null && filePath.contains("content://")) {
        Uri uri = Uri.parse(filePath);
        LogUtils.LOGD(TAG, "getRequestBodyMultipart()  hashKey " + key + "value :: " + uri);
        MultipartUploadHelper.addRequestBodyFromUri(key, uri, builder, context, listener);
      } else {
        MultipartUploadHelper.addRequestBodyFromFile(key, filePath, builder, context, listener);
        LogUtils.LOGD(TAG, "getRequestBodyMultipart()  hashKey " + key + "value :: " + filePath);
      }
    }
  }
}
