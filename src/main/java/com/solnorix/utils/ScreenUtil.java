/*
 * Reads screen size and density from the display metrics of the first context used, caches them in
 * a static field, and derives pixel sizes for a four-column grid from them.
 */
package com.solnorix.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    /**
     * Filled lazily by the first getter call; setMetrics replaces it for all later calls.
     */
    private static DisplayMetrics metrics = null;
    
    public static int getGridItemSize(Context ctx){
        return getGridColumnWidth(ctx) + dpToPx(ctx, 4);
    }
    
    public static int getGridColumnWidth(Context ctx){
        // Example: width 1080 px at density 3.0 gives 1080 / 4 = 270 minus dpToPx(2) = 6, so 264;
        // getGridItemSize then adds dpToPx(4) = 12 for 276.
        return getScreenWidth(ctx) / 4 - dpToPx(ctx, 2);
    }

    public static float getDensity(Context ctx) {
        if (null == metrics) {
            setMetrics(ctx.getResources().getDisplayMetrics());
        }
        return metrics.density;
    }

    public static int getScreenHeight(Context ctx) {
        if (null == metrics) {
            setMetrics(ctx.getResources().getDisplayMetrics());
        }
        return metrics.heightPixels;
    }

    public static int getScreenWidth(Context ctx) {
        if (null == metrics) {
            setMetrics(ctx.getResources().getDisplayMetrics());
        }
        return metrics.widthPixels;
    }

    public static void setMetrics(DisplayMetrics displayMetrics) {
        ScreenUtil.metrics = displayMetrics;
    }

    public static int dpToPx(Context ctx, float dpValue) {
        float density = getDensity(ctx);
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
        return (int) (0.5f + dpValue * density);
    }
    
    public static String getCacheDirPath(Context ctx){
    	return ctx.getCacheDir().getAbsolutePath();
    }
}
