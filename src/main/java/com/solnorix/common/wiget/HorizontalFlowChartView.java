package com.solnorix.common.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of step circles joined by a line, each with its text below; the steps up to the current
 * one are drawn in the strong colour, the rest in grey.
 */
public class HorizontalFlowChartView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int circleSum;
    private int nowCircle;
    private String[] texts = new String[0];

    public HorizontalFlowChartView(Context context) {
        super(context);
    }

    public HorizontalFlowChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String[] texts) {
        this.texts = texts;
        invalidate();
    }

    public void setCircleSum(int circleSum) {
        this.circleSum = circleSum;
        invalidate();
    }

    /**
     * @param nowCircle the current step, counted from 1
     */
    public void setNowCircle(int nowCircle) {
        this.nowCircle = nowCircle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circleSum <= 0) {
            return;
        }
        float step = getWidth() / (float) circleSum;
        float radius = Math.min(step, getHeight()) / 6f;
        float y = getHeight() / 3f;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius * 1.5f);
        for (int i = 0; i < circleSum; i++) {
            float x = step * (i + 0.5f);
            paint.setColor(i < nowCircle ? Color.rgb(0x1e, 0x88, 0xe5) : Color.LTGRAY);
            if (i > 0) {
                canvas.drawRect(x - step, y - radius / 4, x, y + radius / 4, paint);
            }
            canvas.drawCircle(x, y, radius, paint);
            if (i < texts.length) {
                paint.setColor(i < nowCircle ? Color.DKGRAY : Color.GRAY);
                canvas.drawText(texts[i], x, y + radius * 3.5f, paint);
            }
        }
    }
}
