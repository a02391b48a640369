package com.prinevio.ichframework.livehelp.common;

/**
 * Names under which downloaded media files are stored locally.
 */
public class DownloadVideoFilesService {

    /**
     * The last path segment of the URL without its query, e.g.
     * "https://host/a/Busy.mp4?sv=1" gives "Busy.mp4"; null gives "".
     */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
