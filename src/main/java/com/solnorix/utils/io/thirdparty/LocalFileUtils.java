/*
 * File deletion helpers built on FileUtils.delete: delete a file or tree, or empty a directory.
 */
package com.solnorix.utils.io.thirdparty;

import java.io.File;
import java.io.IOException;

public final class LocalFileUtils {
    private LocalFileUtils() {
    }

    public static boolean deleteFile(File file) {
        return FileUtils.delete(file);
    }

    /**
     * Empties a directory, keeping the directory itself.
     */
    public static void cleanDirectory(File directory) throws IOException {
        File[] children = directory.listFiles();
        // listFiles returns null for a non-directory or on an I/O error, and both cases are
        // reported as this exception.
        if (children == null) {
            throw new IOException("Not a readable directory: " + directory);
        }
        for (File child : children) {
            // Deletion stops at the first child that remains, and children deleted before it stay
            // deleted.
            if (!FileUtils.delete(child)) {
                throw new IOException("Unable to delete " + child);
            }
        }
    }
}
