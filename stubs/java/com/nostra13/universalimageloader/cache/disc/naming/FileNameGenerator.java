// Stand-in for Universal Image Loader (called members only).
package com.nostra13.universalimageloader.cache.disc.naming;

public interface FileNameGenerator {
    String generate(String imageUri);
}
