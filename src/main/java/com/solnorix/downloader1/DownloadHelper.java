/*
 * Static entry points that turn a download id into requests for DownloadService. startDownload
 * reads the stored row through the content provider, rebuilds a DownloadInfo2 from it, overlays
 * the caller's options and hands the merged values to the service. pauseDownload and stopDownload
 * send only the id. queryDownloadInfo reads the same row but skips rows whose control is DELETE.
 * Each query closes its cursor in a finally block, and failures are printed and returned as false
 * or null rather than thrown.
 */
package com.solnorix.downloader1;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solnorix.downloader1.info.DownloadInfo2;
import com.solnorix.downloader1.support.ContentResolverOperator;
import com.solnorix.downloader1.support.CursorUtils;

@Deprecated
public class DownloadHelper {


    /**
     * Builder for optional start flags; booleans are stored as 1 or 0 under the same keys that
     * DownloadScheduler.updateDownload reads back as booleans.
     */
    public static class DownloadOptions {

        private final ContentValues values;

        public DownloadOptions() {
            values = new ContentValues();
        }

        /**
         * Whether the download progress should be shown.
         */
        public DownloadOptions setShowProgress(boolean showProgress) {
            values.put("show_progress", showProgress ? 1 : 0);
            return this;
        }

        /**
         * Whether the download should be force-started.
         */
        public DownloadOptions setForceStart(boolean forceStart) {
            values.put("force_start", forceStart ? 1 : 0);
            return this;
        }

        public ContentValues toContentValues() {
            // Returns a copy, so later setter calls on this builder do not change values already
            // handed to a start request.
            return new ContentValues(values);
        }
    }

    public static boolean startDownload(Context context, long downloadId, DownloadOptions options) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = ContentResolverOperator.query(resolver,
                    Downloads.DownloadsConstants.CONTENT_URI, null, "id=?",
                    new String[]{String.valueOf(downloadId)}, null);
            // No matching row means there is nothing to start, so false is returned without
            // contacting the service.
            if (cursor == null || !cursor.moveToFirst())
                return false;
            DownloadInfo2 downloadInfo = new DownloadInfo2();
            // noinspection ConstantConditions
            if (!downloadInfo.fromCursor(cursor))
                return false;
            // The options are merged after the row's own values so they override them, and the id
            // is put last so neither the row nor the options can change which download is
            // targeted.
            ContentValues values = downloadInfo.toContentValues(null);
            if (options != null) {
                values.putAll(options.toContentValues());
            }
            values.put("id", downloadId);
            DownloadService.startDownload(context, values);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * Returns true without checking that the id exists; an unknown id is left to the scheduler.
     */
    public static boolean pauseDownload(Context context, long downloadId) {
        ContentValues values = new ContentValues();
        values.put("id", downloadId);
        DownloadService.pauseDownload(context, values);
        return true;
    }

    public static boolean stopDownload(Context context, long downloadId) {
        ContentValues values = new ContentValues();
        values.put("id", downloadId);
        DownloadService.stopDownload(context, values);
        return true;
    }

    public static DownloadInfo2 queryDownloadInfo(Context context, long downloadId) {
        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            // Excluding the DELETE control makes a row marked deleted yield null, the same as a
            // missing row.
            String selection = "id=? AND control!=?";
            String[] selectionArgs = new String[]{String.valueOf(downloadId),
                    String.valueOf(Downloads.Control.DELETE.id)};
            cursor = ContentResolverOperator.query(resolver,
                    Downloads.DownloadsConstants.CONTENT_URI, null, selection,
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                DownloadInfo2 downloadInfo = new DownloadInfo2();
                // noinspection ConstantConditions
                if (downloadInfo.fromCursor(cursor)) {
                    return downloadInfo;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return null;
    }
}
