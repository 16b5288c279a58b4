/*
 * Tests WebActivity on PAGE: the launch intents built by open and openCacheable, the loading view
 * and title bar following the web clients' callbacks, a close link finishing the screen, and a
 * configured page taking the back key and closing the screen with a result. Robolectric doesn't
 * run the page, so the tests call the WebViewClient, WebChromeClient and JS interfaces themselves.
 */
package com.solnorix.websupport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.solnorix.common.wiget.WidgetResources;
import com.solnorix.etc.app.StandIn;
import com.solnorix.websupport.ResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private static final String PAGE = "http://127.0.0.1:8090/files/bridge.html";
    /**
     * Kept so tearDown can destroy the screen each test opened.
     */
    private ActivityController<WebActivity> page;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.setUpApp();
    }

    @After
    public void tearDown() {
        // A page left open would stay in the next page's URL handler chain.
        if (page != null) {
            page.destroy();
        }
        StandIn.stop();
    }

    private WebActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so the page load has
        // already been requested when this returns.
        page = Robolectric.buildActivity(WebActivity.class, intent).setup();
        return page.get();
    }

    /** open() from a non-activity context starts a new task; the page loads while the loading view shows, and its title goes to the title bar. */
    @Test
    public void openLoadsThePageAndShowsItsTitle() throws Exception {
        WebActivity.open(RuntimeEnvironment.getApplication(), PAGE);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The application isn't an Activity, so open has to add FLAG_ACTIVITY_NEW_TASK for the
        // start to work.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        WebActivity activity = open(intent);
        android.webkit.WebView view = Bridge.view(activity);
        ShadowWebView web = Shadows.shadowOf(view);
        assertEquals(PAGE, web.getLastLoadedUrl());

        View loading = activity.findViewById(ResourceIds.ViewIds.web_loading_layout);
        // The shadow web view doesn't call its clients, so the test feeds page started, title and
        // page finished by hand, in that order.
        web.getWebViewClient().onPageStarted(view, PAGE, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // titleOf fetches PAGE and passes its <title> text, so the expected title is whatever the
        // served page holds.
        web.getWebChromeClient().onReceivedTitle(view, titleOf(PAGE));
        web.getWebViewClient().onPageFinished(view, PAGE);
        assertEquals(View.GONE, loading.getVisibility());
        ViewGroup title = activity.findViewById(WidgetResources.ViewIds.title_container);
        // The received title becomes the first child of the title container.
        assertEquals("JS bridge", ((TextView) title.getChildAt(0)).getText().toString());
    }

    /** openCacheable prefers the cache; a link ending in "close" closes the page instead of loading. */
    @Test
    public void cacheablePageUsesTheCacheAndClosesOnCloseLink() {
        WebActivity.openCacheable(RuntimeEnvironment.getApplication(), PAGE, false, true);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebActivity activity = open(intent);
        android.webkit.WebView view = Bridge.view(activity);
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, view.getSettings().getCacheMode());

        // Returning true keeps the engine from loading the link, and the screen begins finishing.
        assertTrue(Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:8090/page/close"));
        assertTrue(activity.isFinishing());
    }

    /** The page takes the back key once it asked for it; its closeWindowForResult closes the screen with the content as result. */
    @Test
    public void pageHandlesBackAndClosesWithResult() throws Exception {
        WebActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", PAGE));
        android.webkit.WebView view = Bridge.view(activity);
        Bridge.config(view, "[\"WLNavigation\"]");
        // Naming "onBack" as the back callback is what makes the screen hand the back key to the
        // page.
        Bridge.call(view, "WLNavigation", "config", "{\"back\":\"onBack\",\"success\":\"set\"}");
        Bridge.waitForLoad(view, "javascript:set(");

        // The key goes straight to onKeyDown; the screen loads the page's callback and stays open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(Shadows.shadowOf(view).getLastLoadedUrl().startsWith("javascript:onBack("));
        assertFalse(activity.isFinishing());

        Bridge.call(view, "WLNavigation", "closeWindowForResult", "{\"content\":{\"orderNo\":\"A1\"}}");
        // The close may happen after the bridge call returns, so the test waits for isFinishing
        // instead of checking it once.
        StandIn.waitFor("the close", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // The content object comes back as its JSON text in the "content" extra.
        assertEquals("{\"orderNo\":\"A1\"}", Shadows.shadowOf(activity).getResultIntent().getStringExtra("content"));
    }

    /** What the web engine reads from the served page: its title. */
    private static String titleOf(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // (.*) doesn't cross line breaks, so the title has to sit on one line of the page.
            Matcher m = Pattern.compile("<title>(.*)</title>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(m.find());
            return m.group(1);
        }
    }
}
