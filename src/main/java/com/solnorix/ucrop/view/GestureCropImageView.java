/*
 * Drives the crop picture's matrix from touch. onImageLaidOut fits the crop frame inside the
 * view's padding at the target ratio and passes it to the overlay. It then rebuilds the matrix so
 * the picture, turned a quarter if needed, just covers the frame and is centered on it.
 * onTouchEvent feeds drags, pinches and twists into the inherited matrix operations. On each
 * release, wrapCropBounds animates a scale and shift that put the frame back inside the picture.
 * cropImage maps the frame back through the current matrix and renders the covered pixels into a
 * new bitmap.
 */
package com.solnorix.ucrop.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.solnorix.ucrop.helper.RotateGestureDetector;

/**
 * The picture under the crop frame: it fills the frame at first, and can be moved, pinched and
 * turned with the fingers; on release it is brought back to cover the frame. cropImage() cuts out
 * what lies under the frame at the picture's own resolution.
 */
public class GestureCropImageView extends TransformImageView {

    /**
     * The frame in view coordinates, set by onImageLaidOut. The minimum scale, the wrap-back and
     * the crop are all measured against it.
     */
    private final RectF mCropRect = new RectF();
    private OverlayView mOverlayView;
    private float mTargetAspectRatio;
    /**
     * The most zoom allowed, as a multiple of the scale that just covers the frame. With 10 and a
     * cover scale of 0.6, zoom stops at 6.
     */
    private float mMaxScaleMultiplier = 10f;
    private long mWrapDuration = 500;
    /**
     * The result is capped only when both values are positive.
     */
    private int mMaxResultImageSizeX, mMaxResultImageSizeY;
    private boolean mScaleEnabled = true, mRotateEnabled = true, mCanAutoRotate;
    private ValueAnimator mWrapAnimator;
    private final ScaleGestureDetector mScaleDetector;
    private final RotateGestureDetector mRotateDetector;
    private final GestureDetector mGestureDetector;
    /**
     * The midpoint of the first two pointers, kept from the last multi-touch event. Pinches and
     * twists pivot around it.
     */
    private float mMidX, mMidY;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // A pinch step that would pass the maximum is dropped whole, not clamped. Nothing
                // limits zooming out here; the release brings the picture back.
                if (getCurrentScale() * factor <= getMaxScale()) {
                    postScale(factor, mMidX, mMidY);
                }
                return true;
            }
        });
        mRotateDetector = new RotateGestureDetector(new RotateGestureDetector.OnRotateListener() {
            @Override
            public boolean onRotate(RotateGestureDetector detector) {
                postRotate(detector.getRotation(), mMidX, mMidY);
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // onScroll distances are the previous position minus the current one, so they are
                // negated to move the picture with the finger.
                postTranslate(-distanceX, -distanceY);
                return true;
            }
        });
    }

    void setOverlayView(OverlayView overlayView) {
        mOverlayView = overlayView;
    }

    /**
     * Width over height of the crop frame; 0 takes the picture's own.
     */
    public void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
        // Lays out again only when a picture is present; otherwise the ratio takes effect at the
        // next layout.
        if (mBitmap != null) {
            onImageLaidOut();
        }
    }

    public float getTargetAspectRatio() {
        return mTargetAspectRatio;
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        mMaxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        mMaxResultImageSizeY = maxResultImageSizeY;
    }

    public void setMaxScaleMultiplier(float maxScaleMultiplier) {
        mMaxScaleMultiplier = maxScaleMultiplier;
    }

    public void setImageToWrapCropBoundsAnimDuration(long duration) {
        mWrapDuration = duration;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        mScaleEnabled = scaleEnabled;
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        mRotateEnabled = rotateEnabled;
    }

    /**
     * When set, the picture is turned by a quarter whenever its sides don't match the frame's
     * orientation (a portrait picture in a landscape frame and the other way round).
     */
    public void setCanAutoRotate(boolean canAutoRotate) {
        mCanAutoRotate = canAutoRotate;
    }

    public void cancelAnimations() {
        if (mWrapAnimator != null) {
            mWrapAnimator.cancel();
        }
    }

    private float getMinScale() {
        if (mBitmap == null) {
            return 1f;
        }
        // The angle is rounded to quarter turns, and an odd count means the sides are swapped. For
        // example, 88° rounds to 1 and is turned, while -180° rounds to -2 and is not.
        boolean turned = Math.abs(Math.round(getCurrentAngle() / 90f)) % 2 == 1;
        float w = turned ? mBitmap.getHeight() : mBitmap.getWidth();
        float h = turned ? mBitmap.getWidth() : mBitmap.getHeight();
        // The scale at which the picture just covers the frame in both directions. A 900x600 frame
        // over a 3000x1000 picture gives max(0.3, 0.6) = 0.6.
        return Math.max(mCropRect.width() / w, mCropRect.height() / h);
    }

    private float getMaxScale() {
        return getMinScale() * mMaxScaleMultiplier;
    }

    @Override
    protected void onImageLaidOut() {
        float bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
        float areaW = getWidth() - getPaddingLeft() - getPaddingRight();
        float areaH = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft(), top = getPaddingTop();
        // Before the view is measured, the picture's own size stands in for the area, so the frame
        // is still valid.
        if (areaW <= 0 || areaH <= 0) {
            areaW = bw;
            areaH = bh;
            left = top = 0;
        }
        float ratio = mTargetAspectRatio > 0 ? mTargetAspectRatio : bw / bh;
        // The frame takes the full width unless that makes it too tall. In a 1080x1500 area, ratio
        // 4/3 gives 1080x810. Ratio 0.5 would need a height of 2160, so the frame becomes
        // 750x1500.
        float frameW = areaW, frameH = areaW / ratio;
        if (frameH > areaH) {
            frameH = areaH;
            frameW = areaH * ratio;
        }
        // Centers the frame in the padded area.
        mCropRect.set(left + (areaW - frameW) / 2, top + (areaH - frameH) / 2,
                left + (areaW + frameW) / 2, top + (areaH + frameH) / 2);
        if (mOverlayView != null) {
            mOverlayView.setCropRect(mCropRect);
        }
        mCurrentImageMatrix.reset();
        // Turns the picture only when its orientation differs from the frame's and it is not
        // square. For example, a 4000x3000 picture in a 810x1080 frame is turned.
        if (mCanAutoRotate && (bw > bh) != (frameW > frameH) && bw != bh) {
            mCurrentImageMatrix.postRotate(90, bw / 2, bh / 2);
        }
        RectF bounds = new RectF(0, 0, bw, bh);
        // Measures the picture's bounds after any turn, so the scale below uses the turned sides.
        mCurrentImageMatrix.mapRect(bounds);
        // The larger ratio, so the frame is covered. Turned bounds of 3000x4000 under a 1080x810
        // frame give max(0.36, 0.2025) = 0.36.
        float scale = Math.max(mCropRect.width() / bounds.width(), mCropRect.height() / bounds.height());
        mCurrentImageMatrix.postScale(scale, scale, bounds.centerX(), bounds.centerY());
        // Moves the scaled picture's center onto the frame's center.
        mCurrentImageMatrix.postTranslate(mCropRect.centerX() - bounds.centerX(), mCropRect.centerY() - bounds.centerY());
        super.onImageLaidOut();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture, touches are not consumed.
        if (mBitmap == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch stops any running wrap, so the finger continues from the current matrix.
            cancelAnimations();
        }
        // The midpoint is updated only while two or more pointers are down.
        if (event.getPointerCount() > 1) {
            mMidX = (event.getX(0) + event.getX(1)) / 2;
            mMidY = (event.getY(0) + event.getY(1)) / 2;
        }
        // Every event reaches all three detectors. Scaling and turning can be switched off, but
        // dragging cannot.
        mGestureDetector.onTouchEvent(event);
        if (mScaleEnabled) {
            mScaleDetector.onTouchEvent(event);
        }
        if (mRotateEnabled) {
            mRotateDetector.onTouchEvent(event);
        }
        // Wraps only on the last finger's release, not when one finger of a pinch lifts.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            wrapCropBounds();
        }
        return true;
    }

    /**
     * Brings the picture back, over the set duration, to cover the whole frame.
     */
    private void wrapCropBounds() {
        final float bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
        final RectF bounds = new RectF();
        Matrix inverse = new Matrix();
        mCurrentImageMatrix.invert(inverse);
        // Maps the frame into picture pixel coordinates.
        inverse.mapRect(bounds, mCropRect);
        // Grows the picture only when the frame spans more than it in some direction, and never
        // shrinks it. A frame spanning 1200 px of a 1000 px wide picture gives 1.2.
        final float scale = Math.max(1f, Math.max(bounds.width() / bw, bounds.height() / bh));
        Matrix target = new Matrix(mCurrentImageMatrix);
        target.postScale(scale, scale, mCropRect.centerX(), mCropRect.centerY());
        target.invert(inverse);
        // Maps the frame back again after the scale, to measure how far it still overhangs.
        inverse.mapRect(bounds, mCropRect);
        // The amount by which the frame passes each edge, in picture pixels: negative past the
        // left or top edge, positive past the right or bottom edge. For example, a left edge at
        // -50 gives -50.
        float[] shift = {
                bounds.left < 0 ? bounds.left : bounds.right > bw ? bounds.right - bw : 0,
                bounds.top < 0 ? bounds.top : bounds.bottom > bh ? bounds.bottom - bh : 0};
        // Converts the overhang into view distances, including scale and rotation. Moving the
        // picture by these distances brings its edge onto the frame.
        target.mapVectors(shift);
        final float dx = shift[0];
        final float dy = shift[1];
        // Already covering the frame, so no animation is started.
        if (scale == 1f && dx == 0 && dy == 0) {
            return;
        }
        // Copied so that every animation frame rebuilds from the same start instead of
        // compounding. At t = 1 the result equals the target.
        final Matrix start = new Matrix(mCurrentImageMatrix);
        mWrapAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(mWrapDuration);
        mWrapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float s = 1f + (scale - 1f) * t;
                mCurrentImageMatrix.set(start);
                mCurrentImageMatrix.postScale(s, s, mCropRect.centerX(), mCropRect.centerY());
                mCurrentImageMatrix.postTranslate(dx * t, dy * t);
                // mCurrentImageMatrix is updated as well, so the next gesture continues from the
                // animated position.
                setImageMatrix(mCurrentImageMatrix);
            }
        });
        mWrapAnimator.start();
    }

    /**
     * The part of the picture under the frame, at the picture's resolution but at most the
     * maximum result size; null without a picture.
     */
    public Bitmap cropImage() {
        if (mBitmap == null || mCropRect.isEmpty()) {
            return null;
        }
        // Stops a running wrap so the matrix does not change while it is read. The crop uses the
        // matrix as it stands at this moment.
        cancelAnimations();
        // If getCurrentScale returns 0.36, the resolution is about 2.78, and a 1080x810 frame
        // gives a 3000x2250 result.
        float resolution = 1f / getCurrentScale();
        int width = Math.max(1, Math.round(mCropRect.width() * resolution));
        int height = Math.max(1, Math.round(mCropRect.height() * resolution));
        if (mMaxResultImageSizeX > 0 && mMaxResultImageSizeY > 0
                && (width > mMaxResultImageSizeX || height > mMaxResultImageSizeY)) {
            // Shrinks both sides by the same factor to fit the cap. With a 1000x1000 cap,
            // 3000x2250 gives min(0.333, 0.444), about 1000x750.
            float fit = Math.min((float) mMaxResultImageSizeX / width, (float) mMaxResultImageSizeY / height);
            resolution *= fit;
            width = Math.max(1, Math.round(width * fit));
            height = Math.max(1, Math.round(height * fit));
        }
        Matrix matrix = new Matrix(mCurrentImageMatrix);
        // Moving the frame's corner to the origin and then scaling to output pixels puts exactly
        // the frame's region onto the result bitmap.
        matrix.postTranslate(-mCropRect.left, -mCropRect.top);
        matrix.postScale(resolution, resolution);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Filtering smooths the picture when it is resampled.
        new Canvas(result).drawBitmap(mBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
