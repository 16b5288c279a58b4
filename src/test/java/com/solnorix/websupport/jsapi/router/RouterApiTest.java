/*
 * Checks that a page's call to WLRouter.route, sent through the JavaScript bridge of a
 * WebActivity, starts an activity for result and that the answer comes back to the page as a
 * javascript: URL. setUp registers the route table first, then builds the activity on PAGE, takes
 * its WebView through Bridge and configures the bridge with the WLRouter module. Each test sends
 * one bridge call, waits for the page callback URL it names, and then inspects the activity's
 * shadow for started intents.
 */
package com.solnorix.websupport.jsapi.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.solnorix.activityrouter.ActivityRouterCompat;
import com.solnorix.etc.app.StandIn;
import com.solnorix.websupport.activity.Bridge;
import com.solnorix.websupport.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

/** A page's WLRouter.route opens a screen through UriRouter and gets the screen's result back. */
@RunWith(RobolectricTestRunner.class)
public class RouterApiTest {
    /**
     * The page the activity is launched on; the routed screen in the first test loads a second
     * page from the same local host.
     */
    private static final String PAGE = "http://127.0.0.1:8090/files/bridge.html";
    private WebActivity activity;
    private WebView view;

    @Before
    public void setUp() throws Exception {
        StandIn.setUpApp();
        // The web page route, as the app registers it at its start.
        ActivityRouterCompat.init(Collections.singletonMap("common_web", WebActivity.class.getName()));
        // setup() drives the activity through create, start and resume, so the WebView exists and
        // the page load has begun before Bridge looks it up.
        activity = Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", PAGE)).setup().get();
        view = Bridge.view(activity);
        // The JSON array names WLRouter, the module every call in this class targets.
        Bridge.config(view, "[\"WLRouter\"]");
    }

    /** route("wlqq://activity/common_web?...&_rc_=7") opens the web screen for result 7; its result reaches the page's callback. */
    @Test
    public void routeOpensTheScreenAndAnswersItsResult() throws Exception {
        String other = "http://127.0.0.1:8090/files/other.html";
        // The target page address is Uri.encode'd so its own ':' and '/' stay inside the url
        // parameter, and _rc_=7 becomes the request code checked below.
        Bridge.call(view, "WLRouter", "route", "{\"callback\":\"onRouted\",\"success\":\"routed\",\"uri\":\"wlqq://activity/common_web?url="
                + Uri.encode(other) + "&_rc_=7\"}");
        // Waiting for the success callback "routed" shows that the call was accepted before the
        // started activity is examined.
        Bridge.waitForLoad(view, "javascript:routed(");
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // The start may happen after the callback has been loaded, so the shadow is polled until
        // an intent for result shows up.
        StandIn.waitFor("the screen", () -> shadow.peekNextStartedActivityForResult() != null);
        // get (unlike peek) removes the intent, so the assertions below concern exactly this
        // route.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(WebActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(other, started.intent.getStringExtra("url"));
        assertEquals(7, started.requestCode);

        // receiveResult hands RESULT_OK and the orderNo extra to the activity as the result for
        // the matching request, which is what the router forwards to the page.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("orderNo", "A1"));
        String answer = Shadows.shadowOf(view).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:onRouted("));
        // The answer must carry both the success flag and the extra returned by the started
        // screen.
        assertTrue(answer, answer.contains("\"result\":true") && answer.contains("\"orderNo\":\"A1\""));
    }

    /** Only wlqq:// command urls are routed: any other uri answers INVALID_PARAMETERS and opens nothing. */
    @Test
    public void otherUrisAreRefused() throws Exception {
        // The uri uses https instead of wlqq, and only an error callback named "failed" is given.
        Bridge.call(view, "WLRouter", "route", "{\"callback\":\"onRouted\",\"error\":\"failed\",\"uri\":\"https://a.example/b\"}");
        Bridge.waitForLoad(view, "javascript:failed(");
        assertTrue(Shadows.shadowOf(view).getLastLoadedUrl().contains("INVALID_PARAMETERS"));
        // Nothing may have been started for result when the uri is refused.
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivityForResult());
    }
}
