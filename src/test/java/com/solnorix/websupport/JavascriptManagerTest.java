/*
 * Drives JavascriptManager the way a page would. A WLWebView gets a manager whose only provider
 * offers WLPhone, and the tests invoke its registered JS interfaces by reflection. Each answer is
 * read from the "javascript:" URL the manager loads into the view. A whitelisted page must get a
 * dial intent, and a page outside the whitelist must get ACCESS_DENIED and no intent.
 */
package com.solnorix.websupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.solnorix.utils.AppContext;
import com.solnorix.utils.AppEnvironment;
import com.solnorix.websupport.jsapi.phone.PhoneApi;
import com.solnorix.websupport.widget.WLWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class JavascriptManagerTest {
    private Activity activity;
    private ShadowWebView web;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AppEnvironment.setEnvironment(AppEnvironment.Environment.RELEASE);
        activity = Robolectric.setupActivity(Activity.class);
    }

    private void open(String url) {
        WLWebView webView = new WLWebView(activity);
        JavascriptManager manager = new JavascriptManager();
        // The provider maps WLPhone to a new PhoneApi. WLAuth isn't listed here, yet the tests
        // find it on the view, so the manager registers it itself.
        manager.addProvider(new JavascriptManager.ApiProvider() {
            @Override
            public String[] getApiNames() {
                return new String[]{"WLPhone"};
            }

            @Override
            public JavascriptApi createApi(String name) {
                return new PhoneApi();
            }
        });
        // attach takes the page url, which decides the whitelist outcome in the two tests below.
        manager.attach(webView, url);
        // The shadow records the JS interfaces and the last loaded URL, which the helpers below
        // read.
        web = Shadows.shadowOf((android.webkit.WebView) webView.getView());
    }

    /** A whitelisted page configures WLPhone through WLAuth, then its makeCall dials and answers the page's callback. */
    @Test
    public void configuredPageCallsAnApi() throws Exception {
        open("https://m.cargo-app.example/help.html");
        call("WLAuth", "config", "{\"apiList\":[\"WLPhone\"],\"success\":\"configured\"}");
        waitForPage("javascript:configured(");

        call("WLPhone", "makeCall", "{\"phone\":\"13800000000\",\"success\":\"called\"}");
        waitForPage("javascript:called(");
        // errorCode "0" in the callback's JSON marks success.
        assertTrue(web.getLastLoadedUrl().contains("\"errorCode\":\"0\""));
        Intent dial = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:13800000000", dial.getDataString());
    }

    /** A page outside the whitelist can configure, but its APIs stay shut: the call answers ACCESS_DENIED and dials nothing. */
    @Test
    public void pageOutsideTheWhitelistIsDenied() throws Exception {
        // The host begins with the whitelisted page's domain but goes on past it, and the test
        // expects it to be denied.
        open("https://cargo-app.example.other.test/x.html");
        call("WLAuth", "config", "{\"apiList\":[\"WLPhone\"],\"success\":\"configured\"}");
        waitForPage("javascript:configured(");

        call("WLPhone", "makeCall", "{\"phone\":\"13800000000\",\"success\":\"called\",\"error\":\"failed\"}");
        waitForPage("javascript:failed(");
        assertTrue(web.getLastLoadedUrl().contains("ACCESS_DENIED"));
        // No activity was started, so no dial intent was sent.
        assertFalse(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
    }

    private void call(String api, String method, String json) throws Exception {
        // getJavascriptInterface returns the object registered under the API name; its method gets
        // the JSON string, as the page's script would pass it.
        Object target = web.getJavascriptInterface(api);
        Method m = target.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(target, json);
    }

    private void waitForPage(String prefix) throws InterruptedException {
        // Gives the page up to 10 seconds to answer, checking every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (web.getLastLoadedUrl() == null || !web.getLastLoadedUrl().startsWith(prefix)) {
            // Runs tasks posted to the main looper, where the answer's URL load may be queued.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("page got " + web.getLastLoadedUrl() + ", not " + prefix);
            }
            Thread.sleep(20);
        }
    }
}
