/*
 * Streams an HTTP response body into a local file and blocks while doing so, so callers run it off
 * the main thread, as DownloadFile does. A 1 MiB buffer is filled and written until the stream
 * ends. On a malformed URL, an open failure or an I/O failure, the stack trace is printed and the
 * target file is deleted.
 */
package com.prinevio.ichframework.Utills.FileManagerUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {
    /**
     * 1,048,576 bytes, the size of the single read buffer.
     */
    private static final int  MEGABYTE = 1024 * 1024;

    /**
     * The response body is written into targetFile.
     */
    public static void downloadFile(String fileUrl,  File targetFile){
        try {
            URL url = new URL(fileUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();
            FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
            urlConnection.getContentLength();

            byte[] buffer = new byte[MEGABYTE];
            int bufferLength = 0;
            // read returns -1 at end of stream; the > 0 test also stops on a zero-length read.
            while((bufferLength = inputStream.read(buffer)) > 0 ){
                fileOutputStream.write(buffer, 0, bufferLength);
            }
            fileOutputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            targetFile.delete();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            targetFile.delete();
        } catch (IOException e) {
            e.printStackTrace();
            targetFile.delete();
        }
    }
}
