/*
 * Shows a picture decoded from a uri and applies one matrix, the current transform, to it through
 * the matrix scale type. Loading reads the bounds first, then picks a power-of-two sample size so
 * the longer side fits the max bitmap size. It then decodes, lays the picture out and tells the
 * listener of success or failure. postScale, postRotate and postTranslate compose onto the matrix
 * and reapply it, and the scale and angle getters read values back from it.
 */
package com.solnorix.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solnorix.ucrop.helper.IoUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image view that shows a picture read from a uri through a matrix that can be scaled,
 * rotated and moved.
 */
public class TransformImageView extends ImageView {

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onScale(float currentScale);

        void onRotate(float currentAngle);
    }

    protected final Matrix mCurrentImageMatrix = new Matrix();
    protected TransformImageListener mTransformImageListener;
    protected Bitmap mBitmap;
    private int mMaxBitmapSize;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        mTransformImageListener = listener;
    }

    /**
     * Bitmaps larger than this on either side are read at a smaller sample size; 0 means the
     * screen's longer side.
     */
    public void setMaxBitmapSize(int maxBitmapSize) {
        mMaxBitmapSize = maxBitmapSize;
    }

    /**
     * When no positive size was set, the first call caches the display's longer side, and later
     * calls return that value.
     */
    public int getMaxBitmapSize() {
        if (mMaxBitmapSize <= 0) {
            mMaxBitmapSize = Math.max(getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels);
        }
        return mMaxBitmapSize;
    }

    public void setImageUri(Uri imageUri) throws Exception {
        Bitmap bitmap;
        try {
            bitmap = decode(imageUri);
        } catch (Exception e) {
            if (mTransformImageListener != null) {
                mTransformImageListener.onLoadFailure(e);
            }
            throw e;
        }
        // The bitmap is kept only after a successful decode, and layout runs before
        // onLoadComplete, so listeners see the placed picture.
        mBitmap = bitmap;
        setImageBitmap(bitmap);
        onImageLaidOut();
        if (mTransformImageListener != null) {
            mTransformImageListener.onLoadComplete();
        }
    }

    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight; a non-positive size means the stream
        // can't be decoded as a picture.
        options.inJustDecodeBounds = true;
        read(uri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Can't read the picture at " + uri);
        }
        int sample = 1;
        // Doubles the sample until the longer side fits. For example, 4000x3000 with a max of 1920
        // tries 4000, then 2000, then 1000, so the sample is 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > getMaxBitmapSize()) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = read(uri, options);
        if (bitmap == null) {
            throw new IOException("Can't decode the picture at " + uri);
        }
        return bitmap;
    }

    private Bitmap read(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = null;
        try {
            in = "file".equals(uri.getScheme()) ? new java.io.FileInputStream(uri.getPath())
                    : getContext().getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The picture is placed again only when the size really changed and a picture is loaded.
        if (changed && mBitmap != null) {
            onImageLaidOut();
        }
    }

    /**
     * Called when the picture or the view's size is new: places the picture.
     */
    protected void onImageLaidOut() {
        setImageMatrix(mCurrentImageMatrix);
    }

    public float getCurrentScale() {
        float[] values = new float[9];
        mCurrentImageMatrix.getValues(values);
        // This is the length of the first column, which equals the scale whatever the rotation.
        // For example, scale 2 at 90° gives values 0 and 2, so hypot is 2.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public float getCurrentAngle() {
        float[] values = new float[9];
        mCurrentImageMatrix.getValues(values);
        // MSKEW_X holds minus the scale times the sine, hence the negation. For example, at 90°
        // atan2(-s, 0) is -90°, which is negated to 90.
        return (float) -Math.toDegrees(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]));
    }

    public void postScale(float deltaScale, float px, float py) {
        mCurrentImageMatrix.postScale(deltaScale, deltaScale, px, py);
        setImageMatrix(mCurrentImageMatrix);
        if (mTransformImageListener != null) {
            mTransformImageListener.onScale(getCurrentScale());
        }
    }

    public void postRotate(float deltaAngle, float px, float py) {
        mCurrentImageMatrix.postRotate(deltaAngle, px, py);
        setImageMatrix(mCurrentImageMatrix);
        if (mTransformImageListener != null) {
            mTransformImageListener.onRotate(getCurrentAngle());
        }
    }

    public void postTranslate(float dx, float dy) {
        mCurrentImageMatrix.postTranslate(dx, dy);
        // Unlike scale and rotate, a move isn't reported to the listener.
        setImageMatrix(mCurrentImageMatrix);
    }
}
