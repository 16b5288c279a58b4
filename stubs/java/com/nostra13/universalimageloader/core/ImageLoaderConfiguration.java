// Stand-in for Universal Image Loader (called members only). The loader keeps its own defaults; a built
// configuration only carries the caller's choices.
package com.nostra13.universalimageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public final class ImageLoaderConfiguration {
    final int threadPriority, discCacheFileCount;
    final FileNameGenerator fileNameGenerator;
    final QueueProcessingType processingType;

    private ImageLoaderConfiguration(Builder b) {
        threadPriority = b.threadPriority;
        discCacheFileCount = b.discCacheFileCount;
        fileNameGenerator = b.fileNameGenerator;
        processingType = b.processingType;
    }

    public static class Builder {
        private int threadPriority = Thread.NORM_PRIORITY - 1, discCacheFileCount;
        private FileNameGenerator fileNameGenerator;
        private QueueProcessingType processingType = QueueProcessingType.FIFO;

        public Builder(Context context) {
        }

        public Builder threadPriority(int priority) {
            threadPriority = priority;
            return this;
        }

        public Builder denyCacheImageMultipleSizesInMemory() {
            return this;
        }

        public Builder discCacheFileNameGenerator(FileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        public Builder discCacheFileCount(int count) {
            discCacheFileCount = count;
            return this;
        }

        public Builder tasksProcessingOrder(QueueProcessingType type) {
            processingType = type;
            return this;
        }

        public Builder enableLogging() {
            return this;
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(this);
        }
    }
}
