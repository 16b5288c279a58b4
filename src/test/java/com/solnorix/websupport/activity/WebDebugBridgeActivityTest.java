/*
 * Tests the debug web screen. With a url, it loads the page, and its menu shows the address and
 * the lines the page logged through DebugLog. With a null url, it loads nothing, shows a toast and
 * leaves the address box empty.
 */
package com.solnorix.websupport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.solnorix.etc.app.StandIn;
import com.solnorix.websupport.ResourceIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebDebugBridgeActivityTest {
    private static final String PAGE = "http://127.0.0.1:8090/files/bridge.html";

    @Before
    public void setUp() {
        StandIn.setUpApp();
    }

    private WebDebugBridgeActivity open(String url) {
        // Passing null gives an intent whose "url" extra is null, which is how the second test
        // reaches the missing-url case.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebDebugBridgeActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(WebDebugBridgeActivity.class, intent).setup().get();
    }

    /** The debug page loads the url; its buttons show the loaded address and the page's DebugLog lines. */
    @Test
    public void debugPageShowsItsAddressAndThePagesLog() throws Exception {
        WebDebugBridgeActivity activity = open(PAGE);
        WebView view = Bridge.view(activity);
        assertEquals(PAGE, Shadows.shadowOf(view).getLastLoadedUrl());
        // DebugLog.log takes the plain message, not a JSON object.
        Bridge.call(view, "DebugLog", "log", "page ready");

        // notice_btn reveals the menu buttons; it is clicked again before show_log_btn.
        activity.findViewById(ResourceIds.ViewIds.notice_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.ViewIds.input_address_btn).getVisibility());
        activity.findViewById(ResourceIds.ViewIds.input_address_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.ViewIds.address_layout).getVisibility());
        assertEquals(PAGE, ((EditText) activity.findViewById(ResourceIds.ViewIds.address_edit)).getText().toString());

        activity.findViewById(ResourceIds.ViewIds.notice_btn).performClick();
        activity.findViewById(ResourceIds.ViewIds.show_log_btn).performClick();
        // The dialog's message must end with the logged line, preceded by two spaces and followed
        // by a newline; what comes before it isn't checked.
        assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("  page ready\n"));
    }

    /** Without a url nothing is loaded: a toast says so and the address box stays empty. */
    @Test
    public void missingUrlIsRefused() {
        WebDebugBridgeActivity activity = open(null);
        // No load is made at all, not even of an empty url.
        assertNull(Shadows.shadowOf(Bridge.view(activity)).getLastLoadedUrl());
        assertEquals("url不能为空", StandIn.toastText());
        activity.findViewById(ResourceIds.ViewIds.notice_btn).performClick();
        activity.findViewById(ResourceIds.ViewIds.input_address_btn).performClick();
        // The address box holds the url that was loaded, so with none it stays empty.
        assertEquals("", ((EditText) activity.findViewById(ResourceIds.ViewIds.address_edit)).getText().toString());
    }
}
