/*
 * Renders an ad image at a fixed aspect ratio, loading it from a URL through Universal Image
 * Loader. onMeasure takes whichever dimension is exact and derives the other from the ratio,
 * falling back to the screen size. loadImage sends non-GIF URLs to displayImage with display
 * options built once per view. GIF URLs go to loadGif, which decodes a file already in the
 * loader's disc cache into a GifDrawable; otherwise it asks the loader to fetch the file.
 */
package com.solnorix.ad.container.base;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.solnorix.ad.AdResources.DrawableIds;
import com.solnorix.ad.callback.AdImageLoadListener;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

public class AdImageView extends ImageView {

    private GifDrawable gifDrawable;

    /**
     * Used as the stub, empty-URI and failure image in the display options.
     */
    private int defaultDrawableRes = DrawableIds.default_adv_bg;

    /**
     * 此View的宽高比
     */
    private float aspectRatio;
    /**
     * Captured at construction and used as fallback sizes during measuring.
     */
    private int screenWidth;
    private int screenHeight;//屏宽高

    private AdImageLoadListener loadListener = null;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public AdImageView(Context context, float aspectRatio) {
        super(context);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        this.aspectRatio = aspectRatio;

        // FIT_XY stretches the image to the view, whose size onMeasure already matches to the
        // ratio.
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of zero keeps the size chosen by super.onMeasure.
        if (aspectRatio == 0) {
            return;
        }
        int width;
        int height;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // For example, an exact width of 1080 with ratio 3.2 gives a height of 337 after
        // truncation.
        if (widthMode == MeasureSpec.EXACTLY) {
            //同比例调整高度
            if (widthSize <= 0) {
                widthSize = screenWidth;
            }
            width = widthSize;
            height = (int) (widthSize / aspectRatio);
        } else if (heightMode == MeasureSpec.EXACTLY) {
            if (heightSize <= 0) {
                heightSize = screenHeight;
            }
            height = heightSize;
            width = (int) (heightSize * aspectRatio);
        } else {
            width = screenWidth;
            height = (int) (width / aspectRatio);
        }
        setMeasuredDimension(width, height);
    }

    public void setAdvImageLoadListener(AdImageLoadListener listener) {
        loadListener = listener;
    }

    public void loadImage(String url) {
        // A null or empty URL does nothing, and the view keeps its current image.
        if (!TextUtils.isEmpty(url)) {
            if (isGifUrl(url)) {
                loadGif(url);
            } else {
                getImageLoader().displayImage(url, this, buildDisplayOptions());
            }
        }
    }

    public void loadGif(String url) {
        if (isGifUrl(url)) {
            // Looks up the file in the shared ImageLoader's disc cache.
            File file = DiscCacheUtil.findInCache(url, ImageLoader.getInstance().getDiscCache());
            if (file != null) {
                try {
                    GifDrawable previous = gifDrawable;
                    gifDrawable = new GifDrawable(file.getPath());
                    setImageDrawable(gifDrawable);
                    if (previous != null) {
                        previous.a();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Uses the same options, which cache on disc, so a later loadGif for this URL can
                // find the file. This call itself sets no image.
                ImageLoader.getInstance().loadImage(url, buildDisplayOptions(), null);
            }
        }
    }

    /**
     * Only the suffixes .gif, .Gif and .GIF match.
     */
    public static boolean isGifUrl(String url) {
        if (!TextUtils.isEmpty(url) && (url.endsWith(".gif") || url.endsWith(".Gif") || url.endsWith(".GIF"))) {
            return true;
        } else {
            return false;
        }
    }

    private ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        return imageLoader;
    }

    /**
     * Takes effect only if called before the first load, because buildDisplayOptions builds the
     * options once and then reuses them.
     */
    public void setDefaultLoadDrawable(int defIcon) {
        defaultDrawableRes = defIcon;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (gifDrawable != null) {
                gifDrawable.a();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Built lazily on first use and then reused for every load by this view.
     */
    private DisplayImageOptions buildDisplayOptions() {
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .showStubImage(defaultDrawableRes)
                    .showImageForEmptyUri(defaultDrawableRes)
                    .showImageOnFail(defaultDrawableRes)
                    .cacheOnDisc(true)
                    .cacheInMemory(true)
                    .build();
        }

        return displayOptions;
    }

}
