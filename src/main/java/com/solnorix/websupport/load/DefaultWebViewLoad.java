/*
 * Page listener that logs load events and keeps at most one pending failure report for the page.
 * It sends that report through ReportManager, with the load duration, once the page finishes.
 * onError and onHttpError record errors, onPageStarted starts the timer, and onPageFinished sends
 * and clears the pending data. Subclasses react to failures by overriding onLoadError; the final
 * onError, onHttpError and onSslError keep the recording steps fixed.
 */
package com.solnorix.websupport.load;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.solnorix.apponlineconfig.OnlineConfig;
import com.solnorix.model.JsonParser;
import com.solnorix.remotereporter.ReportData;
import com.solnorix.remotereporter.ReportManager;
import com.solnorix.remotereporter.exception.HttpReporterException;
import com.solnorix.utils.LogUtil;
import com.solnorix.websupport.webclient.WebClient;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DefaultWebViewLoad implements WebClient.PageListener {
    private static final String TAG = "WLWeb.DefaultWebViewLoad";

    /**
     * Exact request URLs, read from the online config key "ignore_list_param", whose HTTP errors
     * are neither reported nor passed to onLoadError.
     */
    private final List<String> ignoreList = new ArrayList<String>();
    /**
     * Pending report. A later error before the page finishes replaces it.
     */
    private ReportData reportData = null;
    /**
     * -1 means there is no start time, which blocks reporting in onPageFinished.
     */
    private long loadStartTime = -1;
    private boolean loaded = false;

    public DefaultWebViewLoad() {
        String ignoreListParam = OnlineConfig.getInstance().getString("ignore_list_param");
        try {
            // Any exception while parsing or adding the config value is caught and logged, leaving
            // the list empty.
            List<String> tempList = JsonParser.getInstance().fromJson(ignoreListParam, new TypeToken<List<String>>() {
            }.getType());
            ignoreList.addAll(tempList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(WebView webView, int errorCode, String description, String failingUrl) {
        LogUtil.logInfo(TAG, "onReceivedError -> " + webView.getUrl());
        LogUtil.logInfo(TAG, "onReceivedError url -> " + failingUrl);

        if (!TextUtils.isEmpty(webView.getUrl())) {
            // Reports the WebView's current URL rather than failingUrl, and stores the WebView
            // error code as the status code.
            recordError(Uri.parse(webView.getUrl()), errorCode, description);
        }
        onErrorHandled(webView, errorCode, description, failingUrl);
    }

    @Override
    public final void onHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse
            webResourceResponse) {
        LogUtil.logInfo(TAG, "onReceivedHttpError -> " + webView.getUrl());
        if (webResourceRequest != null && webResourceResponse != null) {
            String req = webResourceRequest.getUrl().toString();

            // Ignored requests and pages without an original URL return here. They skip
            // onHttpErrorHandled, so they never trigger onLoadError.
            if (shouldIgnore(req)) {
                return;
            }

            String url = webView.getOriginalUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            recordError(Uri.parse(url), webResourceResponse.getStatusCode(), "");
        }

        onHttpErrorHandled(webView, webResourceRequest, webResourceResponse);
    }

    @Override
    public final void onSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        LogUtil.logInfo(TAG, "onReceivedSslError -> " + webView.getUrl());
        // Cancels the load on every SSL error. Subclasses cannot change this because the method is
        // final.
        sslErrorHandler.cancel();
    }

    protected void onHttpErrorHandled(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse
            webResourceResponse) {
        onLoadError(webView);
    }

    protected void onErrorHandled(WebView webView, int errorCode, String description, String failingUrl) {
        onLoadError(webView);
    }

    protected void onLoadError(WebView webView) {
    }

    @Override
    public void onPageStarted(WebView webView, String url) {
        loaded = false;
        loadStartTime = SystemClock.elapsedRealtime();

        LogUtil.logInfo(TAG, "onLoadStart + " + webView.getUrl());

    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        loaded = true;
        LogUtil.logInfo(TAG, "onLoadFinished -> " + url);

        if (reportData != null && loadStartTime != -1) {
            // 网页加载完成，上报需要时间
            long loadTime = SystemClock.elapsedRealtime() - loadStartTime;
            if (loadTime > 0) {
                reportData.time = loadTime;
                ReportManager.getInstance().report(reportData);
            }

            // Cleared even when loadTime is not positive, so such a report is dropped rather than
            // sent later.
            loadStartTime = -1;
            reportData = null;
        }
    }

    /**
     * Prepare Report Data
     */
    private void recordError(Uri uri, int errorCode, String description) {
        if (uri == null) {
            return;
        }

        reportData = new ReportData(uri.getPath(), uri.getHost());
        reportData.errorMsg = "";
        // errorCode is always "0"; the actual failure code goes into httpStatusCode.
        reportData.errorCode = "0";
        reportData.httpStatusCode = errorCode;
        reportData.param = uri.getQuery() == null ? "" : uri.getQuery();
        reportData.url = uri.toString();
        reportData.uuid = UUID.randomUUID().toString();

        if (!TextUtils.isEmpty(description)) {
            reportData.throwable = new HttpReporterException(description);
        }
    }

    protected boolean shouldIgnore(String url) {
        // Matches suffixes of the whole URL, so "a.png" is skipped but "a.png?v=2" is not and goes
        // on to the exact-match list.
        if (url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png") || url.endsWith(".ico")
                || url.endsWith(".gif")) {
            return true;
        }

        return ignoreList.contains(url);
    }

    /**
     * True from onPageFinished until the next onPageStarted.
     */
    protected boolean isLoaded() {
        return loaded;
    }
}
