/*
 * Draws a white 270-degree arc that turns 10 degrees per frame, with each frame posted 40 ms after
 * the last while the view is shown. Only onDraw advances the angle and schedules the next frame.
 * The animation therefore starts with the first draw and stops once the view is hidden.
 */
package com.solnorix.common.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A turning arc that shows work in progress, drawn while the view is shown.
 */
public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float angle;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the width, but at least 4px. The oval is inset by one stroke,
        // so a 96px view gets an 8px stroke and an oval from 8 to 88.
        float stroke = Math.max(4f, getWidth() / 12f);
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(bounds, angle, 270f, false, paint);
        if (isShown()) {
            // The modulo keeps the angle between 0 and 350. One full turn takes 36 frames, so at
            // least 1.44 s.
            angle = (angle + 10f) % 360f;
            postInvalidateDelayed(40);
        }
    }
}
