/*
 * Opens router urls through ActivityRouterCompat against a started app and checks which activity
 * each url starts, the extras and request code it carries, and the CommandStatus it reports. Every
 * test collects statuses in arrival order through one callback and waits for the n-th with await,
 * so the calls in a test must be counted in the order they report. setUp runs StandIn.start and
 * setUpApp before each test, and tearDown stops StandIn after it.
 */
package com.solnorix.activityrouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solnorix.etc.app.StandIn;
import com.solnorix.plugin.sdk.PluginManager;
import com.solnorix.urlcommand.command.UrlCommand.CommandStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The routes the app registers at its start, opened through the interceptor chain. */
@RunWith(RobolectricTestRunner.class)
public class ActivityRouterCompatTest {
    /**
     * Package name of the wallet plug-in; the plug-in tests compare it with the started
     * component's package and look the plug-in up by it.
     */
    private static final String WALLET = "com.solnorix.phantom.plugin.enterprise.wallet";
    /**
     * The callback may run off the test thread while await reads the list, hence a copy-on-write
     * list; a status's index is its arrival order.
     */
    private final List<CommandStatus> statuses = new CopyOnWriteArrayList<>();
    private final CommandStatusCallback collect = statuses::add;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // setUpApp runs after start so the routes the app registers at its start exist before any
        // test opens them.
        StandIn.setUpApp();
        // setup() takes the activity through create, start and resume, so it can start other
        // activities for the shadow to record.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /**
     * Waits until at least count statuses have arrived and returns the count-th; count is 1-based,
     * so await(2) returns statuses.get(1).
     */
    private CommandStatus await(int count) throws InterruptedException {
        StandIn.waitFor("the route", () -> statuses.size() >= count);
        return statuses.get(count - 1);
    }

    @Test
    public void aRouteKeyOpensItsActivityWithTheQueryAsExtras() throws Exception {
        // The query value is percent-encoded, and the assertions below expect it decoded into the
        // url extra, with the intent also marked isRouter.
        ActivityRouterCompat.open(activity, "wlqq://activity/common_web?url=https%3A%2F%2Fa.example%2Fb", collect);

        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.solnorix.websupport.activity.WebActivity", web.getComponent().getClassName());
        assertEquals("https://a.example/b", web.getStringExtra("url"));
        assertTrue(web.getBooleanExtra("isRouter", false));
        assertEquals(CommandStatus.Success, await(1));

        // Second call of the test: request code 7 must reach the for-result start, and its status
        // is the second one collected.
        ActivityRouterCompat.openForResult(activity, "wlqq://activity/common_web", 7, collect);
        assertEquals(7, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals(CommandStatus.Success, await(2));
    }

    @Test
    public void anUnknownKeyOrAnEmptyUrlFails() throws Exception {
        // Both calls must still report a status, since await(2) needs two; both fail and neither
        // starts an activity.
        ActivityRouterCompat.open(activity, "wlqq://activity/no_such_page", collect);
        ActivityRouterCompat.open(activity, "", collect);

        assertEquals(CommandStatus.Failure, await(1));
        assertEquals(CommandStatus.Failure, await(2));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The wallet isn't there at first: the route fetches and starts it, then opens its page. */
    @Test
    public void aPluginRouteStartsThePluginThenOpensItsActivity() throws Exception {
        // The first pass runs while the wallet plug-in is not there and the second with it already
        // started, and both must report Success and open the same page with the from extra.
        for (int i = 1; i <= 2; i++) {
            ActivityRouterCompat.open(activity, "wlqq://activity/wallet_main?from=home", collect);
            assertEquals(CommandStatus.Success, await(i));
            Intent wallet = shadowOf(activity).getNextStartedActivity();
            assertEquals(WALLET, wallet.getComponent().getPackageName());
            assertEquals("com.solnorix.plugin.wallet.activity.WalletMainActivity", wallet.getComponent().getClassName());
            assertEquals("home", wallet.getStringExtra("from"));
        }
        // After both passes the plug-in manager reports the wallet package as started.
        assertTrue(PluginManager.getInstance().getPackageManager().getPackage(WALLET).isStarted());
    }

    /** A url naming the plug-in, its least version and its class opens it without a registered key. */
    @Test
    public void aSelfAdaptionUrlStartsTheNamedPluginOrFails() throws Exception {
        // _pn names the plug-in package, _clazz the activity, _vc the least version and _rc the
        // request code, which the test expects as 9; amount reaches the intent as a plain extra.
        ActivityRouterCompat.open(activity, "wlqq://activity/pay?_pn=" + WALLET
                + "&_clazz=com.solnorix.plugin.wallet.activity.gathering.GatheringActivity&_vc=10001&_rc=9&amount=5", collect);

        assertEquals(CommandStatus.Success, await(1));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9, started.requestCode);
        assertEquals("com.solnorix.plugin.wallet.activity.gathering.GatheringActivity",
                started.intent.getComponent().getClassName());
        assertEquals("5", started.intent.getStringExtra("amount"));
        // The same intent comes out of both shadow queues, so the for-result record and the plain
        // started-activity record describe one start.
        assertEquals(started.intent, shadowOf(activity).getNextStartedActivity());

        // A package no plug-in has reports Failure and starts nothing.
        ActivityRouterCompat.open(activity, "wlqq://activity/x?_pn=com.example.none&_clazz=com.example.none.A&_vc=1", collect);
        assertEquals(CommandStatus.Failure, await(2));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
