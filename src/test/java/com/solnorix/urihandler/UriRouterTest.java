/*
 * Checks UriRouter and ActivityRouterCompat on the command urls the app registers. StandIn is
 * started and the app set up before each test, and the session is cleared and StandIn stopped
 * after it. route asserts that a url is handled and returns the activity it started, or null. The
 * tests cover QR pay codes that need a login, the pay screen and its hand-off to the cashier, and
 * the store, phone and coupon commands. They also cover flagged web payment links, whose
 * parameters, coupon text included, must reach the cashier's pay_params as sent. Some commands
 * finish later, so StandIn.waitFor polls a condition before the asserts.
 */
package com.solnorix.urihandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.solnorix.activityrouter.ActivityRouterCompat;
import com.solnorix.commons.R;
import com.solnorix.couponcampaign.activity.CouponCampaignActivity;
import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.module.common.SignedIn;
import com.solnorix.login.SessionStore;
import com.solnorix.transaction.TransactionActivity;
import com.solnorix.urlcommand.command.UrlCommand.CommandStatus;
import com.zalvonix.store.ui.DispatchActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInState;

/** Command urls (a scanned code, a web page's link) routed as the app registers them at its start. */
@RunWith(RobolectricTestRunner.class)
public class UriRouterTest {
    /**
     * The fields of a QR pay code. sellerId, sellerName, amount and description are checked where
     * they arrive on the pay screen and at the cashier.
     */
    private static final String PAYLOAD = "{\"sellerId\":7,\"sellerDomainId\":1,\"sellerName\":\"P1\","
            + "\"productType\":2,\"amount\":\"5.00\",\"description\":\"parking\"}";
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.setUpApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        SessionStore.getInstance().clearSession();
        StandIn.stop();
    }

    /**
     * Fails the test if the url is not handled at all. The result is null when the command started
     * nothing, for instance when it only showed a toast.
     */
    private Intent route(String url) {
        assertTrue(UriRouter.route(activity, url, (short) -1));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theQrPayCodesOpenThePaymentOnceLoggedIn() throws Exception {
        // Before login the code is still handled, but nothing opens and exactly one toast is
        // shown.
        assertNull(route("wlqq://QrPay/" + PAYLOAD));
        assertEquals(1, ShadowToast.shownToastCount());

        StandIn.login(activity, "admin", "admin123");
        Intent pay = route("wlqq://QrPay/" + PAYLOAD);
        assertEquals(TransactionActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(7L, pay.getLongExtra("sellerId", 0));
        assertEquals("5.00", pay.getStringExtra("amount"));
        // PAYLOAD has no remark, and it arrives as an empty string rather than null.
        assertEquals("", pay.getStringExtra("remark"));
        CommandStatus[] missingField = new CommandStatus[1];
        // A code with only sellerId fails. open reports the status through the callback, which may
        // come later, hence the wait, and no activity is started.
        ActivityRouterCompat.open(activity, "wlqq://QrPay/{\"sellerId\":7}", status -> missingField[0] = status);
        StandIn.waitFor("the command", () -> missingField[0] != null);
        assertEquals(CommandStatus.Failure, missingField[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The v2 code passes the whole payload on as a single "payload" extra instead of separate
        // fields.
        assertEquals(PAYLOAD, route("wlqq://QrPay_v2/" + PAYLOAD).getStringExtra("payload"));
    }

    /** The scanned payment is shown and handed to the wallet's cashier; its answer tells paid. */
    @Test
    public void theQrPayScreenShowsThePaymentAndPaysItAtTheCashier() throws Exception {
        StandIn.login(activity, "admin", "admin123");
        TransactionActivity screen = Robolectric.buildActivity(TransactionActivity.class,
                route("wlqq://QrPay_v2/" + PAYLOAD)).setup().get();
        View root = screen.getWindow().getDecorView();
        assertEquals("P1", SignedIn.text(root, R.id.seller));
        assertEquals("5.00", SignedIn.text(root, R.id.money));
        assertEquals("parking", SignedIn.text(root, R.id.description));

        shadowOf(screen).getNextStartedActivityForResult(); // the screen's own start, listed there too
        screen.findViewById(R.id.btn_ok).performClick();
        // The click starts the cashier only after some work, so the test waits until an activity
        // started for a result is listed.
        StandIn.waitFor("the cashier", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult cashier = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.solnorix.plugin.wallet.activity.payment.CashierConsoleActivity",
                cashier.intent.getComponent().getClassName());
        JSONObject pay = new JSONObject(cashier.intent.getStringExtra("pay_params"));
        assertEquals("5.00", pay.getString("amount"));
        // payee is the code's sellerId 7, as text.
        assertEquals("7", pay.getString("payee"));

        // Handing RESULT_OK back to the screen shows the success layout and hides the OK button,
        // so the payment cannot be sent twice from this screen.
        shadowOf(screen).receiveResult(cashier.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.transaction_success_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_ok).getVisibility());
    }

    @Test
    public void theStoreCouponAndPhoneUrlsRunTheirCommands() throws Exception {
        // The store command passes the whole url on in "data".
        Intent store = route("wlqq://MallBuy/https://mall.example/goods?id=3");
        assertEquals("com.zalvonix.store.ui.DispatchActivity", store.getComponent().getClassName());
        assertEquals("wlqq://MallBuy/https://mall.example/goods?id=3", store.getStringExtra("data"));
        // DispatchActivity strips the command prefix, opens the web page at the remaining https
        // url and finishes itself.
        DispatchActivity dispatch = Robolectric.buildActivity(DispatchActivity.class, store).create().get();
        Intent page = shadowOf(dispatch).getNextStartedActivity();
        assertEquals("com.solnorix.websupport.activity.WebActivity", page.getComponent().getClassName());
        assertEquals("https://mall.example/goods?id=3", page.getStringExtra("url"));
        assertTrue(dispatch.isFinishing());

        // The phone command builds a tel: uri from the number after the command.
        assertEquals("tel:4008001234", route("wlqq://call_phone/4008001234").getData().toString());
        assertEquals(CouponCampaignActivity.class.getName(),
                route("wlqq://gotocouponcampaign").getComponent().getClassName());

        StandIn.login(activity, "admin", "admin123");
        long before = coupons1402();
        // Retrieving coupon 1402 opens nothing. The toast marks that the request has ended, after
        // which StandIn's coupons table holds one more row whose campaignId starts with 1402.
        assertNull(route("wlqq://retrievecoupon/1402"));
        StandIn.waitFor("the coupon", () -> ShadowToast.shownToastCount() > 0);
        assertEquals(before + 1, coupons1402());
    }

    /** A web page's payment link opens the wallet plug-in's cashier with the session and the order. */
    @Test
    public void aFlaggedPaymentUrlOpensTheWalletCashier() throws Exception {
        StandIn.login(activity, "admin", "admin123");
        // A payment url with _flag_=true is handled, while an unknown path is not, even with the
        // flag set.
        assertTrue(UriRouter.route(activity, "wlqq://web/payment?_flag_=true&orderNo=O1&amount=5.00&shopNo=", (short) -1));
        assertFalse(UriRouter.route(activity, "wlqq://web/unknown?_flag_=true", (short) -1));

        StandIn.waitFor("the cashier", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult cashier = shadowOf(activity).getNextStartedActivityForResult();
        // The cashier is started for a result with request code 9527 and gets the current
        // session's id as "sid". The orderNo from the url arrives as outOrderNo.
        assertEquals(9527, cashier.requestCode);
        assertEquals("com.solnorix.plugin.wallet.activity.payment.CashierConsoleActivity",
                cashier.intent.getComponent().getClassName());
        assertEquals(String.valueOf(SessionStore.getInstance().getSession().getId()), cashier.intent.getStringExtra("sid"));
        JSONObject pay = new JSONObject(cashier.intent.getStringExtra("pay_params"));
        assertEquals("O1", pay.getString("outOrderNo"));
        assertEquals("188888888888", pay.getString("payee"));
    }

    /** A coupon's text with '%', '&' and '+' reaches the cashier's pay_params as the page sent it. */
    @Test
    public void aFlaggedPaymentKeepsTheCouponTextForTheCashier() throws Exception {
        StandIn.login(activity, "admin", "admin123");
        String coupons = "[{\"couponId\":\"c1\",\"name\":\"立减%41 & +1\"}]";
        // The coupon JSON is Uri.encode'd into the query. The name assert shows it is decoded
        // exactly once, so "%41" stays literal and '+' is not turned into a space.
        assertTrue(UriRouter.route(activity, "wlqq://web/payment?_flag_=true&orderNo=O1&amount=5.00&shopNo=&couponJson="
                + Uri.encode(coupons), (short) -1));
        StandIn.waitFor("the cashier", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        JSONObject pay = new JSONObject(shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("pay_params"));
        assertEquals("O1", pay.getString("outOrderNo"));
        assertEquals("立减%41 & +1", pay.getJSONArray("couponList").getJSONObject(0).getString("name"));
    }

    private static long coupons1402() {
        // Counts the rows of StandIn's coupons table whose campaignId, as text, starts with 1402.
        // The test compares the count before and after a retrieve.
        return StandInState.rows("coupons").stream()
                .filter(c -> String.valueOf(c.get("campaignId")).startsWith("1402")).count();
    }
}
