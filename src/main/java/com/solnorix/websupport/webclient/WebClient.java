/*
 * Relays page-load events from the web view to an optional PageListener and WebViewLoadListener,
 * and hands URL override decisions to an optional UrlHandler. Page start and finish reach both
 * listeners, the PageListener first. Load, HTTP and SSL errors reach only the PageListener.
 * Without a UrlHandler the superclass decides overrides, and without a PageListener SSL errors are
 * cancelled.
 */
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

public class WebClient extends WebViewClient {

    private WebViewLoadListener delegate;
    private PageListener pageListener;
    private UrlHandler urlHandler;

    public WebClient(WebViewLoadListener listener) {
        delegate = listener;
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    public void setUrlHandler(UrlHandler handler) {
        urlHandler = handler;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // A handler's true stops the web view from loading the url itself; an interceptor chain
        // built on BaseUrlInterceptor plugs in here.
        return urlHandler != null ? urlHandler.shouldOverrideUrlLoading(webView, url) : super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        LogUtil.logInfo("WLWeb.WLWebViewClient", String.format("i -> %d, s -> %s, s1 -> %s", errorCode, description, failingUrl));
        if (pageListener != null) {
            pageListener.onError(webView, errorCode, description, failingUrl);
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
            // The SSL handler must be answered; with no listener the load is cancelled instead of
            // proceeding past the certificate error.
            sslErrorHandler.cancel();
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (pageListener != null) {
            pageListener.onPageFinished(webView, url);
        }
        if (delegate != null) {
            delegate.onLoadFinished(webView, url);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        // The superclass runs before the listeners here, while onPageFinished calls no superclass
        // method.
        super.onPageStarted(webView, url, bitmap);
        if (pageListener != null) {
            pageListener.onPageStarted(webView, url);
        }
        if (delegate != null) {
            delegate.onLoadStart(webView, url);
        }
    }

    /**
     * Returns true when the url was handled and the web view should not load it.
     */
    public interface UrlHandler {

        boolean shouldOverrideUrlLoading(WebView webView, String url);
    }

    /**
     * onSslError receives the SSL handler and must call proceed or cancel itself, since WebClient
     * cancels only when no PageListener is set.
     */
    public interface PageListener {

        void onError(WebView webView, int errorCode, String description, String failingUrl);

        void onSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError);

        void onHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse);

        void onPageFinished(WebView webView, String url);

        void onPageStarted(WebView webView, String url);
    }
}
