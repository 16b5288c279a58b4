/*
 * Inflates a one-text layout, measures it once and places it at a fixed top offset; updateText
 * sets both the text and the duration before each show.
 */
package com.solnorix.widget.toast;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solnorix.common.wiget.WidgetResources;
import com.solnorix.utils.android.ScreenUtils;

/**
 * A toast with a custom layout placed near the bottom of the screen;
 * longer texts are shown for a longer duration.
 */
public class CustomToast extends Toast {
    private TextView textView;

    public CustomToast(Context context) {
        super(context);
        final LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(WidgetResources.LayoutIds.custom_toast, null);
        textView = (TextView) layout.findViewById(WidgetResources.ViewIds.toast_text);
        setView(layout);
        Point size = ScreenUtils.getScreenSize(context);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measured only here, so the offset uses the layout's initial height, not its height after
        // later text changes.
        layout.measure(widthSpec, heightSpec);
        // The offset is 90% of the screen height minus the layout height and the status bar
        // height, e.g. 1800 - 100 - 50 = 1650 for a 2000-pixel screen.
        double heightOffset = 0.9 * size.y - layout.getMeasuredHeight() - ScreenUtils.getStatusBarHeight(context);
        setGravity(Gravity.TOP, 0, (int) heightOffset);
    }

    public void updateText(CharSequence text) {
        // More than ten characters uses LENGTH_LONG: 11 characters is long, while 10 characters or
        // null is short.
        if (text != null && text.length() > 10) {
            setDuration(Toast.LENGTH_LONG);
        }
        else {
            setDuration(Toast.LENGTH_SHORT);
        }
        textView.setText(text);
    }
}
