/*
 * Keeps a fixed aspect ratio: the height is always reset to 295/650 of the offered width after the
 * normal measure.
 */
package com.solnorix.etc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class MessageImageView extends ImageView {

    public MessageImageView(Context context) {
        super(context);
    }

    public MessageImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        //这里就是根据宽度和比例计算高度
        int height = ((width * 295) / 650);
        // Integer math truncates. For example, a width of 1080 gives 318600 / 650 = 490.15, so the
        // height is 490.
        setMeasuredDimension(width, height);
    }
}
