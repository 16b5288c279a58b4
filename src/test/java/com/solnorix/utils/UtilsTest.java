/*
 * Tests several utility classes under Robolectric: gzip round trips with empty and invalid input,
 * available storage from registered StatFs figures, where BitmapSaver writes its file, and
 * FileLogger appending until its size limit. The log file is read back by polling.
 */
package com.solnorix.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void gzipRoundTrip() {
        byte[] zipped = GzipUtil.gzipCompressWithCharset("粤B·12345 {\"a\":1}", "UTF-8");
        assertEquals("粤B·12345 {\"a\":1}", GzipUtil.gzipDecompress(zipped, "UTF-8"));
        assertEquals("abc", GzipUtil.gzipDecompress(GzipUtil.gzipCompress("abc"), "UTF-8"));
        // The two compress methods differ on empty input: gzipCompress gives an empty array, while
        // gzipCompressWithCharset gives null.
        assertArrayEquals(new byte[0], GzipUtil.gzipCompress(""));
        assertNull(GzipUtil.gzipCompressWithCharset("", "UTF-8"));
        // Bytes that aren't gzip data decompress to null rather than throwing.
        assertNull(GzipUtil.gzipDecompress(new byte[]{1, 2, 3}, "UTF-8"));
    }

    @Test
    public void availableStorageIsAvailableBlocksTimesBlockSize() {
        // The folder gets 100 blocks, 50 of them free and 40 available; only the 40 available
        // blocks count.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 40);
        assertEquals(40L * ShadowStatFs.BLOCK_SIZE, StorageUtils2.getAvailableStorage());
    }

    @Test
    public void bitmapSaverCreatesTheFolderAndNamesTheFileByTime() throws Exception {
        File folder = new File(tmp.getRoot(), "photos/new");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

        // With true, the path is a folder, created here together with its missing parent, and
        // BitmapSaver picks a 14-digit file name. With false, as below, the path is the file
        // itself and is returned unchanged.
        String path = BitmapSaver.saveBitmap(RuntimeEnvironment.getApplication(), folder.getPath(), true, bitmap);
        File saved = new File(path);
        assertEquals(folder, saved.getParentFile());
        assertTrue(saved.getName().matches("\\d{14}\\.jpg"));
        assertTrue(saved.length() > 0);

        File named = new File(tmp.getRoot(), "other/plate.jpg");
        assertEquals(named.getPath(), BitmapSaver.saveBitmap(RuntimeEnvironment.getApplication(), named.getPath(), false, bitmap));
        assertTrue(named.length() > 0);
    }

    private static String waitForFile(File file, String expected) throws Exception {
        String text = "";
        // Polls up to 100 times with 50 ms sleeps, about 5 seconds, because the test doesn't
        // assume the log is written when logToFile returns. The last text read is returned, so a
        // failed assert shows what the file held.
        for (int i = 0; i < 100 && !text.equals(expected); i++) {
            Thread.sleep(50);
            // Reads the file as GBK; a file that doesn't exist yet counts as empty.
            text = file.exists() ? new String(Files.readAllBytes(file.toPath()), "GBK") : "";
        }
        return text;
    }

    @Test
    public void fileLoggerAppendsUntilTheSizeLimitThenStartsOver() throws Exception {
        File dir = tmp.newFolder("logs");
        File log = new File(dir, "SampleAppDebugLog.txt");

        FileLogger.getInstance().logToFile("t", "hello", dir, 20);
        assertEquals("hello\r\n\r\n", waitForFile(log, "hello\r\n\r\n"));
        FileLogger.getInstance().logToFile("t", "ok", dir, 20);
        // Each message is followed by two CRLF pairs, and the second write lands after the first.
        assertEquals("hello\r\n\r\nok\r\n\r\n", waitForFile(log, "hello\r\n\r\nok\r\n\r\n"));
        // 13 bytes + 10 characters is over 20: the file starts over
        FileLogger.getInstance().logToFile("t", "0123456789", dir, 20);
        assertEquals("0123456789\r\n\r\n", waitForFile(log, "0123456789\r\n\r\n"));
    }
}
