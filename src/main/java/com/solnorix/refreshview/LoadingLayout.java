/*
 * Base for the pull-down header and the pull-up footer of the refresh list. The constructor
 * inflates the subclass's footer layout for PULL_UP and its header layout for every other mode,
 * adds it to this LinearLayout and hides it with negative top padding. Subclasses bind their
 * widgets in initViews, which runs inside this constructor and is followed by onReset. Afterwards
 * the list drives them through the state callbacks and reveals or hides them by changing padding,
 * with getContentHeight as the full size.
 */
package com.solnorix.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solnorix.refreshview.PullToRefreshListView.Mode;

public abstract class LoadingLayout extends LinearLayout{
    protected Mode mode;
    protected Context context;

    /**
     * The inflated layout; its measured height is the distance the list treats as a full pull.
     */
    private ViewGroup contentContainer;

    public LoadingLayout(Context context, Mode mode){
        super(context);
        // Transparent so that only the inflated content shows while padding slides it in and out.
        setBackgroundColor(Color.TRANSPARENT);
        this.context = context;
        this.mode = mode;
        // BOTH and DISABLE fall into the default branch and get the header layout.
        switch(mode){
            case PULL_UP:
                contentContainer = (ViewGroup) LayoutInflater.from(context).inflate(getFooterLayoutId(), null);
                LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.TOP;
                addView(contentContainer, params);
                hideOffscreen();
                break;
            case PULL_DOWN:
            default:
                contentContainer = (ViewGroup)LayoutInflater.from(context).inflate(getHeaderLayoutId(), null);
                LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                headerParams.gravity = Gravity.BOTTOM;
                addView(contentContainer, headerParams);
                hideOffscreen();
                break;
        }
        // Both calls run before any subclass constructor body or field initializer. A subclass
        // field assigned in initViews must therefore not have an initializer, or that initializer
        // overwrites the value afterwards.
        initViews(contentContainer);
        onReset();
    }

    public abstract void initViews(View container);

    public abstract int getHeaderLayoutId();

    public abstract int getFooterLayoutId();

    public abstract void onNoMoreData();

    public abstract void onPullProgress(float percentage);

    public abstract void onReset();

    public abstract void onRefreshing();

    public abstract void onPullToRefresh();

    public abstract void onReleaseToRefresh();

    public int getContentHeight() {
        // A height of zero or less means no layout pass has measured it yet, so it is measured
        // here directly. Example: a wrap_content header measuring 100 px later becomes top padding
        // -100 in hideOffscreen.
        if (contentContainer.getMeasuredHeight() <= 0) {
            measureView(contentContainer);
        }
        return contentContainer.getMeasuredHeight();
    }

    /**
     * Width uses getChildMeasureSpec(0, 0, width): a fixed width stays exact, while match_parent
     * or wrap_content is left unspecified. Height is EXACTLY for a positive pixel height (80 gives
     * exactly 80) and UNSPECIFIED otherwise, letting the child report its natural height. Views
     * without params are measured as match_parent wide and wrap_content high.
     */
    public static void measureView(View child) {
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
        int lpHeight = layoutParams.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public void hideOffscreen() {
        // A negative top padding equal to the content height moves the content up out of this
        // view's bounds, e.g. -100 for 100 px of content.
        setPadding(0, -getContentHeight(), 0, 0);
    }

}
