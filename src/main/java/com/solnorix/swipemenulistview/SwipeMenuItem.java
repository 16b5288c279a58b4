package com.solnorix.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its background, width in pixels and title.
 */
public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    private int width;
    private String title;
    private int titleSize;
    private int titleColor;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(int resId) {
        this.title = context.getString(resId);
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    Drawable getBackground() {
        return background;
    }

    int getWidth() {
        return width;
    }

    String getTitle() {
        return title;
    }

    int getTitleSize() {
        return titleSize;
    }

    int getTitleColor() {
        return titleColor;
    }
}
