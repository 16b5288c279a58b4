/*
 * Holds the look of one swipe-menu button: its background, its width in pixels, its title resolved
 * from a string resource, and the title's size and color. A SwipeMenuCreator sets these values and
 * the list reads them back when it builds the button.
 */
package com.solnorix.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu.
 */
public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    /**
     * Stays 0 until it is set. The list uses it as the button's layout width, so an unset width
     * gives a button with no width.
     */
    private int width;
    private String title;
    /**
     * Passed to TextView.setTextSize, which reads it in scaled pixels.
     */
    private int titleSize = 16;
    /**
     * Opaque white, in ARGB.
     */
    private int titleColor = 0xFFFFFFFF;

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
        title = context.getString(resId);
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public Drawable getBackground() {
        return background;
    }

    public int getWidth() {
        return width;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }
}
