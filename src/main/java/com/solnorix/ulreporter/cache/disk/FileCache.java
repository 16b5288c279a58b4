/*
 * Keeps each key's valueCount strings as files named key.index in one directory. An Editor buffers
 * values, and commit writes only those that were set. A Snapshot reads a file only when getString
 * asks, so it sees the disk as it is at that moment. Size is held to maxSize only when flush is
 * called, which deletes the least recently modified files first.
 */
package com.solnorix.ulreporter.cache.disk;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A small disk cache: each key keeps valueCount string values, one file each ("key.index") in the
 * cache directory; the least recently written files go once the directory outgrows maxSize.
 */
public final class FileCache {
    private final File directory;
    private final int valueCount;
    private final long maxSize;

    private FileCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static FileCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("can't create " + directory);
        }
        return new FileCache(directory, valueCount, maxSize);
    }

    public Editor edit(String key) {
        return new Editor(key);
    }

    public Set<String> keys() {
        Set<String> keys = new LinkedHashSet<>();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                int dot = f.getName().lastIndexOf('.');
                // The check dot > 0 skips names with no dot and names that start with one.
                if (dot > 0) {
                    keys.add(f.getName().substring(0, dot));
                }
            }
        }
        return keys;
    }

    public Snapshot get(String key) {
        // Nothing is read here, so a key with no files still gets a snapshot whose getString
        // returns null.
        return new Snapshot(key);
    }

    /** Drops the oldest values while the directory holds more than maxSize bytes. */
    public synchronized void flush() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        // For example, files of 40, 30 and 50 bytes, oldest first, with maxSize 60: the first two
        // are deleted, leaving 50.
        for (int i = 0; i < files.length && size > maxSize; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    private File file(String key, int index) {
        // Every index access goes through here, so set and getString reject indexes outside 0 to
        // valueCount-1.
        if (index < 0 || index >= valueCount) {
            throw new IndexOutOfBoundsException("value " + index + " of " + valueCount);
        }
        return new File(directory, key + "." + index);
    }

    public final class Editor {
        private final String key;
        private final String[] values = new String[valueCount];

        Editor(String key) {
            this.key = key;
        }

        public void set(int index, String value) {
            // This call is made only for its range check, before the index is stored.
            file(key, index);
            values[index] = value;
        }

        public void commit() throws IOException {
            for (int i = 0; i < values.length; i++) {
                // An unset value leaves any existing file for that index untouched.
                if (values[i] != null) {
                    Files.write(file(key, i).toPath(), values[i].getBytes(StandardCharsets.UTF_8));
                }
            }
        }
    }

    public final class Snapshot {
        private final String key;

        Snapshot(String key) {
            this.key = key;
        }

        public String getString(int index) throws IOException {
            File valueFile = file(key, index);
            // A missing file, or a directory with that name, reads as null.
            return valueFile.isFile() ? new String(Files.readAllBytes(valueFile.toPath()), StandardCharsets.UTF_8) : null;
        }
    }
}
