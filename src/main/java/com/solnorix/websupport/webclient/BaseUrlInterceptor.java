/*
 * Base for URL interceptors linked through next; as a WebClient.UrlHandler it routes every
 * override check to handleUrl, and each subclass decides whether to pass the url on to next.
 */
package com.solnorix.websupport.webclient;

import com.tencent.smtt.sdk.WebView;

public abstract class BaseUrlInterceptor implements WebClient.UrlHandler {

    protected BaseUrlInterceptor next;

    public BaseUrlInterceptor(BaseUrlInterceptor aNext) {
        next = aNext;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return handleUrl(webView, url);
    }

    public abstract boolean handleUrl(WebView webView, String url);
}
