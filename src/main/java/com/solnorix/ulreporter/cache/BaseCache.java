/*
 * Persists string records to a disk cache in the app's files directory and turns stored entries
 * back into typed records through the keyOf and create hooks of subclasses. The constructor opens
 * the DiskCache once. If that fails the field stays null and every method falls back: write and
 * isCached give false, loadAll gives null, size gives 0. write stores data under the id plus a
 * time suffix, and isCached looks up keyOf(record) directly. loadAll hands each stored key and its
 * value to create and skips entries that come back null.
 */
package com.solnorix.ulreporter.cache;

import android.content.Context;
import android.text.TextUtils;

import com.solnorix.crash.CrashReporter;
import com.solnorix.ulreporter.cache.disk.DiskCache;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.date.DateFormatter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

abstract class BaseCache<T> implements Cache<T> {

    private final String cacheName;
    private final int appVersion;
    private final int maxSize;
    private DiskCache diskCache;

    private static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");

    public BaseCache(String cacheName, int version, int maxSize) {
        this.cacheName = cacheName;
        this.appVersion = version;
        this.maxSize = maxSize;
        try {
            // Any failure here is only logged, which leaves diskCache null for the whole life of
            // the object.
            diskCache = DiskCache.create(cacheFile(this.cacheName), appVersion, 1, this.maxSize);
        } catch (Exception e) {
            LogUtil.logErrorThrowable(e);
        }
    }

    @Override
    public boolean write(String id, String data) {
        // An empty id or empty data is refused before any disk access.
        if (diskCache == null || TextUtils.isEmpty(id) || TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            // The current time is appended to the key, so writing the same id twice normally gives
            // two separate entries instead of overwriting one.
            DiskCache.Editor editor = diskCache.edit(withTimestamp(id));
            editor.set(0, data);
            editor.commit();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public List<T> excludeCached(List<T> records) {
        List<T> updateLogs = new ArrayList<>();
        for (T record : records) {
            if (!isCached(record)) { // todo 如若没有硬盘空间，会读取失败会怎么样？
                updateLogs.add(record);
            }
        }
        // Returns null, not an empty list, when every record is already cached or the input list
        // is empty.
        return updateLogs.size() == 0 ? null : updateLogs;
    }

    public boolean isCached(T record) {
        if (diskCache == null || record == null || TextUtils.isEmpty(keyOf(record))) {
            LogUtil.logInfo("ULog.ICache", "some data is null ");
            return false;
        }
        try {
            // A failed lookup counts as not cached, so excludeCached keeps that record.
            return diskCache.contains(keyOf(record));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public List<T> loadAll() {
        if (diskCache == null) {
            LogUtil.logInfo("ULog.ICache", "diskLruCache is null ");
            return null; // todo 不要返回null
        }
        Set<String> keys = diskCache.keys();
        List<T> records = new ArrayList<>();
        // Each entry is read in its own try block, so one unreadable or oversized entry is
        // reported and skipped while the rest still load.
        for (String key : keys) {
            try {
                DiskCache.Snapshot snapshot = diskCache.get(key);
                if (snapshot != null) {
                    T record = create(key, snapshot.getString(0));
                    if (record != null) {
                        records.add(record);
                    }
                }
            } catch (Exception ex) {
                CrashReporter.report(ex);
            } catch (OutOfMemoryError ex) {
                CrashReporter.report(ex);
            }
        }
        return records;
    }

    @Override
    public long size() {
        return diskCache != null ? diskCache.size() : 0;
    }

    /**
     * Appends "_" and the time as yyyyMMdd_HHmmssSSS, so id "login" becomes "login_" followed by
     * an 18-character stamp.
     */
    private String withTimestamp(String id) {
        return String.format("%s_%s", id,
                String.valueOf(DateFormatter.format(System.currentTimeMillis(), "yyyyMMdd_HHmmssSSS")));
    }

    /**
     * Resolves to the named file under the application's private files directory, so "friends"
     * maps to filesDir/friends.
     */
    private static File cacheFile(String cacheName) throws IOException {
        Context context = AppContext.get().getApplicationContext();
        String path = context.getFilesDir().getAbsolutePath();
        return new File(path, cacheName);
    }

    /**
     * The key that isCached looks up in the disk cache.
     */
    abstract String keyOf(T record);

    /**
     * Returning null leaves the entry out of the result of loadAll.
     */
    abstract T create(String key, String data);
}
