package com.solnorix.websupport.urlhandler;

import com.tencent.smtt.sdk.WebView;
import com.solnorix.websupport.webclient.BaseUrlInterceptor;

/**
 * 处理微信跳转
 *
 */
public class WeixinUrlHandler extends BaseUrlInterceptor {

    public WeixinUrlHandler(BaseUrlInterceptor nextInterceptor) {
        super(nextInterceptor);
    }

    @Override
    public boolean handleUrl(WebView webView, String url) {

        // The reverse of AlipayUrlHandler's order: the next interceptor wins, and a null next is
        // allowed.
        if (next != null && next.handleUrl(webView, url)) {
            return true;
        }

        if (url.startsWith("weixin://")) {//处理微信支付scheme
            return WXPayHelper.launchWeChat(webView.getContext(), url);
        }
        return false;
    }
}
