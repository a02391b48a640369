package com.prinevio.ichframework.Utills;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Purpose: names, paths, types and bytes of files picked by the user (file:// or content:// URIs)
 * and of file URLs.
 */
public class FileUtils {

    /** The local path of a URI: a file URI's path, or the media store's data column; else null. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
            } catch (Exception e) {
                LogUtils.LOGE("FileUtils", "no path for " + uri + ": " + e.getMessage());
            }
        }
        return null;
    }

    /** The local file a URI stands for, or null when it has no local path. */
    public static File getFile(Context context, Uri uri) {
        String path = getPath(context, uri);
        return path == null ? null : new File(path);
    }

    /**
     * The file to upload for a URI: its local file, else (a picked document with no path) a copy of
     * its content in the cache directory; null when it can't be read.
     */
    public static File getFileFromUri(Context context, Uri uri) {
        File file = getFile(context, uri);
        if (file != null || uri == null) return file;
        byte[] content = getFileByteArray(context, uri);
        if (content == null) return null;
        File copy = new File(context.getCacheDir(), new File(String.valueOf(getFileName(uri, context))).getName());
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(copy)) {
            out.write(content);
            return copy;
        } catch (IOException e) {
            LogUtils.LOGE("FileUtils", "cannot copy " + uri + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * The content:// URI of the app's file provider for a file on external storage, to hand the
     * file to another app (a file:// URI would throw FileUriExposedException from Android 7 on).
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static byte[] getFileByteArray(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toByteArray();
        } catch (IOException | NullPointerException e) {
            LogUtils.LOGE("FileUtils", "cannot read " + uri + ": " + e.getMessage());
            return null;
        }
    }

    /** The display name the provider gives the URI, else its last path segment. */
    public static String getFileName(Uri uri, Context context) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) return cursor.getString(0);
            } catch (Exception e) {
                LogUtils.LOGE("FileUtils", "no name for " + uri + ": " + e.getMessage());
            }
        }
        return uri.getLastPathSegment();
    }

    public static String getFileNameFromURL(Context context, Uri uri) {
        return getFileName(uri, context);
    }

    /** "a/b/report.pdf" gives "report.pdf". */
    public static String getFileNameWithExt(String path) {
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The file name of a URL, without its query: ".../x/report.pdf?t=1" gives "report.pdf". */
    public static String getName(String url) {
        if (url == null) return null;
        int query = url.indexOf('?');
        return getFileNameWithExt(query >= 0 ? url.substring(0, query) : url);
    }

    /** The MIME type of a file name by its extension, "application/octet-stream" when unknown. */
    public static String getMimeType(String fileName) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName == null ? "" : fileName.replace(' ', '_'));
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    public static String getMimeType(File file) {
        return getMimeType(file.getName());
    }

    public static String getMimeType(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        return type != null ? type : getMimeType(getFileName(uri, context));
    }
}
