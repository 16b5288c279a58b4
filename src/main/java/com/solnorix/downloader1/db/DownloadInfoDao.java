/*
 * Writes changed columns of one download record through the app's content resolver, matching the
 * row whose id equals the wrapped DownloadInfo2's id. The resolver is fetched from
 * AppContextHolder on first use and kept in a field. A null resolver, or an update that touches no
 * rows, is reported through DownloadReporter.reportRecordFail, logged, and returned as false.
 */
package com.solnorix.downloader1.db;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.solnorix.downloader1.AppContextHolder;
import com.solnorix.downloader1.Downloads;
import com.solnorix.downloader1.info.DownloadInfo2;
import com.solnorix.downloader1.report.DownloadReporter;
import com.solnorix.utils.LogUtil;

public class DownloadInfoDao {
    DownloadInfo2 downloadInfo;

    public DownloadInfoDao(DownloadInfo2 downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    /**
     * Stays null until update() first obtains one; if that lookup yields null the field stays null
     * and the next call tries again.
     */
    ContentResolver resolver;

    public boolean update(ContentValues values) {
        if (resolver == null) {
            resolver = AppContextHolder.getContext().getContentResolver();
            if (resolver == null) {
                DownloadReporter.reportRecordFail(String.format("%s fail, no db", "update"));
                LogUtil.logDebug("DownloadInfoDAO",
                        downloadInfo.getName() + ", unable to update, content resolver is null, " + values.toString());
                return false;
            }
        }
        boolean updateSuccess = true;
        String condition = "id=?";
        int updateRowCount = resolver.update(Downloads.DownloadsConstants.CONTENT_URI, values,
                condition, new String[]{String.valueOf(downloadInfo.getId())});
        // Zero rows means no record carries this id, so nothing was written; callers learn of it
        // only from the false result.
        if (updateRowCount < 1) {
            updateSuccess = false;
            LogUtil.logDebug("DownloadInfoDAO",
                    downloadInfo.getName() + ", unable to update, did not update, " + values.toString());
            DownloadReporter.reportRecordFail("update fail");
        } else {
            LogUtil.logInfo("DownloadInfoDAO",
                    downloadInfo.getName() + ", update success, " + values.toString());
        }
        return updateSuccess;
    }
}
