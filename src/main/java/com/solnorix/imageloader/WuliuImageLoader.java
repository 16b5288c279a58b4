/*
 * Gives the app one shared facade over the Universal Image Loader singleton. Every displayImage
 * overload funnels into the four-argument version, and loadImage and cancelLoadImage pass straight
 * through to ImageLoader.getInstance(). init and clearCache have empty bodies, so configuring the
 * underlying ImageLoader does not happen here.
 */
package com.solnorix.imageloader;

import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * 图片加载工具类.
 */
public class WuliuImageLoader {
    /**
     * Ten seconds in milliseconds: 10 * 1000 = 10000.
     */
    public static final long CHECK_MODIFIED_DELAY = 10 * 1000L;

    private static volatile WuliuImageLoader sInstance;

    /**
     * Double-checked locking. The volatile field lets the unlocked first check see a fully built
     * instance. The second check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static WuliuImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (WuliuImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new WuliuImageLoader();
                }
            }
        }

        return sInstance;
    }

    private WuliuImageLoader() {}

    /**
     * @deprecated 空实现
     */
    @Deprecated
    public synchronized void init(ImageLoaderConfiguration config,
            FileNameGenerator fileNameProducer) {
    }

    /**
     * The shorter overloads fill the missing options or listener with null before delegating.
     */
    public void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, null, null);
    }

    public void displayImage(String uri, ImageView imageView,
            DisplayImageOptions options) {
        displayImage(uri, imageView, options, null);
    }

    public void displayImage(String uri, ImageView imageView,
            ImageLoadingListener listener) {
        displayImage(uri, imageView, null, listener);
    }

    /**
     * Fetches an image without binding it to a view; the result is delivered only through the
     * listener.
     */
    public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(uri, options, listener);
    }

    public void displayImage(String uri, ImageView imageView,
            DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(uri, imageView, options, listener);
    }

    /**
     * @deprecated 空实现
     */
    @Deprecated
    public void clearCache(String masterId) {
    }

    /**
     * Cancels the pending display task bound to this view, so a late result is not drawn into it.
     */
    public void cancelLoadImage(ImageView imageView) {
        ImageLoader.getInstance().cancelDisplayTask(imageView);
    }
}
