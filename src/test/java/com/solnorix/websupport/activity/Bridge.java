package com.solnorix.websupport.activity;

import android.app.Activity;
import android.webkit.WebView;

import com.solnorix.etc.app.StandIn;
import com.solnorix.websupport.ResourceIds;
import com.solnorix.websupport.widget.WLWebView;

import org.robolectric.Shadows;

import java.lang.reflect.Method;

/** Test support: a page screen's web engine view, and the page's own calls into the JS bridge. */
public final class Bridge {
    private Bridge() {
    }

    /** The engine's view inside the screen's WLWebView. */
    public static WebView view(Activity activity) {
        WLWebView webView = activity.findViewById(ResourceIds.ViewIds.webView);
        return (WebView) webView.getView();
    }

    /** What the page's script does: {@code window[api][method](json)}. */
    public static void call(WebView view, String api, String method, String json) throws Exception {
        Object target = Shadows.shadowOf(view).getJavascriptInterface(api);
        Method m = target.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(target, json);
    }

    /** Configures the APIs the page uses, as a page does first, and waits for the answer. */
    public static void config(WebView view, String apiList) throws Exception {
        call(view, "WLAuth", "config", "{\"apiList\":" + apiList + ",\"success\":\"configured\"}");
        waitForLoad(view, "javascript:configured(");
    }

    /** Waits until the view's last loaded url (a page callback) starts with the prefix. */
    public static void waitForLoad(WebView view, String prefix) throws InterruptedException {
        StandIn.waitFor(prefix, () -> {
            String url = Shadows.shadowOf(view).getLastLoadedUrl();
            return url != null && url.startsWith(prefix);
        });
    }
}
