/*
 * Lays out one view per adapter item in rows that wrap at the available width. setAdapter hooks a
 * DataSetObserver so every data change rebuilds all children through populate. onMeasure and
 * onLayout walk the children with the same wrapping rule, so the measured height matches where the
 * children end up. Taps reach the item click listener with the item's position and id.
 */
package com.solnorix.widget.addresslayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Lays the views of its adapter out left to right, wrapping onto new lines, and reports taps on
 * them with their position.
 */
public class LinearLineWrapLayout extends ViewGroup {
    private BaseAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Only onChanged is handled; an invalidated data set leaves the current children in place.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    public LinearLineWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * adapter must not be null. Removing the observer from the old adapter stops its changes from
     * rebuilding this layout.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        populate();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private void populate() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // No view is recycled: a null convertView makes the adapter build a fresh view on
            // every rebuild.
            final View child = adapter.getView(i, null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // There is no AdapterView here, so the parent argument is null. The
                        // listener is read at click time, so it may be set after setAdapter; the
                        // captured position stays right because every data change rebuilds these
                        // handlers.
                        itemClickListener.onItemClick(null, child, position, adapter.getItemId(position));
                    }
                }
            });
            addView(child);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width left for children. With an unspecified width spec the size may be 0, and then
        // every child after the first starts its own line.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 test puts a child wider than the line on the current empty line rather
            // than leaving a blank one. Example: maxWidth 300 and widths 120, 120, 100: the first
            // two end at x=240, and 240+100 > 300 moves the third to a new line.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth();
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The sum of each line's tallest child plus vertical padding, then limited by the parent's
        // height spec.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The same limit as maxWidth in onMeasure, shifted by the left padding, so lines break at
        // the same children.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
