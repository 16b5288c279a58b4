/*
 * Calls NotificationOperationReceiver directly with an action string and the record id, then reads
 * the service intent it started to check the command and values it sent. Each test starts from a
 * freshly stored record whose control is STOP. The tap helper idles the main looper so that
 * delayed work runs, and it returns null when no service was started.
 */
package com.solnorix.downloader1.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.solnorix.downloader1.Downloads;
import com.solnorix.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NotificationOperationReceiverTest {
    private Application app;
    private long id;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ContentValues record = new ContentValues();
        record.put("name", "企业版");
        record.put("url", "http://127.0.0.1:8090/files/enterprise-1.0.1.apk");
        // STOP makes the record a stopped download, which is the case the switch action resumes.
        record.put("control", Downloads.Control.STOP.id);
        Uri row = app.getContentResolver().insert(Downloads.DownloadsConstants.CONTENT_URI, record);
        id = Long.parseLong(row.getLastPathSegment());
    }

    private Intent tap(String action) {
        new NotificationOperationReceiver().onReceive(app, new Intent(action).putExtra("id", id));
        // 600 ms of looper time lets a start that the receiver posts with a delay go out.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return Shadows.shadowOf(app).getNextStartedService();
    }

    /** "Continue" on a stopped download's notification starts it again, forced and with its progress shown. */
    @Test
    public void switchResumesAStoppedDownload() {
        Intent start = tap("switch");
        // Command 1 is the start command; the values identify this record and carry both flags set
        // to 1.
        assertEquals(1, start.getIntExtra("command", 0));
        ContentValues values = start.getParcelableExtra("values");
        assertEquals(id, (long) values.getAsLong("id"));
        assertEquals(1, (int) values.getAsInteger("force_start"));
        assertEquals(1, (int) values.getAsInteger("show_progress"));
    }

    /** "Cancel" stops the download; without a network "continue" does nothing but say so. */
    @Test
    public void stopAndOfflineSwitch() {
        // The stop action sends command 6 to the service.
        assertEquals(6, tap("stop").getIntExtra("command", 0));
        // With no active network, switch must start no service at all, so tap returns null.
        Shadows.shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertNull(tap("switch"));
    }
}
