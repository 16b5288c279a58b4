/*
 * Closes streams and ignores IOExceptions, so cleanup code in finally blocks can't throw those
 * over the real result.
 */
package com.solnorix.utils.io;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtil {

    private IoUtil() {
    }

    /**
     * Closes each non-null stream, ignoring failures.
     */
    public static void closeQuietly(Closeable... closeables) {
        // This covers an explicit null array; a call with no arguments passes an empty array and
        // loops zero times.
        if (closeables == null) {
            return;
        }
        // Each stream is closed on its own, so a failing close doesn't stop the ones after it.
        for (Closeable c : closeables) {
            close(c);
        }
    }

    /**
     * Closes a non-null stream, ignoring failures.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                // Only IOException is swallowed; a runtime exception from close still propagates.
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
