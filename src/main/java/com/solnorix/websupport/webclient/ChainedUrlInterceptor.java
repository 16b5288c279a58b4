package com.solnorix.websupport.webclient;

import com.tencent.smtt.sdk.WebView;

public class ChainedUrlInterceptor extends BaseUrlInterceptor {

    /**
     * A chain end with no next link. It never handles a URL.
     */
    public ChainedUrlInterceptor() {
        super(null);
    }

    public ChainedUrlInterceptor(BaseUrlInterceptor next) {
        super(next);
    }

    // Passes the url on to the next interceptor; without one the url is not handled.
    @Override
    public boolean handleUrl(WebView view, String url) {
        return next == null ? false : next.handleUrl(view, url);
    }
}
