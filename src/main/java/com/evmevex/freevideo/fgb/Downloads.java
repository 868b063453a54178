package com.evmevex.freevideo.fgb;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Hands a download to the system DownloadManager.
 */
public class Downloads {

    /**
     * Enqueues url into the file at path, titled with the file name. With notify the system
     * also announces the finished download; without it the notification shows only while
     * running (hiding it fully needs DOWNLOAD_WITHOUT_NOTIFICATION). Returns the download id.
     */
    public static long enqueue(Context context, String url, String path, boolean notify) {
        File file = new File(path);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(file.getName());
        request.setDestinationUri(Uri.fromFile(file));
        request.setNotificationVisibility(notify
                ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : DownloadManager.Request.VISIBILITY_VISIBLE);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(request);
    }
}
