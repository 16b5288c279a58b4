/*
 * Draws circleSum steps in equal-width columns across the view. Each step is a circle on the line
 * one third down, with its label below, and a line joins it to the previous circle. The setters
 * only store a value and invalidate, so they can be called in any order. Nothing is drawn while
 * circleSum is zero or less.
 */
package com.solnorix.common.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of numbered steps joined by a line, each with its label below. Steps up to the current one
 * (1-based) are drawn filled, the others hollow.
 */
public class HorizontalFlowChartView extends View {
    private static final int DONE_COLOR = Color.rgb(0x1E, 0x88, 0xE5);
    private static final int TODO_COLOR = Color.rgb(0xBD, 0xBD, 0xBD);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] texts = new String[0];
    private int circleSum;
    private int nowCircle;

    public HorizontalFlowChartView(Context context) {
        super(context);
    }

    public HorizontalFlowChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String[] texts) {
        this.texts = texts == null ? new String[0] : texts;
        invalidate();
    }

    public void setCircleSum(int circleSum) {
        this.circleSum = circleSum;
        invalidate();
    }

    public void setNowCircle(int nowCircle) {
        this.nowCircle = nowCircle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (circleSum <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 10 * density;
        // Each step sits at the centre of its column: in a 300px view with 3 steps, the circles
        // are at x = 50, 150 and 250.
        float step = getWidth() / (float) circleSum;
        float cy = getHeight() / 3f;
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < circleSum; i++) {
            float cx = step * i + step / 2;
            // A zero-based index below nowCircle counts as done. So nowCircle 2 fills the first
            // two circles, 0 leaves all hollow, and any value above circleSum fills all.
            boolean done = i < nowCircle;
            paint.setColor(done ? DONE_COLOR : TODO_COLOR);
            if (i > 0) {
                paint.setStrokeWidth(2 * density);
                // The line runs from the previous circle's edge to this one's and takes this
                // step's colour. The line leading into the first undone step is therefore grey.
                canvas.drawLine(cx - step + radius, cy, cx - radius, cy, paint);
            }
            paint.setStyle(done ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setStyle(Paint.Style.FILL);
            // Steps without a matching entry in texts get no label, so fewer texts than steps is
            // allowed.
            if (i < texts.length) {
                canvas.drawText(texts[i], cx, cy + radius + 16 * density, paint);
            }
        }
    }
}
