/*
 * Runs a real download against a local test server while no network is active, so it fails with
 * the NO_NETWORK error. It then starts NoNetworkRetryHandler, reports a Wi-Fi connection by
 * broadcast, and waits until the same URI reaches SUCCESS. tearDown stops the server after the
 * test, and the test itself stops the handler at its end.
 */
package com.solnorix.downloader.retry;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solnorix.downloader.DownloadManager;
import com.solnorix.downloader.Downloads;
import com.solnorix.downloader.utils.QueryHandlerThread;
import com.solnorix.etc.app.StandIn;
import com.solnorix.utils.AppContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NoNetworkRetryHandlerTest {

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** A download that failed for want of a network starts again once Wi-Fi comes back, and finishes. */
    @Test
    public void restartsWhenWifiReturns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // Port 0 lets the server take a free port; start returns that port, and the URL embeds it.
        final String uri = "http://127.0.0.1:" + StandInServer.start(0) + "/files/enterprise-1.0.1.apk";
        // A null active network is the only cause this test gives for the first attempt to fail.
        Shadows.shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        DownloadManager.getInstance().start(new DownloadManager.Request().setUri(uri)
                .setFilePath(new File(app.getCacheDir(), "u.apk").getAbsolutePath()), null);
        // Idles the main looper until the manager stops downloading the URI, and fails after 20 s.
        StandIn.waitFor("the failure", () -> !DownloadManager.getInstance().isDownloading(uri));
        assertEquals(Downloads.Error.NO_NETWORK.id, DownloadManager.getInstance().queryByUri(uri).getErrorId());

        NoNetworkRetryHandler handler = new NoNetworkRetryHandler(app);
        // The handler is started before the network returns, so it is already listening when the
        // broadcast is sent.
        handler.startIfNeeded();
        Shadows.shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // Idling the main looper delivers the broadcast; the query thread's looper then runs 3 s
        // of scheduled work, which covers a restart posted there with a delay.
        Shadows.shadowOf(app.getMainLooper()).idle();
        Shadows.shadowOf(QueryHandlerThread.getInstance().getLooper()).idleFor(Duration.ofSeconds(3));

        StandIn.waitFor("the restarted download",
                () -> DownloadManager.getInstance().queryByUri(uri).getState() == Downloads.State.SUCCESS);
        handler.stop();
    }
}
