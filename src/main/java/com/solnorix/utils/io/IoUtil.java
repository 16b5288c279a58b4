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
        if (closeables == null) {
            return;
        }
        for (Closeable c : closeables) {
            try {
                close(c);
            } catch (IOException e) {
                // ignored
            }
        }
    }

    public static void close(Closeable closeable) throws IOException {
        if (closeable != null) {
            closeable.close();
        }
    }
}
