/*
 * Reacts to a broadcast carrying a DownloadManager download ID. It looks up that download's local
 * file path and media type, shows a completion toast, and forwards both values to
 * WebDownloadManager.onDownloadComplete.
 */
package com.solnorix.websupport.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.solnorix.utils.AppContext;
import com.solnorix.websupport.ResourceIds;
import com.solnorix.widget.toast.ToastManager;

/**
 * Web文件下载完成时的广播接收器
 *
 */
public class WebDownloadReceiver extends BroadcastReceiver {

    /**
     * Obtained once in the constructor from the application Context, so AppContext must already
     * hold a Context when the receiver is created.
     */
    private DownloadManager downloadManager;

    public WebDownloadReceiver() {
        Context context = AppContext.getContext();
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is the fallback when the intent has no download ID; such broadcasts are ignored.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (downloadId == -1) {
            onNoDownloadId();
        } else {
            onDownloadIdReceived(downloadId);
        }
    }

    private void onDownloadIdReceived(long downloadId) {
        // The query filters by this single ID, so only the first row is read. If no row exists,
        // nothing is reported.
        Cursor cursor = queryDownload(downloadId);
        if (cursor != null && cursor.moveToFirst()) {
            int downloadFilePathIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
            int downloadMediaTypeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE);

            // COLUMN_LOCAL_FILENAME holds the download's path on disk, and that path is what gets
            // passed on as fileName.
            String fileName = cursor.getString(downloadFilePathIndex);
            String fileType = cursor.getString(downloadMediaTypeIndex);
            onDownloadSuccess(fileName, fileType);
        }
        // Runs whether or not a row was found, so the cursor is closed on every path after the
        // query.
        closeCursor(cursor);
    }

    private void onNoDownloadId() {

    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Cursor queryDownload(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        return downloadManager.query(query);
    }

    private void onDownloadSuccess(String fileName, String fileType) {
        final String message = AppContext.getContext().getString(ResourceIds.StringIds.download_complete);
        ToastManager.getPrimaryManager().show(message);

        openDownloadedFile(fileName, fileType);
    }

    /**
     * 通知下载完成
     *
     * @param fileName 本地文件名
     * @param fileType 本地文件类型
     */
    private void openDownloadedFile(String fileName, String fileType) {
        WebDownloadManager.getInstance().onDownloadComplete(fileName, fileType);
    }


}
