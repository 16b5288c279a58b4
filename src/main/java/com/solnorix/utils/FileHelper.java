/*
 * Directory and stream helpers for BitmapSaver, reached through one lazily created shared
 * instance.
 */
package com.solnorix.utils;

import android.content.Context;

import java.io.Closeable;
import java.io.File;

/**
 * File helpers for BitmapSaver.
 */
final class FileHelper {

    private static FileHelper instance;

    private FileHelper() {
    }

    /**
     * The lock makes the null check and the creation one step, so two threads can't each build an
     * instance.
     */
    static synchronized FileHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FileHelper();
        }
        return instance;
    }

    boolean createDirectory(File dir) {
        // Returns true if the directory already exists or mkdirs creates it, and false if a file
        // blocks the path or creation fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    static void closeStream(Closeable stream) {
        com.solnorix.utils.io.IoUtil.closeQuietly(stream);
    }
}
