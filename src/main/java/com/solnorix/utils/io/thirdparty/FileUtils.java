package com.solnorix.utils.io.thirdparty;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Deletes a file, or a directory with everything in it; false if anything stays.
     */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
