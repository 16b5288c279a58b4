package com.solnorix.clientupdate2.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.solnorix.clientupdate.R;
import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.clientupdate2.UpdateManager;
import com.solnorix.clientupdate2.update.UpdateController;
import com.solnorix.etc.app.StandIn;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.stats.impl.TalkingDataTracker;
import com.solnorix.utils.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadNotifierTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AnalyticsTracker.setInstance(new TalkingDataTracker());
        AnalyticsTracker.getInstance().init(app);
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /** A finished download leaves a "click to install" notification; tapping it clears it and opens the installer. */
    @Test
    public void tappingTheFinishedDownloadInstallsIt() throws Exception {
        // The info names the file to fetch, its expected MD5 and size, and a versionCode of 2.
        UpdateInfo info = new UpdateInfo();
        info.url = "http://127.0.0.1:8090/files/enterprise-1.0.1.apk";
        info.md5 = "ecb9d21448d0f7f98b2a955cf961632f";
        info.packageSize = 168;
        info.versionCode = 2;
        UpdateController controller = UpdateManager.getInstance().getController(false);
        // The controller takes the info before doUpdate starts the download.
        controller.handleUpdateInfo(info, false);
        controller.doUpdate(false);
        final ShadowNotificationManager notifications =
                Shadows.shadowOf(app.getSystemService(NotificationManager.class));
        // Two conditions: exactly one notification, and its text equal to the click_to_install
        // string.
        StandIn.waitFor("the finished download's notification", () -> notifications.size() == 1
                && app.getString(R.string.click_to_install).equals(
                notifications.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        // Drains every queued start, the controller's install prompt among them, so the wait below
        // reads only what the tap starts.
        while (shadowApp.getNextStartedActivity() != null) {
            // the controller's own install prompt
        }

        // Fires the notification's PendingIntent as a tap would.
        notifications.getAllNotifications().get(0).contentIntent.send();
        // The installer starts on a worker thread just after the notification clears.
        Intent[] started = new Intent[1];
        StandIn.waitFor("the notification to clear and the installer", () -> notifications.size() == 0
                && (started[0] = shadowApp.getNextStartedActivity()) != null);
        Intent install = started[0];
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The expected uri comes from the file provider with authority packageName plus
        // .file_provider, for the controller's APK path.
        assertEquals(FileProvider.getUriForFile(app, app.getPackageName() + ".file_provider",
                new File(controller.getApkFilePath())), install.getData());
    }
}
