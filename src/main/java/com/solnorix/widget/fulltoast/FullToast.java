/*
 * Builds a toast from a layout with title, content and tips text views, and places it at a top
 * offset computed once in the constructor. showMessage only swaps the three texts and shows the
 * same toast again.
 */
package com.solnorix.widget.fulltoast;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solnorix.common.wiget.WidgetResources;
import com.solnorix.utils.android.ScreenUtils;

public class FullToast extends Toast {
    private TextView titleView;
    private TextView contentView;
    private TextView tipsView;
    public FullToast(Context context) {
        super(context);
        final LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(WidgetResources.LayoutIds.full_toast_layout, null);
        titleView = (TextView) layout.findViewById(WidgetResources.ViewIds.title);
        contentView = (TextView) layout.findViewById(WidgetResources.ViewIds.content);
        tipsView = (TextView) layout.findViewById(WidgetResources.ViewIds.tips);
        setView(layout);
        Point size = ScreenUtils.getScreenSize(context);
        // Unspecified specs let the layout, which has no parent yet, report its natural size.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(widthSpec, heightSpec);
        // The offset is half the screen height minus the layout height and the status bar height,
        // e.g. 1920/2 - 300 - 60 = 600 pixels from the top.
        double heightOffset = 0.5 * size.y - layout.getMeasuredHeight() - ScreenUtils.getStatusBarHeight(context);
        setGravity(Gravity.TOP, 0, (int) heightOffset);
    }

    public void showMessage(String title, String content, String tips) {
        titleView.setText(title);
        contentView.setText(content);
        tipsView.setText(tips);
        // A failure in show() is printed and swallowed rather than passed to the caller.
        try {
            show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
