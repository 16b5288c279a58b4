/*
 * Stores a download record through the content provider and asks DownloadHelper to start it. It
 * then runs DownloadService with the intent that call produced and waits until the record reaches
 * SUCCESS. Finally it checks the downloaded file against the record's MD5 and checks the
 * completion notification. setUp initialises the app context and the analytics tracker, then
 * starts a local server on a free port; tearDown stops that server.
 */
package com.solnorix.downloader1;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solnorix.asynctask.BackgroundHandlerThread;
import com.solnorix.downloader.utils.NetworkUtil;
import com.solnorix.etc.app.StandIn;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.stats.impl.TalkingDataTracker;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.encrypt.Md5Utils;
import com.solnorix.downloader1.info.DownloadInfo2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.time.Duration;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private Application app;
    private String base;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // The analytics tracker is installed and initialised before the service runs.
        AnalyticsTracker.setInstance(new TalkingDataTracker());
        AnalyticsTracker.getInstance().init(app);
        // The base URL embeds the port that start(0) returns.
        base = "http://127.0.0.1:" + StandInServer.start(0) + "/files/";
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** A record handed to DownloadService downloads to its directory; the record and the notification say it's done. */
    @Test
    public void startedRecordDownloadsAndNotifies() throws Exception {
        File dir = new File(app.getFilesDir(), "downloads");
        dir.mkdirs();
        ContentValues record = new ContentValues();
        record.put("name", "企业版");
        record.put("url", base + "enterprise-1.0.1.apk");
        record.put("dir", dir.getAbsolutePath());
        record.put("md5", "ecb9d21448d0f7f98b2a955cf961632f");
        // NETWORK_ALL lets the download run on any network type.
        record.put("wanted_condition", NetworkUtil.NetType.NETWORK_ALL);
        Uri row = app.getContentResolver().insert(Downloads.DownloadsConstants.CONTENT_URI, record);
        final long id = Long.parseLong(row.getLastPathSegment());

        // Under Robolectric the helper's call only records a started-service intent. The next line
        // takes that intent, and the line after builds the service from it and delivers it as
        // start command 1 with flags 0.
        DownloadHelper.startDownload(app, id, new DownloadHelper.DownloadOptions().setShowProgress(true).setForceStart(true));
        Intent start = Shadows.shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);

        StandIn.waitFor("the download", () -> {
            DownloadInfo2 info = DownloadHelper.queryDownloadInfo(app, id);
            return info != null && info.getState() == Downloads.State.SUCCESS;
        });
        DownloadInfo2 info = DownloadHelper.queryDownloadInfo(app, id);
        // The file's digest must equal the md5 stored in the record, so the whole body must have
        // arrived intact.
        assertEquals("ecb9d21448d0f7f98b2a955cf961632f", Md5Utils.getFileMd5(info.getFilePath()));
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the notification centre updates after a short delay on the background looper
        Shadows.shadowOf(BackgroundHandlerThread.getInstance().getLooper()).idleFor(Duration.ofSeconds(1));
        // Exactly one notification must be posted, and its title joins the record's name with the
        // completion text.
        assertEquals(1, Shadows.shadowOf(nm).getAllNotifications().size());
        Notification n = Shadows.shadowOf(nm).getAllNotifications().get(0);
        assertEquals("企业版 下载完成", n.extras.getString(Notification.EXTRA_TITLE));
    }
}
