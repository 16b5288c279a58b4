// Stand-in for Universal Image Loader (called members only). Shows the image with its corners rounded.
package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

public class RoundedBitmapDisplayer implements BitmapDisplayer {
    private final int roundPixels;

    public RoundedBitmapDisplayer(int roundPixels) {
        this.roundPixels = roundPixels;
    }

    @Override
    public void display(Bitmap bitmap, ImageView imageView) {
        if (roundPixels <= 0) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Rounds at the bitmap's own size; Universal Image Loader fits the rounding to the view's
        // size and scale type first.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, out.getWidth(), out.getHeight()), roundPixels, roundPixels, paint);
        imageView.setImageBitmap(out);
    }
}
