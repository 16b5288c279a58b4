/*
 * Starts the wallet through WalletLauncher with a session id and a URL-encoded token. Plugins.init
 * runs without installing the wallet, so the launch has to fetch and start it first. The test
 * waits for the bridge activity intent started for a result and checks its component and extras.
 */
package com.solnorix.plugin.wallet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.solnorix.etc.app.StandIn;
import com.solnorix.plugin.sdk.Plugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WalletLauncherTest {

    @Before
    public void setUp() throws Throwable {
        Plugins.init();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /** The wallet plug-in is fetched and started, then its bridge page opens with the decoded session. */
    @Test
    public void startsTheWalletAndOpensItsBridgePage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // "%2B" is the URL escape for "+", so the bridge page must get "st+1".
        WalletLauncher.launch(activity, "42", "st%2B1");
        final ShadowActivity shadow = Shadows.shadowOf(activity);
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The lambda stores each intent it reads, so the one that ends the wait is kept for the
        // checks below.
        StandIn.waitFor("the bridge page", () -> (started[0] = shadow.getNextStartedActivityForResult()) != null);
        Intent intent = started[0].intent;
        assertEquals(Plugins.WALLET, intent.getComponent().getPackageName());
        assertEquals("com.solnorix.plugin.wallet.PluginBridgeActivity", intent.getComponent().getClassName());
        assertEquals("42", intent.getStringExtra("sid"));
        assertEquals("st+1", intent.getStringExtra("st"));
        // START_WALLET_MAIN is the start mode the bridge page receives for this launch.
        assertEquals("START_WALLET_MAIN", intent.getStringExtra("start_mode"));
    }
}
