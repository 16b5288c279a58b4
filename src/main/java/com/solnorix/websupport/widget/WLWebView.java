/*
 * A WebView subclass that adds nothing of its own; the two-argument constructor is the one used
 * when inflating from XML.
 */
package com.solnorix.websupport.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 页面容器使用的 WebView
 */
public class WLWebView extends WebView {

    public WLWebView(Context context) {
        super(context);
    }

    public WLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
