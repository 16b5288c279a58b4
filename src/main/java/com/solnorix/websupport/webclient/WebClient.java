package com.solnorix.websupport.webclient;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.solnorix.utils.LogUtil;
import com.solnorix.websupport.listener.WebViewLoadListener;

/**
 * Routes WebView events to an optional PageListener and a load delegate. Either may be null.
 */
public class WebClient extends WebViewClient {

    private WebViewLoadListener delegate;
    private PageListener pageListener;
    private UrlHandler urlHandler;

    public WebClient(WebViewLoadListener l) {
        delegate = l;
    }

    public void setPageListener(PageListener l) {
        pageListener = l;
    }

    public void setUrlHandler(UrlHandler h) {
        urlHandler = h;
    }

    /**
     * Without a handler, the SDK's default decision applies.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        return urlHandler != null ? urlHandler.shouldOverrideUrlLoading2(webView, s) : super.shouldOverrideUrlLoading(webView, s);
    }

    /**
     * super is not called here. Errors only reach the log and the page listener.
     */
    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
        LogUtil.logInfo("WLWeb.WLWebViewClient", String.format("i -> %d, s -> %s, s1 -> %s", i, s, s1));
        if (pageListener != null) {
            pageListener.onError(webView, i, s, s1);
        }
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest,
            WebResourceResponse webResourceResponse) {
        LogUtil.logInfo("WLWeb.WLWebViewClient", String.format("onReceivedSslError", webResourceResponse.getStatusCode()));
        if (pageListener != null) {
            pageListener.onHttpError(webView, webResourceRequest, webResourceResponse);
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        LogUtil.logInfo("WLWeb.WLWebViewClient", "onReceivedSslError");
        if (pageListener != null) {
            pageListener.onSslError(webView, sslErrorHandler, sslError);
        } else {
            sslErrorHandler.cancel();
        }
    }

    /**
     * The page listener is told before the delegate, both here and in onPageStarted.
     */
    @Override
    public void onPageFinished(WebView webView, String s) {
        if (pageListener != null) {
            pageListener.onPageFinished2(webView, s);
        }
        if (delegate != null) {
            delegate.onLoadFinished(webView, s);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        // super runs first, and then the listeners are told.
        super.onPageStarted(webView, s, bitmap);
        if (pageListener != null) {
            pageListener.onPageStarted2(webView, s);
        }
        if (delegate != null) {
            delegate.onLoadStart(webView, s);
        }
    }

    public interface UrlHandler {

        boolean shouldOverrideUrlLoading2(WebView webView, String url);
    }

    public interface PageListener {

        void onError(WebView webView, int resId, String desc, String url);

        void onSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError);

        void onHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse);

        void onPageFinished2(WebView webView, String url);

        void onPageStarted2(WebView webView, String url);
    }
}
