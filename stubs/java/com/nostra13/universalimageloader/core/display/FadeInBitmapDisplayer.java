// Stand-in for Universal Image Loader (called members only). Shows the image fading in.
package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

public class FadeInBitmapDisplayer implements BitmapDisplayer {
    private final int durationMillis;

    public FadeInBitmapDisplayer(int durationMillis) {
        this.durationMillis = durationMillis;
    }

    @Override
    public void display(Bitmap bitmap, ImageView imageView) {
        imageView.setImageBitmap(bitmap);
        // No interpolator is set; Universal Image Loader's fade-in decelerates.
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(durationMillis);
        imageView.startAnimation(fadeIn);
    }
}
