/*
 * Announces download lifecycle events (create, start, pause, stop, fail, success and progress) as
 * broadcasts limited to this app's own package. Each broadcast carries the download id under
 * "download_id". Every public sender except the deprecated complete broadcast builds its Intent
 * and passes it to the private sendBroadcast, which sets the package before sending. Progress
 * broadcasts are throttled by storing the last sent percentage in the DownloadInfo2 passed in, so
 * that object holds state shared between calls for the same download.
 */
package com.solnorix.downloader1.notification;

import android.content.Context;
import android.content.Intent;

import com.solnorix.downloader1.info.DownloadInfo2;

public class DownloadBroadcasts {
    @Deprecated
    public static void sendCompleteBroadcast(Context context, DownloadInfo2 info) {
        Intent intent = new Intent();
        intent.putExtra("download_id", info.getId());
        intent.setAction("com.solnorix.downloader.action.ACTION_DOWNLOAD_COMPLETE");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendCreateBroadcast(Context context, long id) {
        final Intent intent = new Intent();
        intent.setAction("com.solnorix.downloader.action.ACTION_DOWNLOAD_CREATE");
        intent.putExtra("download_id", id);
        sendBroadcast(context, intent);
    }

    public static void sendStartBroadcast(Context context, long id) {
        final Intent intent = new Intent();
        intent.setAction("com.solnorix.downloader.action.ACTION_DOWNLOAD_START");
        intent.putExtra("download_id", id);
        sendBroadcast(context, intent);
    }

    /**
     * Uses the same START action as sendStartBroadcast, so receivers can tell this variant apart
     * only by the extra keys "length" and "downlaoded_length".
     */
    public static void sendStartBroadcastWithProgress(Context context, long id, long progress, long length) {
        final Intent intent = new Intent();
        intent.setAction("com.solnorix.downloader.action.ACTION_DOWNLOAD_START");
        intent.putExtra("download_id", id);
        intent.putExtra("length", length);
        intent.putExtra("downlaoded_length", progress);
        sendBroadcast(context, intent);
    }

    public static void sendPauseBroadcast(Context context, long id) {
        final Intent intent = new Intent();
        intent.setAction("com.solnorix.downloader.action.ACTION_DOWNLOAD_PAUSE");
        intent.putExtra("download_id", id);
        sendBroadcast(context, intent);
    }

    public static void sendStopBroadcast(Context context, long id) {
        final Intent intent = new Intent();
        intent.setAction("com.solnorix.downloader.action.ACTION_DOWNLOAD_STOP");
        intent.putExtra("download_id", id);
        sendBroadcast(context, intent);
    }

    public static void sendFailBroadcast(Context context, long id) {
        final Intent intent = new Intent();
        intent.setAction("com.solnorix.downloader.action.ACTION_DOWNLOAD_FAIL");
        intent.putExtra("download_id", id);
        sendBroadcast(context, intent);
    }


    public static void sendSuccessBroadcast(Context context, long id, String filePath) {
        final Intent intent = new Intent();
        intent.setAction("com.solnorix.downloader.action.ACTION_DOWNLOAD_SUCCESS");
        intent.putExtra("download_id", id);
        intent.putExtra("file_path", filePath);
        sendBroadcast(context, intent);
    }

    /**
     * Percent is computed in float arithmetic. For example, 3,500,000 of 10,000,000 bytes gives
     * 35.0, and an unknown length of 0 gives 0.
     */
    public static void sendProgressBroadcast(Context context, DownloadInfo2 info) {
        float progress;
        final Intent intent = new Intent();
        if (info.getLength() == 0) {
            progress = 0;
        } else {
            progress = info.getProgress() * 100.0f / info.getLength();
        }
        // Skips the broadcast when the percentage moved less than one point since the last one
        // sent, unless it is at 100 or more. For example, with 42.3 last sent, 42.9 is skipped and
        // 43.4 is sent, while 100 is sent on every call.
        if (Math.abs(progress - info.progressFraction) < 1 && progress < 100) {
            return;
        }
        // The value is recorded only when it is actually sent, so small steps add up until they
        // reach one point.
        info.progressFraction = progress;
        intent.putExtra("download_id", info.getId());
        intent.putExtra("progress_percent", progress);
        intent.putExtra("length", info.getLength());
        intent.setAction("com.solnorix.downloader.action.ACTION_DOWNLOAD_PROGRESS_CHANGED");
        sendBroadcast(context, intent);
    }

    /**
     * Setting the package limits delivery to receivers in this app.
     */
    private static void sendBroadcast(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
