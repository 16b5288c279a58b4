package com.solnorix.websupport.listener;

import com.tencent.smtt.sdk.WebView;

/**
 * WebView载入监听
 */
public interface WebViewLoadListener {

    /**
     * 开始载入WebView时触发
     *
     * @param webView WebView
     * @param url     当前页面url
     */
    void onLoadStart(WebView webView, String url);

    /**
     * 结束载入WebView时触发
     *
     * @param webView WebView
     * @param url     当前页面Url
     */
    void onLoadFinished(WebView webView, String url);

    /**
     * 载入WebView时触发
     *
     * @param webView  WebView
     * @param url      当前页面Url
     * @param progress 载入百分比
     */
    void onLoadProgress(WebView webView, String url, int progress);
}
