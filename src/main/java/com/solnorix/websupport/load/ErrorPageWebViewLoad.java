/*
 * Overlays an error view on the WebView's parent when a load fails before the page has finished,
 * and hides it again when the next page starts. The view is inflated once, added to the parent at
 * full size, and then reused by changing its visibility. Its refresh button reloads the current
 * URL with a timestamp query parameter when the network is available.
 */
package com.solnorix.websupport.load;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tencent.smtt.sdk.WebView;
import com.solnorix.activityrouter.util.UriQueryUtil;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.network.DeviceNetwork;
import com.solnorix.websupport.ResourceIds;

import java.util.Set;

/**
 * 载入失败时显示错误页面。
 */
public class ErrorPageWebViewLoad extends DefaultWebViewLoad {

    /**
     * Null until the first qualifying error. It stays null if createErrorView returns null, so the
     * next error tries to create it again.
     */
    protected View errorView;

    @Override
    protected void onLoadError(final WebView webView) {
        // Errors that arrive after onPageFinished, such as a failed sub-resource, do not show the
        // error view.
        if (isLoaded() || webView == null) {
            return;
        }

        Context context = webView.getContext();
        if (context == null) {
            return;
        }

        ViewGroup viewGroup = null;
        ViewParent parent = webView.getParent();
        // The error view is added as a sibling of the WebView, so a parent that is not a ViewGroup
        // means no error view is shown.
        if (parent instanceof ViewGroup) {
            viewGroup = (ViewGroup) parent;
        }

        if (viewGroup == null) {
            return;
        }

        if (errorView == null) {
            showErrorView(webView, context, viewGroup);
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    private void showErrorView(final WebView webView, Context context, ViewGroup viewGroup) {
        errorView = createErrorView(context);
        if (errorView == null) {
            return;
        }

        View view = errorView.findViewById(ResourceIds.ViewIds.without_net_refresh);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView == null) {
                    return;
                }
                String url = webView.getUrl();
                Context appContext = AppContext.getContext();
                // Without a network the click does nothing and the error view stays visible.
                if (DeviceNetwork.isNetworkAvailable(appContext)) {
                    webView.loadUrl(appendTimestamp(url));
                }
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        errorView.setLayoutParams(params);
        viewGroup.addView(errorView);
    }

    private String appendTimestamp(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                String timestampParam = "_" + System.currentTimeMillis() + "_=" + System.currentTimeMillis();
                final Set<String> keys = UriQueryUtil.getQueryKeys(Uri.parse(url));
                final StringBuffer urlBuilder = new StringBuffer(url);
                if (keys == null || keys.isEmpty()) {
                    url = urlBuilder.append("?").append(timestampParam).toString();
                } else {
                    url = urlBuilder.append("&").append(timestampParam).toString();
                }
            }
        } catch (Exception e) {
        }
        // On any exception the URL is returned unchanged.
        return url;
    }

    protected View createErrorView(Context context) {
        return View.inflate(context, ResourceIds.LayoutIds.h5_error_page, null);
    }

    @Override
    public void onPageStarted(WebView webView, String url) {
        // super runs first, so isLoaded is reset to false before any error from the new load
        // reaches onLoadError.
        super.onPageStarted(webView, url);

        if (errorView != null) {
            int visibility = errorView.getVisibility();
            if (visibility != View.GONE && visibility != View.INVISIBLE) {
                errorView.setVisibility(View.GONE);
            }
        }
    }
}
