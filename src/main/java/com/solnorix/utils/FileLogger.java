package com.solnorix.utils;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.solnorix.utils.io.IoUtil;

/**
 * A simple tool used to write log to file in another thread. To use this tool, the application
 * needs "android.permission.WRITE_EXTERNAL_STORAGE" permission.
 */
public class FileLogger {

    private final File logDir;

    private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "FileLog #" + counter.getAndIncrement());
        }
    };

    /**
     * With an unbounded queue, no threads beyond the five core threads are ever started, and extra
     * tasks wait. Up to five tasks run at once, so entries for one file may land out of submission
     * order.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            5, 128, 1L, TimeUnit.SECONDS, taskQueue, threadFactory);

    private FileLogger() {
        logDir = new File(Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * Holder class, so INSTANCE is created on the first getInstance call.
     */
    public static final class InstanceHolder {
        public static final FileLogger INSTANCE = new FileLogger();
    }

    public static FileLogger getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Print the log to a default external file. The max file size limits to
     * 20KB.
     *
     * @param tag        The tag of the log.
     * @param msg        The message to print.
     * @param throwable  The throwable to print.
     */
    public void log(String tag, String msg, Throwable throwable) {
        StringBuilder logBuilder = new StringBuilder();

        if (msg != null) {
            logBuilder.append(msg).append("\r\n");
        }

        // Only the stack frames are written, not the throwable's class or message.
        if (throwable != null) {
            StackTraceElement[] trace = throwable.getStackTrace();
            for (StackTraceElement element : trace) {
                logBuilder.append(element.toString()).append("\r\n");
            }
        }

        if (logDir != null) {
            // tag only selects the file name; it is not written into the entry.
            executor.submit(new LogWriteTask(logDir, tag, logBuilder.toString(), 20000L));
        }
    }

    /**
     * Print the log to a file in the given directory.
     *
     * @param tag           The tag of the log.
     * @param msg           The message to print.
     * @param dir           The directory to create the file.
     * @param maxSizeInByte The max size the log file allows.
     */
    public void logToFile(String tag, String msg, File dir, long maxSizeInByte) {
        // The task appends another "\r\n", so each entry ends with a blank line. A null msg is
        // written as "null".
        executor.submit(new LogWriteTask(dir, tag, msg + "\r\n", maxSizeInByte));
    }

    private static final class LogWriteTask implements Runnable {
        public File dir;
        public String tag;
        public String message;
        public long maxBytes;

        public LogWriteTask(File dir, String tag, String message, long maxBytes) {
            this.dir = dir;
            this.tag = tag;
            this.message = message;
            this.maxBytes = maxBytes;
        }

        @Override
        public void run() {
            try {
                appendToFile(dir, message, tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void appendToFile(File dir, String message, String tag) {
            if (dir != null) {
                // The size check counts characters, while the file is GBK, where non-ASCII
                // characters take two bytes, and it ignores the trailing "\r\n", so the limit is
                // approximate. For example, a 19990-byte file plus a 20-character message exceeds
                // 20000, so the file restarts with just this entry.
                File logFile = new File(dir, getFileName(tag));
                // Overwrite the file instead of appending once it would exceed the limit
                boolean append = logFile.length() + message.length() <= maxBytes;
                BufferedWriter writer = null;
                try {
                    OutputStreamWriter streamWriter = new OutputStreamWriter(new FileOutputStream(logFile, append), "GBK");
                    writer = new BufferedWriter(streamWriter);
                    writer.write(message);
                    writer.write("\r\n");
                    writer.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IoUtil.closeQuietly(writer);
                }
            }
        }

        private String getFileName(String tag) {
            // Every tag maps to the same file.
            return "SampleAppDebugLog.txt";
        }
    }
}
