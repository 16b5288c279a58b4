package com.solnorix.websupport.webclient;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.solnorix.websupport.listener.WebViewLoadListener;

/**
 * Forwards title, progress and file-chooser events to optional listeners. Each listener may be
 * null.
 */
public class ChromeClient extends WebChromeClient {

    private WebViewLoadListener progressListener;
    private TitleListener titleListener;
    private FileChooserListener fileChooserListener;

    public ChromeClient(WebViewLoadListener l) {
        progressListener = l;
    }

    public void setTitleListener(TitleListener l) {
        titleListener = l;
    }

    public void setFileChooserListener(FileChooserListener l) {
        fileChooserListener = l;
    }

    /**
     * super runs before the listener is told.
     */
    @Override
    public void onReceivedTitle(WebView webView, String s) {
        super.onReceivedTitle(webView, s);
        if (titleListener != null) {
            titleListener.onTitle(s);
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        // The page URL is not known here, so null goes in its place.
        super.onProgressChanged(webView, i);
        if (progressListener != null) {
            progressListener.onLoadProgress(webView, null, i);
        }
    }

    /**
     * Returns false when no listener is set. The listener's own boolean result is ignored.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
            FileChooserParams fileChooserParams) {
        if (fileChooserListener != null) {
            fileChooserListener.onShowFileChooser2(webView, valueCallback, fileChooserParams);
            return true;
        }
        return false;
    }

    public interface TitleListener {

        void onTitle(String title);
    }

    public interface FileChooserListener {

        boolean onShowFileChooser2(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams);
    }
}
