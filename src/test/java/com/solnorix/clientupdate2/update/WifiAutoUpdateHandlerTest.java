/*
 * Checks under Robolectric that an update marked for automatic download is held back while the
 * active network is mobile data, and is fetched once Wi-Fi becomes the active network. The test
 * sets the connectivity state through the shadow ConnectivityManager. After each switch it sends
 * the connectivity-change broadcast itself and runs the main looper, so receivers react before the
 * checks. setUp calls AppContext.init before the trackers start and sends the reachability probe
 * to the local port through system properties.
 */
package com.solnorix.clientupdate2.update;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.clientupdate2.UpdateManager;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WifiAutoUpdateHandlerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AnalyticsTracker.setInstance(new TalkingDataTracker());
        AnalyticsTracker.getInstance().init(app);
        StandIn.start();
        // the reachability probe asks the stand-in on this machine, not the public host the code names
        System.setProperty("networkprobe.host", "127.0.0.1");
        System.setProperty("networkprobe.port", "8090");
    }

    @After
    public void tearDown() {
        // Stopping here pairs with StandIn.start in setUp, so the next test's start does not meet
        // one still running.
        StandIn.stop();
    }

    /** An auto-download update seen on mobile data is only shown; when Wi-Fi comes back it is downloaded silently. */
    @Test
    public void wifiComingBackDownloadsTheAutoUpdate() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        UpdateInfo info = new UpdateInfo();
        info.url = "http://127.0.0.1:8090/files/enterprise-1.0.1.apk";
        info.md5 = "ecb9d21448d0f7f98b2a955cf961632f";
        info.packageSize = 168;
        info.versionCode = 2;
        info.autoDownload = true;
        final UpdateController controller = UpdateManager.getInstance().getController(false);
        controller.handleUpdateInfo(info, false);
        // setNetwork changes only the shadow's state, so the broadcast is sent here for receivers
        // to see the change; idleFor then advances the main looper by five seconds so queued
        // handler work runs before the check.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // On mobile data the auto-download update must still be undownloaded, even after the
        // looper has had time to act on the broadcast.
        assertFalse(controller.isApkDownloaded(info));

        setNetwork(ConnectivityManager.TYPE_WIFI);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The test waits until isApkDownloaded turns true instead of asserting once, so a download
        // still finishing after the idle period does not fail the test.
        StandIn.waitFor("the silent download", () -> controller.isApkDownloaded(info));
    }

    /**
     * Makes a CONNECTED NetworkInfo of the given type (TYPE_MOBILE or TYPE_WIFI here) the shadow's
     * active network; it sends no broadcast, so callers send CONNECTIVITY_ACTION themselves.
     */
    private void setNetwork(int type) {
        Shadows.shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
