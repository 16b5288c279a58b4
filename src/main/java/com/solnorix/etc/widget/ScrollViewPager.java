/*
 * A ViewPager whose paging is off by default. Until setIsCanSroll(true) is called, both touch
 * hooks return false and skip the ViewPager logic, so swipes never change the page.
 */
package com.solnorix.etc.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollViewPager extends ViewPager {
    /**
     * Starts false, so the pager does not respond to swipes until it is enabled.
     */
    private boolean canScroll = false;

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCanSroll(boolean isEnable) {
        canScroll = isEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here never takes events from the children, and the same in onTouchEvent
        // leaves unhandled touches to the parent.
        if (!canScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

}
