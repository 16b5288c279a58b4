/*
 * Opens HtmlDialogActivity with a page url and checks that the title bar is hidden and the window
 * has its dialog size. The page then calls WLNavigation.scaleWindow with scale "1" through the
 * bridge, and the test waits for the window to grow to the full width.
 */
package com.solnorix.websupport.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.solnorix.etc.app.StandIn;
import com.solnorix.websupport.ResourceIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HtmlDialogActivityTest {
    private static final String PAGE = "http://127.0.0.1:8090/files/bridge.html";

    @Before
    public void setUp() {
        StandIn.setUpApp();
    }

    /** The dialog shows the page without a title bar at the dialog size; the page's scaleWindow("1") makes it fullscreen. */
    @Test
    public void dialogShowsThePageAndThePageScalesItToFullscreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlDialogActivity.class).putExtra("url", PAGE);
        HtmlDialogActivity activity = Robolectric.buildActivity(HtmlDialogActivity.class, intent).setup().get();
        WebView view = Bridge.view(activity);
        // The page is loaded straight from the url extra.
        assertEquals(PAGE, Shadows.shadowOf(view).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(ResourceIds.ViewIds.title_bar).getVisibility());
        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        assertEquals(280, window.width);
        assertEquals(343, window.height);

        // WLNavigation is configured through WLAuth first, as a page does, before any of its
        // methods is called.
        Bridge.config(view, "[\"WLNavigation\"]");
        Bridge.call(view, "WLNavigation", "scaleWindow", "{\"scale\":\"1\",\"success\":\"scaled\"}");
        Bridge.waitForLoad(view, "javascript:scaled(");
        // The resize may land after the page's callback, so the test polls for the new width
        // instead of checking once.
        StandIn.waitFor("fullscreen", () -> activity.getWindow().getAttributes().width == 320);
        assertEquals(470 - 24, activity.getWindow().getAttributes().height);
    }
}
