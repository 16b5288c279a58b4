package com.solnorix.ucrop.helper;

import android.content.Context;
import android.net.Uri;

/**
 * Settings of one crop: where the picture comes from and goes to, and the crop's shape and size.
 */
public class CropConfig {
    public Context context;
    public Uri defaultUri;
    public Uri outputUri;
    public String sourceName = "crop.jpg";
    public int aspectX = 1;
    public int aspectY = 1;
    public int compressionQuality = 90;
    public int maxBitmapSize;

    public CropConfig(Context context) {
        this.context = context;
    }
}
