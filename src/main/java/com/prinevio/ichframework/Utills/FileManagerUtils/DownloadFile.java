/*
 * Fetches a URL into a named file inside a "selbevan_doc" folder on external storage on a
 * background thread, then passes that file to FileOpen on the main thread. doInBackground builds
 * the target path, rejects names that resolve outside the folder, and stores the result in
 * documentFile. onPostExecute reads that field and opens nothing when it was never set.
 */
package com.prinevio.ichframework.Utills.FileManagerUtils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import org.linphone.mediastream.Log;

/**
 * Downloads strings[0] into a file named strings[1] under the "selbevan_doc" folder on external
 * storage, then opens it on the main thread when done.
 */
public class DownloadFile extends AsyncTask<String, Void, Void> {


    /**
     * Set only after the name check passes; onPostExecute treats null as nothing to open.
     */
    File documentFile;

    Context mContext;
    public DownloadFile(Context context) {
        mContext = context;

    }

    @Override
    protected Void doInBackground(String... strings) {

        final String url = strings[0];
        String extension = strings[1];

        String storagePath = Environment.getExternalStorageDirectory().toString();

        File fileDir = new File(storagePath, "selbevan_doc");
        // The result is ignored, so a folder that already exists is fine; mkdir creates only this
        // last level.
        fileDir.mkdir();

        File targetFile = new File(fileDir, (extension));

        try {
            // Canonical paths resolve "..", so a name such as "../x" lands outside fileDir and is
            // rejected before any file is created.
            if (!isInsideDirectory(fileDir, targetFile)) {
                Log.e("Invalid file name", extension);
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        documentFile = targetFile;

        try {
            documentFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs synchronously on this worker thread; FileDownloader handles its own failures, so
        // doInBackground still returns normally.
        FileDownloader.downloadFile(url, documentFile);

        return null;
    }

    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        // The trailing separator stops a sibling such as "selbevan_doc2" from passing the prefix
        // test.
        String directoryPath = directory.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(directoryPath);
    }

    @Override
    protected void onPostExecute(Void xmlString) {


        super.onPostExecute(xmlString);
        // Null when the name was rejected or canonicalisation threw.
        if (documentFile == null) {
            return;
        }
        try {
            FileOpen.openFile(mContext,documentFile);
        }catch(IOException e){
            e.printStackTrace();
            Log.e("EXception in file",e.toString());
        }

    }
}
