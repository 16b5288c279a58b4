/*
 * Creating the helper adds a hidden tint view to the top of the activity's decor view. setEnabled
 * shows or hides that view, and setTintColor sets its background.
 */
package com.solnorix.app;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solnorix.utils.android.ScreenUtils;

/**
 * Tints a translucent status bar by laying a view of the bar's height and colour over it.
 */
public class StatusBarHelper {
    private final View tintView;

    public StatusBarHelper(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        tintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(activity));
        params.gravity = Gravity.TOP;
        // Stays hidden until setEnabled(true), so creating the helper changes nothing on screen.
        tintView.setVisibility(View.GONE);
        decor.addView(tintView, params);
    }

    public void setEnabled(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setTintColor(int color) {
        tintView.setBackgroundColor(color);
    }
}
