/*
 * Stores two paused records that failed with state EXCEPTION: one with auto_condition WIFI and one
 * with 0. It then reports a Wi-Fi connection by broadcast and checks that only the WIFI record's
 * id goes to DownloadService, under command 1. The service is created and the DownloadScheduler
 * instance obtained before the broadcast, so whatever among them listens for connectivity is
 * already in place.
 */
package com.solnorix.downloader1.retry;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solnorix.asynctask.BackgroundHandlerThread;
import com.solnorix.downloader.utils.NetworkUtil;
import com.solnorix.downloader1.DownloadScheduler;
import com.solnorix.downloader1.DownloadService;
import com.solnorix.downloader1.Downloads;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.stats.impl.TalkingDataTracker;
import com.solnorix.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WiFiAutoDownloaderTest {

    /**
     * Inserts a record with the given auto_condition, control PAUSE, running 0 and state
     * EXCEPTION, and returns the row id taken from the returned URI.
     */
    private static long insert(Application app, int autoCondition) {
        ContentValues record = new ContentValues();
        record.put("url", "http://127.0.0.1:8090/files/enterprise-1.0.1.apk");
        record.put("auto_condition", autoCondition);
        record.put("control", Downloads.Control.PAUSE.id);
        record.put("running", 0);
        record.put("state", Downloads.State.EXCEPTION.id);
        return Long.parseLong(app.getContentResolver().insert(Downloads.DownloadsConstants.CONTENT_URI, record)
                .getLastPathSegment());
    }

    /** When Wi-Fi connects, a stopped record marked to download on Wi-Fi is handed to DownloadService; others aren't. */
    @Test
    public void wifiRestartsAutoDownloads() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AnalyticsTracker.setInstance(new TalkingDataTracker());
        AnalyticsTracker.getInstance().init(app);
        Robolectric.buildService(DownloadService.class).create();
        DownloadScheduler.getInstance();
        long auto = insert(app, NetworkUtil.NetType.WIFI);
        insert(app, 0);
        // Creating the service may already have recorded intents; clearing them means only intents
        // sent after the broadcast are counted.
        Shadows.shadowOf(app).clearStartedServices();

        Shadows.shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The main looper delivers the broadcast, and the background looper then runs up to 5 s of
        // scheduled work.
        Shadows.shadowOf(app.getMainLooper()).idle();
        Shadows.shadowOf(BackgroundHandlerThread.getInstance().getLooper()).idleFor(Duration.ofSeconds(5));

        // the service's started intents (its bind intent carries no values)
        List<Long> started = new ArrayList<>();
        // Drains the queue of started services until it returns null.
        for (Intent i; (i = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            // Intents without values, such as a bind intent, are skipped.
            if (i.hasExtra("values")) {
                assertEquals(1, i.getIntExtra("command", 0));
                started.add(((ContentValues) i.getParcelableExtra("values")).getAsLong("id"));
            }
        }
        // The list must be exactly [auto]: the record with condition 0 is never started, and the
        // WIFI record is started only once.
        assertEquals(Collections.singletonList(auto), started);
    }
}
