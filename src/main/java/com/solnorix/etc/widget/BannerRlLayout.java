/*
 * Keeps a fixed aspect ratio: after the normal measure pass, the height is always reset to 32/75
 * of the width the parent offered, whatever the children asked for.
 */
package com.solnorix.etc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class BannerRlLayout extends RelativeLayout {

    public BannerRlLayout(Context context) {
        super(context);
    }

    public BannerRlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        //这里就是根据宽度和比例计算高度
        int height = ((width * 32) / 75);
        // Integer division truncates. For example, a width of 1080 gives 34560 / 75 = 460.8, so
        // the height is 460.
        setMeasuredDimension(width, height);
    }

}
