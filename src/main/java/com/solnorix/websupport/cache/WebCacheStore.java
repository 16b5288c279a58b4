/*
 * Key-value string store for the web container, kept in a FileCache under web_cache_folder in the
 * app's files directory with a 2 MB limit. The cache opens lazily on first use and is reused
 * after; saveValue reads through loadValue and writes only a changed value.
 */
package com.solnorix.websupport.cache;

import com.solnorix.ulreporter.cache.disk.FileCache;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * 容器的缓存存储
 *
 */
public class WebCacheStore {

    private FileCache cache;

    public WebCacheStore() {

    }

    public boolean saveValue(String key, String value) {
        boolean commitSuccess = true;
        try {
            FileCache fileCache = openCache();
            String cachedValue = loadValue(key);
            // A null from loadValue, whether the key is absent or reading failed, also leads to a
            // write.
            if(cachedValue==null || !cachedValue.equals(value)){
                FileCache.Editor editor = fileCache.edit(key);
                // Slot 0 is the one loadValue reads back with getString(0).
                editor.set(0, value);
                editor.commit();
                fileCache.flush();
            }

        } catch (IOException e) {
            commitSuccess = false;
            LogUtil.logErrorThrowable(e);
        }
        return commitSuccess;
    }

    public String loadValue(String key) {
        try {
            FileCache fileCache = openCache();
            if (fileCache.keys().contains(key)) {//if key exists
                return fileCache.get(key).getString(0);
            }
        } catch (IOException e) {
            LogUtil.logErrorThrowable(e);
        }
        return null;
    }

    private FileCache openCache() throws IOException {
        if (cache == null) {
            int maxSize = 2 * 1024 * 1024;//2M
            cache = FileCache.open(new File(AppContext.getContext().getFilesDir(), "web_cache_folder"), 1, 1, maxSize);
        }
        return cache;
    }
}
