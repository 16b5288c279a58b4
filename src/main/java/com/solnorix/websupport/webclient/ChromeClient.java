/*
 * Relays web chrome events to optional listeners: titles go to TitleListener, progress goes to the
 * WebViewLoadListener with a null url, and file-input requests go to a FileChooserListener such as
 * FileChooseHandler. Each listener is checked for null, so unset ones are skipped.
 */
package com.solnorix.websupport.webclient;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.solnorix.websupport.listener.WebViewLoadListener;

public class ChromeClient extends WebChromeClient {

    private WebViewLoadListener progressListener;
    private TitleListener titleListener;
    private FileChooserListener fileChooserListener;

    public ChromeClient(WebViewLoadListener listener) {
        progressListener = listener;
    }

    public void setTitleListener(TitleListener listener) {
        titleListener = listener;
    }

    public void setFileChooserListener(FileChooserListener listener) {
        fileChooserListener = listener;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        if (titleListener != null) {
            titleListener.onTitle(title);
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        if (progressListener != null) {
            // Progress events carry no url, so null is passed in that argument.
            progressListener.onLoadProgress(webView, null, newProgress);
        }
    }

    /**
     * Returns false when no listener is set. The listener's own boolean result is ignored.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
            FileChooserParams fileChooserParams) {
        if (fileChooserListener != null) {
            fileChooserListener.onShowFileChooser(webView, valueCallback, fileChooserParams);
            // Returning true tells the web view the request is handled, so the listener must later
            // answer valueCallback, with null on cancel.
            return true;
        }
        return false;
    }

    public interface TitleListener {

        void onTitle(String title);
    }

    public interface FileChooserListener {

        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams);
    }
}
