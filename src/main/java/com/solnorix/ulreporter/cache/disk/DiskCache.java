/*
 * Stores each key's valueCount strings as separate files named key.index in one directory, beside
 * a version file that holds the app version. create clears old value files when the stored version
 * differs. edit collects values that commit writes before trimming, and get returns them only when
 * every value file exists. Trimming deletes the oldest files by modification time until the byte
 * total fits maxSize.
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
 * A cache of text entries on disk: one directory, one file per entry value ("key.index"). When the
 * directory outgrows maxSize bytes the oldest entries are deleted. A different appVersion clears it.
 */
public final class DiskCache {
    private final File directory;
    private final int valueCount;
    private final long maxSize;

    private DiskCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskCache create(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        File version = new File(directory, "version");
        String expected = String.valueOf(appVersion);
        // With no version file yet nothing is cleared, and the current version is written either
        // way.
        if (version.exists() && !expected.equals(new String(Files.readAllBytes(version.toPath()), StandardCharsets.UTF_8))) {
            for (File f : files(directory)) {
                f.delete();
            }
        }
        Files.write(version.toPath(), expected.getBytes(StandardCharsets.UTF_8));
        return new DiskCache(directory, valueCount, maxSize);
    }

    private static File[] files(File dir) {
        // Only names with a dot count as entry files, so the version file is left out of keys,
        // size and trimming.
        File[] all = dir.listFiles((d, name) -> name.contains("."));
        return all == null ? new File[0] : all;
    }

    private File file(String key, int index) {
        return new File(directory, key + "." + index);
    }

    public synchronized Editor edit(String key) {
        return new Editor(key);
    }

    public synchronized Snapshot get(String key) throws IOException {
        String[] values = new String[valueCount];
        for (int i = 0; i < valueCount; i++) {
            File valueFile = file(key, i);
            // Any missing value file, such as one trimmed away on its own, makes the whole entry
            // read as absent.
            if (!valueFile.exists()) {
                return null;
            }
            values[i] = new String(Files.readAllBytes(valueFile.toPath()), StandardCharsets.UTF_8);
        }
        return new Snapshot(values);
    }

    public synchronized boolean contains(String key) {
        // This checks index 0 only, so it can be true where get returns null.
        return file(key, 0).exists();
    }

    public synchronized Set<String> keys() {
        Set<String> keys = new LinkedHashSet<>();
        for (File f : files(directory)) {
            // The key is everything before the last dot, so keys that contain dots come back
            // whole.
            keys.add(f.getName().substring(0, f.getName().lastIndexOf('.')));
        }
        return keys;
    }

    public synchronized long size() {
        long size = 0;
        for (File f : files(directory)) {
            size += f.length();
        }
        return size;
    }

    private synchronized void trim() {
        File[] all = files(directory);
        // Sorts oldest modification first, then deletes files one by one, not whole entries, until
        // the total is at most maxSize.
        Arrays.sort(all, Comparator.comparingLong(File::lastModified));
        long size = size();
        for (int i = 0; i < all.length && size > maxSize; i++) {
            size -= all[i].length();
            all[i].delete();
        }
    }

    public final class Editor {
        private final String key;
        private final String[] values = new String[valueCount];

        private Editor(String key) {
            this.key = key;
        }

        public void set(int index, String value) {
            values[index] = value;
        }

        public void commit() throws IOException {
            for (int i = 0; i < valueCount; i++) {
                // Every value is rewritten and unset ones become empty strings, so a commit
                // replaces all of an entry's values.
                Files.write(file(key, i).toPath(), (values[i] == null ? "" : values[i]).getBytes(StandardCharsets.UTF_8));
            }
            trim();
        }
    }

    public static final class Snapshot {
        private final String[] values;

        private Snapshot(String[] values) {
            this.values = values;
        }

        public String getString(int index) {
            return values[index];
        }
    }
}
