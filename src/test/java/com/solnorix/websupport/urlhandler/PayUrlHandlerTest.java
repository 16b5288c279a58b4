package com.solnorix.websupport.urlhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.solnorix.utils.AppContext;
import com.solnorix.websupport.webclient.BaseUrlInterceptor;
import com.solnorix.websupport.webclient.ChainedUrlInterceptor;
import com.solnorix.websupport.widget.WLWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayUrlHandlerTest {
    private Activity activity;
    private WLWebView webView;
    private BaseUrlInterceptor chain;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.setupActivity(Activity.class);
        webView = new WLWebView(activity);
        // the chain the web page sets up: Alipay, then WeChat, then the app's own interceptors (none here)
        chain = new AlipayUrlHandler(new WeixinUrlHandler(new ChainedUrlInterceptor(null)));
    }

    /** Payment schemes open the payment app; an ordinary page address is left to the web view. */
    @Test
    public void paymentSchemesOpenTheirApps() {
        assertTrue(chain.handleUrl(webView, "alipays://platformapi/startapp?appId=20000067"));
        Intent alipay = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("alipays://platformapi/startapp?appId=20000067", alipay.getDataString());

        assertTrue(chain.handleUrl(webView, "weixin://wap/pay?prepayid=wx1"));
        assertEquals("weixin://wap/pay?prepayid=wx1", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());

        assertFalse(chain.handleUrl(webView, "https://m.cargo-app.example/pay.html"));
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    /** Without the payment app the page's scheme is still taken, and the user is told to install it. */
    @Test
    public void missingPaymentAppIsExplained() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(chain.handleUrl(webView, "alipay://pay?x=1"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
