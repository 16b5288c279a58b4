// Stand-in for Universal Image Loader (called members only). The loader keeps its own defaults and
// is handed no configuration (the app's WuliuImageLoader.init is empty), so a configuration keeps
// none of the caller's choices.
package com.nostra13.universalimageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public final class ImageLoaderConfiguration {
    private ImageLoaderConfiguration() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder threadPriority(int priority) {
            return this;
        }

        public Builder denyCacheImageMultipleSizesInMemory() {
            return this;
        }

        public Builder discCacheFileNameGenerator(FileNameGenerator generator) {
            return this;
        }

        public Builder discCacheFileCount(int count) {
            return this;
        }

        public Builder tasksProcessingOrder(QueueProcessingType type) {
            return this;
        }

        public Builder enableLogging() {
            return this;
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration();
        }
    }
}
