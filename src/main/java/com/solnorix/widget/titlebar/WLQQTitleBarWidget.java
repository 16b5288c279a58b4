/*
 * Stacks a SimpleTitleBarWidget above a NetworkHintWidget in a vertical LinearLayout and exposes
 * their setters as its own. Both children are built from the same attribute set, so the title bar
 * reads its TitleBarWidget attributes from this view's XML. The hint starts hidden, with receiver
 * registration switched off. Each public method only forwards to one child, so every one of them
 * relies on the children that are created only outside edit mode.
 */
package com.solnorix.widget.titlebar;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * WLQQ 的TitleBar视图，包含具体的TitleBar实现
 *
 */
public class WLQQTitleBarWidget extends LinearLayout {
    /**
     * Both stay null in edit mode, since initViews is skipped there.
     */
    private SimpleTitleBarWidget titleBar;
    private NetworkHintWidget networkHint;

    /**
     * Chains to the three-argument constructor with null attrs and defStyle 0, so the title bar
     * gets only its code defaults.
     */
    public WLQQTitleBarWidget(Context context) {
        this(context, null);
    }

    public WLQQTitleBarWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(11)
    public WLQQTitleBarWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        // Skips creating the children in the layout editor's preview mode.
        if (!isInEditMode()) {
            initViews(context, attrs, defStyle);
        }
    }

    private void initViews(Context context, AttributeSet attrs, int defStyle) {
        titleBar = new SimpleTitleBarWidget(context, attrs, defStyle);
        networkHint = new NetworkHintWidget(context, attrs, defStyle);

        // One params instance, full width and content height, shared by both children.
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        setOrientation(LinearLayout.VERTICAL);
        addView(titleBar, layoutParams);
        addView(networkHint, layoutParams);

        // Hidden and not registering by default; callers opt in with
        // setCanRegisterNetworkReceiver(true).
        networkHint.setVisibility(GONE);
        setCanRegisterNetworkReceiver(false);
    }
    
    /**
     * Title bar setters forward unchanged to SimpleTitleBarWidget and take the same units, with
     * sizes in pixels and colors as single color ints.
     */
    public void setTitleBarBackground(Drawable drawable) {
        titleBar.setTitleBarBackground(drawable);
    }

    public void setLeftBtnBackground(Drawable drawable) {
        titleBar.setLeftBtnBackground(drawable);
    }

    public void setRightBtnBackground(Drawable drawable) {
        titleBar.setRightBtnBackground(drawable);
    }

    public void setLeftBtnText(CharSequence text) {
        titleBar.setLeftBtnText(text);
    }

    public void setTitleText(CharSequence text) {
        titleBar.setTitleText(text);
    }

    public void setRightBtnText(CharSequence text) {
        titleBar.setRightBtnText(text);
    }

    public void setLeftBtnTextColor(int color) {
        titleBar.setLeftBtnTextColor(color);
    }

    public void setTitleTextColor(int color) {
        titleBar.setTitleTextColor(color);
    }

    public void setRightBtnTextColor(int color) {
        titleBar.setRightBtnTextColor(color);
    }

    public void setLeftBtnTextSize(int pixels) {
        titleBar.setLeftBtnTextSize(pixels);
    }

    public void setTitleTextSize(int pixels) {
        titleBar.setTitleTextSize(pixels);
    }

    public void setRightBtnTextSize(int pixels) {
        titleBar.setRightBtnTextSize(pixels);
    }

    public void setLeftBtnCompoundDrawables(Drawable left, Drawable top, Drawable right,
            Drawable bottom) {
        titleBar.setLeftBtnCompoundDrawables(left, top, right, bottom);
    }

    public void setLeftBtnCompoundDrawablePadding(int pad) {
        titleBar.setLeftBtnCompoundDrawablePadding(pad);
    }
    
    public void setTitleBackground(Drawable drawable) {
        titleBar.setTitleBackground(drawable);
    } 
    
    public void setTitleCompoundDrawablePadding(int pad) {
        titleBar.setTitleCompoundDrawablePadding(pad);
    }
    
    public void setRightBtnCompoundDrawablePadding(int pad) {
        titleBar.setRightBtnCompoundDrawablePadding(pad);
    }

    /**
     * Listeners, visibility and the adapter factory go to BaseTitleBarWidget methods on the title
     * bar.
     */
    public void setOnTitleClickListener(BaseTitleBarWidget.OnTitleClickListener listener) {
        titleBar.setOnTitleClickListener(listener);
    }

    public void setOnBtnClickListener(BaseTitleBarWidget.OnBtnClickListener listener) {
        titleBar.setOnBtnClickListener(listener);
    }

    public void setLeftBtnVisibility(int visibility) {
        titleBar.setLeftBtnVisibility(visibility);
    }

    public void setTitleVisibility(int visibility) {
        titleBar.setTitleVisibility(visibility);
    }

    public void setRightBtnVisibility(int visibility) {
        titleBar.setRightBtnVisibility(visibility);
    }

    /**
     * initViews calls this with false, so the flag stays off until a caller sets it.
     */
    public void setCanRegisterNetworkReceiver(boolean canRegister) {
        networkHint.setCanRegister(canRegister);
    }

    /**
     * Hint text and the detail button belong to the network hint, not the title bar.
     */
    public void setHintText(CharSequence str) {
        networkHint.setHintText(str);
    }

    public void setDetailBtnVisibility(int visibility) {
        networkHint.setDetailBtnVisibility(visibility);
    }
    
    /**
     * Forwards to the title bar, which replaces all of the right button's filters with one length
     * filter.
     */
    public void setRightBtnMaxLength(int maxLength) {
        titleBar.setRightBtnMaxLength(maxLength);
    }
    
    public void setTitleBarAdapter(TitleBarAdapter.AdapterFactory factory) {
        titleBar.setTitleBarAdapter(factory);
    }
}
