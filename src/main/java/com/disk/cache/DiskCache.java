package com.disk.cache;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The app's disk cache: one named folder under a given directory, kept under a size in KB. At
 * init the folder is made and, when it holds more than that, its oldest files are deleted.
 */
public class DiskCache {

    private static File directory;
    private static long maxBytes;

    public static synchronized void init(String name, int maxSizeKb, File parent) {
        if (parent == null) {
            return;
        }
        directory = new File(parent, name);
        maxBytes = maxSizeKb * 1024L;
        if (!directory.isDirectory() && !directory.mkdirs()) {
            directory = null;
            return;
        }
        trim();
    }

    private static void trim() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > maxBytes; i++) {
            long length = files[i].length();
            if (files[i].isFile() && files[i].delete()) {
                total -= length;
            }
        }
    }
}
