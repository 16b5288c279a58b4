/*
 * Tests DownloadManager against local HTTP servers: a file served by StandInServer on a free port,
 * a path that server lacks, and a server that holds every request until released. Each test starts
 * its requests with a listener that records callback names in order, then waits for the event it
 * needs and checks the SQLite record returned by queryByTag or queryByUri. The third test fills
 * the three running slots with held requests so later ones queue, which lets pause act on a
 * download that has not started.
 */
package com.solnorix.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solnorix.downloader.provider.DownloadInfo;
import com.solnorix.downloader.task.DownloadListener;
import com.solnorix.etc.app.StandIn;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.encrypt.Md5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * The MD5 the served enterprise APK must have; the request gets it and the test compares it
     * with the downloaded file.
     */
    private static final String APK_MD5 = "ecb9d21448d0f7f98b2a955cf961632f";
    private String base;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // start(0) lets the server pick a free port, and its return value is used as the port in
        // base.
        base = "http://127.0.0.1:" + StandInServer.start(0) + "/files/";
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** A download runs to its file, its record is kept in SQLite with its tag, and delete removes both. */
    @Test
    public void downloadKeepsItsRecordUntilDeleted() throws Exception {
        final String uri = base + "enterprise-1.0.1.apk";
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update.apk");
        DownloadManager.Request request = new DownloadManager.Request().setUri(uri).setMd5(APK_MD5)
                .setFilePath(target.getAbsolutePath());
        // This tag is what queryByTag("app") matches further down.
        request.setTag("app");
        final List<String> events = new ArrayList<>();
        DownloadManager.getInstance().start(request, new Events(events));

        // Waits for either outcome, then requires success with the event list as the message so a
        // failure shows what arrived.
        StandIn.waitFor("the download", () -> events.contains("success") || events.contains("fail"));
        assertTrue(events.toString(), events.contains("success"));
        assertEquals(APK_MD5, Md5Utils.getFileMd5(target.getAbsolutePath()));
        DownloadInfo record = DownloadManager.getInstance().queryByTag("app").get(0);
        assertEquals(uri, record.getUri());
        assertEquals(Downloads.State.SUCCESS, record.getState());
        // The stored size must equal the length of the file on disk.
        assertEquals(target.length(), record.getSize());

        DownloadManager.getInstance().delete(uri, false);
        // The delete finishes after the call returns, so the test waits until the record is gone
        // before checking that the file is removed too.
        StandIn.waitFor("the delete", () -> DownloadManager.getInstance().queryByUri(uri) == null);
        assertNull(DownloadManager.getInstance().queryByUri(uri));
        assertTrue(!target.exists());
    }

    /** A file the server doesn't have fails the download, and the record keeps the answer's code. */
    @Test
    public void missingFileFails() throws Exception {
        // This path is not served, so the server answers 404.
        final String uri = base + "no-such.apk";
        final List<String> events = new ArrayList<>();
        DownloadManager.getInstance().start(new DownloadManager.Request().setUri(uri).setFilePath(
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.apk").getAbsolutePath()),
                new Events(events));
        StandIn.waitFor("the failure", () -> events.contains("fail"));
        DownloadInfo record = DownloadManager.getInstance().queryByUri(uri);
        // The failure is stored as state EXCEPTION with error ERROR_RESPONSE_CODE and a message
        // quoting the 404.
        assertEquals(Downloads.State.EXCEPTION, record.getState());
        assertEquals(Downloads.Error.ERROR_RESPONSE_CODE.id, record.getErrorId());
        assertEquals("wrong response code : 404", record.getErrorMsg());
    }

    /** Three downloads run at once: a fourth waits, a waiting one paused stops there, and the next starts once one ends. */
    @Test
    public void fourthDownloadWaitsAndCanBePaused() throws Exception {
        // Every request to the held server blocks on this latch until countDown.
        final CountDownLatch release = new CountDownLatch(1);
        HttpServer held = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each held request its own thread; HttpServer's default executor
        // would handle them one after another.
        held.setExecutor(Executors.newCachedThreadPool());
        held.createContext("/", ex -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
            // After release each held request gets a 404 with no body (-1), so those three
            // downloads fail and free their slots.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        held.start();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        final List<String> events = new ArrayList<>();
        try {
            // These three requests to the held server take the running slots; they have a null
            // listener, so they add no events.
            for (int i = 0; i < 3; i++) {
                DownloadManager.getInstance().start(new DownloadManager.Request().setFilePath(new File(dir, i + ".apk")
                        .getAbsolutePath()).setUri("http://127.0.0.1:" + held.getAddress().getPort() + "/" + i), null);
            }
            String waiting = base + "wallet-1.0.1.apk";
            String next = base + "enterprise-1.0.1.apk";
            DownloadManager.getInstance().start(new DownloadManager.Request().setUri(waiting)
                    .setFilePath(new File(dir, "w.apk").getAbsolutePath()), new Events(events));
            DownloadManager.getInstance().start(new DownloadManager.Request().setUri(next)
                    .setFilePath(new File(dir, "n.apk").getAbsolutePath()), new Events(events));
            // After half a second both later requests must have reported only pending, neither
            // having started.
            Thread.sleep(500);
            assertEquals("[pending, pending]", events.toString());

            // Pausing the waiting request fires onPause before pause returns and stores state
            // PAUSE, and it is then not reported as downloading.
            DownloadManager.getInstance().pause(waiting);
            assertEquals("[pending, pending, pause]", events.toString());
            assertEquals(Downloads.State.PAUSE, DownloadManager.getInstance().queryByUri(waiting).getState());
            assertTrue(!DownloadManager.getInstance().isDownloading(waiting));

            // Releasing ends the held downloads; the next queued request starts and succeeds,
            // while the paused one stays in PAUSE and is not started when a slot frees.
            release.countDown();
            StandIn.waitFor("the next download", () -> events.contains("success"));
            assertEquals("[pending, pending, pause, start, success]", events.toString());
            assertEquals(Downloads.State.PAUSE, DownloadManager.getInstance().queryByUri(waiting).getState());
        } finally {
            // Counting down again in finally frees server threads even when an assertion failed; a
            // latch already at zero ignores it.
            release.countDown();
            held.stop(0);
        }
    }

    /**
     * Records callback names in the order they arrive; onStep and onProgress add nothing, so the
     * lists stay short enough to compare as whole strings.
     */
    private static final class Events implements DownloadListener {
        private final List<String> events;

        Events(List<String> events) {
            this.events = events;
        }

        @Override public void onPending(DownloadInfo info) { events.add("pending"); }
        @Override public void onPause(DownloadInfo info) { events.add("pause"); }
        @Override public void onDelete(DownloadInfo info) { events.add("delete"); }
        @Override public void onStart(DownloadInfo info) { events.add("start"); }
        @Override public void onStep(DownloadInfo info) { }
        @Override public void onProgress(DownloadInfo info) { }
        @Override public void onSuccess(DownloadInfo info) { events.add("success"); }
        @Override public void onFail(DownloadInfo info) { events.add("fail"); }
    }
}
