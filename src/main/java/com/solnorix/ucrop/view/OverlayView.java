/*
 * Paints the crop overlay on each draw from a rectangle pushed in by setCropRect. The area outside
 * a rectangular or oval hole is filled with the dimmed color, then evenly spaced grid lines and
 * the frame border are stroked inside the rectangle. The style setters only store values or change
 * the two paints, and only setCropRect invalidates, so other changes show on the next draw.
 */
package com.solnorix.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the crop frame over the picture: everything outside it dimmed (optionally outside an
 * oval), its border and a grid inside.
 */
public class OverlayView extends View {

    /**
     * Crop bounds in view coordinates, copied in by setCropRect so later changes to the caller's
     * rect don't affect drawing.
     */
    private final RectF mCropRect = new RectF();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mDimmedColor = 0x8c000000;
    private boolean mOvalDimmedLayer, mShowCropFrame = true, mShowCropGrid = true;
    private int mGridRows = 2, mGridColumns = 2;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(0xffffffff);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setColor(0x80ffffff);
    }

    void setCropRect(RectF cropRect) {
        mCropRect.set(cropRect);
        invalidate();
    }

    public void setDimmedColor(int dimmedColor) {
        mDimmedColor = dimmedColor;
    }

    public void setOvalDimmedLayer(boolean ovalDimmedLayer) {
        mOvalDimmedLayer = ovalDimmedLayer;
    }

    public void setShowCropFrame(boolean showCropFrame) {
        mShowCropFrame = showCropFrame;
    }

    public void setCropFrameColor(int color) {
        mFramePaint.setColor(color);
    }

    public void setCropFrameStrokeWidth(int width) {
        mFramePaint.setStrokeWidth(width);
    }

    public void setShowCropGrid(boolean showCropGrid) {
        mShowCropGrid = showCropGrid;
    }

    public void setCropGridRowCount(int rows) {
        mGridRows = rows;
    }

    public void setCropGridColumnCount(int columns) {
        mGridColumns = columns;
    }

    public void setCropGridColor(int color) {
        mGridPaint.setColor(color);
    }

    public void setCropGridStrokeWidth(int width) {
        mGridPaint.setStrokeWidth(width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no crop rect yet, or one with no area, nothing is drawn, not even the dimmed layer.
        if (mCropRect.isEmpty()) {
            return;
        }
        // The DIFFERENCE clip excludes the crop area, so it is saved and restored; without the
        // restore, the grid and frame inside the crop area would be clipped away.
        canvas.save();
        Path hole = new Path();
        if (mOvalDimmedLayer) {
            hole.addOval(mCropRect, Path.Direction.CW);
        } else {
            hole.addRect(mCropRect, Path.Direction.CW);
        }
        canvas.clipPath(hole, Region.Op.DIFFERENCE);
        canvas.drawColor(mDimmedColor);
        canvas.restore();
        if (mShowCropGrid) {
            for (int i = 1; i <= mGridRows; i++) {
                // mGridRows lines split the height into mGridRows+1 equal bands. For example, top
                // 100, height 300 and two rows give y = 200 and 300.
                float y = mCropRect.top + mCropRect.height() * i / (mGridRows + 1);
                canvas.drawLine(mCropRect.left, y, mCropRect.right, y, mGridPaint);
            }
            for (int i = 1; i <= mGridColumns; i++) {
                float x = mCropRect.left + mCropRect.width() * i / (mGridColumns + 1);
                canvas.drawLine(x, mCropRect.top, x, mCropRect.bottom, mGridPaint);
            }
        }
        // The frame is stroked last so it lies over the ends of the grid lines.
        if (mShowCropFrame) {
            canvas.drawRect(mCropRect, mFramePaint);
        }
    }
}
