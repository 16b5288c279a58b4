/*
 * Broadcast receiver that reads a download id from the incoming intent and passes it to every
 * listener held in its weak map.
 */
package com.solnorix.clientupdate.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * @deprecated 废弃
 */
@Deprecated
public class DownloadReceiver extends BroadcastReceiver {

    public interface DownloadListener2 {
        void onDownloadComplete(long downloadId);
    }

    /**
     * Weak keys let a listener drop out once nothing else references it; the Integer values are
     * never read here.
     */
    private final WeakHashMap<DownloadListener2, Integer> listeners = new WeakHashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 marks a broadcast without an id, and such broadcasts are ignored.
        long downloadId = intent.getLongExtra("download_id", -1);
        if (downloadId != -1) {
            synchronized (listeners) {
                // Copies the keys so delivery runs over a fixed set even if the map changes
                // meanwhile.
                Set<DownloadListener2> snapshot = new HashSet<>(listeners.keySet());
                for (DownloadListener2 listener : snapshot) {
                    if (listener != null)
                        listener.onDownloadComplete(downloadId);
                }
            }
        }
    }

}
