package com.solnorix.ad.container.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The banner's pager (the layout names this class). */
public class AdViewPager extends ViewPager {
    public AdViewPager(Context context) {
        super(context);
    }

    public AdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
