// Stand-in for Universal Image Loader (called members only).
package com.nostra13.universalimageloader.core.assist;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;

import java.io.File;

public final class DiscCacheUtil {
    public static File findInCache(String imageUri, DiscCacheAware discCache) {
        File file = discCache.get(imageUri);
        return file != null && file.exists() ? file : null;
    }
}
