// Stand-in for Universal Image Loader (called members only).
package com.nostra13.universalimageloader.cache.disc;

import java.io.File;

public interface DiscCacheAware {
    /** The file an image's download is (or would be) kept in. */
    File get(String imageUri);
}
