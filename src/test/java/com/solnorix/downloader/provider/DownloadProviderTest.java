/*
 * Checks that a download record stored as running reads as not running once DownloadProvider
 * starts again. The first insert goes through the provider the app already has registered.
 * setupContentProvider then builds and creates a fresh DownloadProvider under the same authority,
 * and its start-up is expected to reset the flag.
 */
package com.solnorix.downloader.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import com.solnorix.downloader1.Downloads;
import com.solnorix.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadProviderTest {

    /** A record a killed process left running is served as not running once the provider starts again. */
    @Test
    public void restartClearsRunningMark() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ContentValues record = new ContentValues();
        record.put("url", "http://127.0.0.1:8090/files/enterprise-1.0.1.apk");
        record.put("running", 1);
        // The new row's id is the last segment of the URI that insert returns, and it is used
        // below as the selection argument.
        String id = app.getContentResolver().insert(Downloads.DownloadsConstants.CONTENT_URI, record).getLastPathSegment();

        Robolectric.setupContentProvider(DownloadProvider.class, Downloads.DownloadsConstants.AUTHORITY);
        try (Cursor c = app.getContentResolver().query(Downloads.DownloadsConstants.CONTENT_URI,
                new String[]{"running"}, "id=?", new String[]{id}, null)) {
            c.moveToFirst();
            // The insert stored 1, so reading 0 shows the new instance rewrote the row.
            assertEquals(0, c.getInt(0));
        }
    }
}
