// Stand-in for Universal Image Loader (called members only).
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public final class DisplayImageOptions {
    final int stubImage, imageForEmptyUri, imageOnFail;
    final boolean cacheInMemory, cacheOnDisc;
    final Bitmap.Config bitmapConfig;
    final BitmapDisplayer displayer;

    private DisplayImageOptions(Builder b) {
        stubImage = b.stubImage;
        imageForEmptyUri = b.imageForEmptyUri;
        imageOnFail = b.imageOnFail;
        cacheInMemory = b.cacheInMemory;
        cacheOnDisc = b.cacheOnDisc;
        bitmapConfig = b.bitmapConfig;
        displayer = b.displayer;
    }

    public static class Builder {
        private int stubImage, imageForEmptyUri, imageOnFail;
        private boolean cacheInMemory, cacheOnDisc;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private BitmapDisplayer displayer = new SimpleBitmapDisplayer();

        public Builder showStubImage(int resId) {
            stubImage = resId;
            return this;
        }

        public Builder showImageForEmptyUri(int resId) {
            imageForEmptyUri = resId;
            return this;
        }

        public Builder showImageOnFail(int resId) {
            imageOnFail = resId;
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            cacheInMemory = cache;
            return this;
        }

        public Builder cacheOnDisc(boolean cache) {
            cacheOnDisc = cache;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            bitmapConfig = config;
            return this;
        }

        public Builder displayer(BitmapDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
