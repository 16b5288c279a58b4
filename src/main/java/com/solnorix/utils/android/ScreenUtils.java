/*
 * Gives screen measurements for a context: the display size in pixels, a dp-to-pixel conversion
 * and the status bar height. Each method checks the context with checkNotNull and reads from
 * WindowManager or the context's Resources.
 */
package com.solnorix.utils.android;

import static com.solnorix.utils.preconditions.Preconditions.checkNotNull;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

/**
 * 返回使用频率较高的工具方法
 */
public final class ScreenUtils {

    /**
     * 获取屏幕大小
     */
    public static Point getScreenSize(Context context) {
        checkNotNull(context, "context must be not null.");

        // Measured on each call, so a rotation is seen.
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Above JELLY_BEAN, getRealSize includes areas such as the navigation bar. On older
        // versions getSize gives only the area available to the app.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            //realSize
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        return size;
    }

    /**
     * dp转换成px
     *
     * @param dp 设备无关单位.
     * @return 返回像素值.
     */
    public static int dpToPx(Context context, int dp) {
        checkNotNull(context, "context must be null.");
        // applyDimension multiplies dp by the display density, and the cast truncates. For
        // example, 10 dp at density 2.75 gives 27.5, returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 获取状态栏高度
     *
     * @return 返回状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        checkNotNull(context, "context must be null.");
        // Looks up the platform's own dimen resource by name; if no such resource is found, 0 is
        // returned.
        int resourceId =
                context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
