package com.solnorix.common.wiget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's plain button. {@link #isFastClick()} tells a click that follows the previous one within
 * a second, so screens can ignore double taps.
 */
public class FlatButton extends Button {
    private static final long MIN_CLICK_INTERVAL = 1000L;
    private static long lastClickTime;

    public FlatButton(Context context) {
        super(context);
    }

    public FlatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < MIN_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }
}
