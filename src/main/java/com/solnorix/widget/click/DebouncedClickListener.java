/*
 * Forwards clicks to onDebouncedClick, dropping any click that comes within one second of the last
 * forwarded one.
 */
package com.solnorix.widget.click;

import android.view.View;

import java.util.Calendar;

/**
 * 防抖点击事件监听器，连续点击不产生反应
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    public abstract void onDebouncedClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The gap must be strictly more than 1000 ms, so a click exactly 1000 ms later is dropped.
        if (currentTime - lastClickTime > 1000L) {
            lastClickTime = currentTime;
            onDebouncedClick(v);
        }
    }
}
