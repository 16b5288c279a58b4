/*
 * Presents a fixed list of views as pager pages. Two or more views are reported as MAX_COUNT
 * virtual pages, and each page maps to the view at position modulo the list size, so the pager
 * appears to loop. Zero or one view is reported at its real count.
 */
package com.solnorix.ad.container.base;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class AdPagerAdapter extends PagerAdapter {

    public static final int MAX_COUNT = 5000;

    private ArrayList<View> views;

    public AdPagerAdapter() {
        views = new ArrayList<View>();
    }

    public AdPagerAdapter(ArrayList<View> views) {
        if (views != null) {
            this.views = views;
        } else {
            this.views = new ArrayList<View>();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-instantiate its pages whenever the data set is
        // reported changed.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        if (views.size() == 0 || views.size() == 1) {
            return views.size();
        }
        return MAX_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager rootContainer = (ViewPager) container;
        // A view is detached only when the list is longer than the offscreen limit plus two. For
        // example, with the default limit of 1, four views are removed, while three stay attached
        // because a neighbouring page may reuse the same view.
        if (views.size() > rootContainer.getOffscreenPageLimit() + 2) {
            container.removeView(views.get(position % views.size()));
        }
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position % views.size());
        // The same view object can be attached for another position, and a view cannot be added
        // while it already has a parent, so it is removed first.
        container.removeView(view);
        container.addView(view, 0);
        return view;
    }
}
