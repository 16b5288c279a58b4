package com.solnorix.downloader.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.solnorix.downloader.provider.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.SocketTimeoutException;

@RunWith(RobolectricTestRunner.class)
public class DefaultRetryHandlerTest {

    private static DownloadInfo failed(long progress, Throwable t) {
        DownloadInfo info = new DownloadInfo();
        info.setUri("http://127.0.0.1/files/a.apk");
        info.setProgress(progress);
        info.setThrowable(t);
        return info;
    }

    /** A timeout is retried after 2 s; a sixth retry without progress is refused, and progress or a final failure starts the count again. */
    @Test
    public void retriesTimeoutsUntilNoProgress() {
        DefaultRetryHandler handler = new DefaultRetryHandler();
        for (int i = 0; i < 5; i++) {
            RetryStrategy strategy = handler.getRetryStrategy(failed(0, new SocketTimeoutException()));
            assertNotNull("retry " + (i + 1), strategy);
            assertEquals(2000, strategy.waitTime);
        }
        assertNull(handler.getRetryStrategy(failed(0, new SocketTimeoutException())));
        assertNotNull(handler.getRetryStrategy(failed(100, new SocketTimeoutException())));

        handler.onFail(failed(100, null));
        for (int i = 0; i < 5; i++) {
            assertNotNull(handler.getRetryStrategy(failed(0, new SocketTimeoutException())));
        }
    }

    /** Errors a retry can't mend (any other I/O error, or none recorded) aren't retried. */
    @Test
    public void otherErrorsAreNotRetried() {
        DefaultRetryHandler handler = new DefaultRetryHandler();
        assertNull(handler.getRetryStrategy(failed(0, new IOException("disk full"))));
        assertNull(handler.getRetryStrategy(failed(0, null)));
    }
}
