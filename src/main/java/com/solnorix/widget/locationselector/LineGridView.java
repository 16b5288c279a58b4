/*
 * Draws grid lines over the cells once the grid has drawn its children, using one Paint set up in
 * the constructor.
 */
package com.solnorix.widget.locationselector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A grid that draws a thin line under and beside each cell.
 */
public class LineGridView extends GridView {
    private final Paint linePaint = new Paint();

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFFE0E0E0);
        // Stroke width in pixels.
        linePaint.setStrokeWidth(1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Only attached child views get lines, so cells outside the view have none. Each cell
        // draws its bottom and right edges and relies on its neighbours for left and top, so the
        // first column has no outer left line and the first row no top line.
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
            canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
        }
    }
}
