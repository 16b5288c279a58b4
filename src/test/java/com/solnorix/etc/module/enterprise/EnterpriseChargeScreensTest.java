/*
 * Walks the enterprise recharge flows as admin. They cover one card charged by its number through
 * the POS wallet, a second order for the same card being refused, the FI-code receiver giving up
 * on an order, and two cards charged in one batch. setUp signs in, sets up PluginManager afresh so
 * the wallet can be started, and waits for device info to be fetched. Each flow builds one screen,
 * takes the intent it started through SignedIn.started or startedFor, builds the next screen from
 * it, and answers the wallet with receiveResult carrying paid(). Orders are checked in
 * StandInState rows; a map taken from them is read again later, so the tests see the server's
 * later changes through it.
 */
package com.solnorix.etc.module.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.solnorix.etc.module.common.SignedIn.started;
import static com.solnorix.etc.module.common.SignedIn.startedFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.model.DeviceInfoModel;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.module.common.HomeActivity;
import com.solnorix.etc.module.common.SignedIn;
import com.solnorix.etc.receiver.PosPayReceiver;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.etc.plugin.PluginHostInfoProvider;
import com.solnorix.etc.plugin.PluginUpdateChecker;
import com.solnorix.phantom.library.PhantomCore;
import com.solnorix.plugin.sdk.PluginConfig;
import com.solnorix.plugin.sdk.PluginManager;
import com.solnorix.login.ReLoginTest;

import org.joor.Reflect;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

import standin.server.StandInState;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class EnterpriseChargeScreensTest {

    @Before
    public void setUp() throws Throwable {
        SignedIn.start();
        SignedIn.as("admin", "admin123");
        // the plug-in manager the wallet starts through, as the app's start sets it up
        Reflect.on(PluginManager.class).set("instance", null);
        PluginManager.getInstance().init(new PluginConfig.Builder(RuntimeEnvironment.getApplication())
                .setPhantomCallback(new PhantomCore.a_2()).build(), new PluginUpdateChecker(), new PluginHostInfoProvider());
        // A one-element array gives the anonymous callback a flag to set that the lambda below can
        // read, since both need an effectively final reference.
        final boolean[] fetched = new boolean[1];
        // onFailure does nothing, so a failed fetch leaves the flag false and the wait below never
        // passes.
        new DeviceInfoModel().fetchDeviceInfo(Robolectric.buildActivity(Activity.class).setup().get(), false, new ModelCallback() {
            @Override
            public void onSuccess(Object o) {
                fetched[0] = true;
            }

            @Override
            public void onFailure(ErrorCode errorCode) {
            }
        });
        StandIn.waitFor("the terminal number", () -> fetched[0]);
    }

    @After
    public void tearDown() {
        SignedIn.stop();
    }

    /** The wallet started for its payment result (request 10000), waiting for it. */
    private static Intent walletStarted(final ShadowActivity shadow) throws InterruptedException {
        return startedFor(shadow, 10000);
    }

    /** The wallet's answer: paid. */
    private static Intent paid() {
        // The bundle's trace number, card number and pay type are strings, and origin_request_code
        // 1001 sits beside it; receiveResult hands this intent to the screen as the wallet's
        // result data.
        Bundle pos = new Bundle();
        pos.putString("mTraceNo", "000456");
        pos.putString("mCardNo", "6222020000000002");
        pos.putString("mPayType", "1");
        return new Intent().putExtra("origin_request_code", 1001).putExtra("pos", pos);
    }

    /**
     * Keeps every order whose cardNo matches exactly, in the order StandInState.rows returns them;
     * the tests take the last match to get the order just created for a card that may already have
     * some.
     */
    private static List<Map<String, Object>> orders(String cardNo) {
        List<Map<String, Object>> out = new java.util.ArrayList<>();
        for (Map<String, Object> o : StandInState.rows("orders")) {
            if (cardNo.equals(o.get("cardNo"))) {
                out.add(o);
            }
        }
        return out;
    }

    /**
     * Takes the first row whose plate text contains the given text, so a partial plate matches;
     * with no match the test fails.
     */
    private static View row(ListView list, String text) {
        for (int i = 0; i < SignedIn.rows(list); i++) {
            View row = SignedIn.row(list, i);
            if (SignedIn.text(row, R.id.tv_vehicle_plate_number).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row of " + text);
    }

    @Test
    public void aFleetCardIsChargedByItsNumberThroughThePos() throws Exception {
        ChooseChargeWayActivity way = Robolectric.buildActivity(ChooseChargeWayActivity.class).setup().get();
        // The click handler is called directly with a null view rather than through a laid-out
        // button.
        way.clickInputCardNumberCharge(null);
        Intent intent = started(shadowOf(way), ChargeCardRecordActivity.class);

        ChargeCardRecordActivity records = Robolectric.buildActivity(ChargeCardRecordActivity.class, intent).setup().get();
        final ListView list = (ListView) records.findViewById(R.id.lv_charge_record);
        StandIn.waitFor("the cards", () -> SignedIn.rows(list) == 3);
        ((EditText) records.findViewById(R.id.et_search)).setText("苏B");
        // Filtering by the plate prefix needs no wait here: the count drops from 3 to 1 as soon as
        // the text is set.
        assertEquals(1, SignedIn.rows(list));
        row(list, "苏B54321").findViewById(R.id.tv_charge).performClick();
        intent = started(shadowOf(records), CreateChargeOrderActivity.class);

        CreateChargeOrderActivity screen = Robolectric.buildActivity(CreateChargeOrderActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        assertEquals("3201230000000002", ((TextView) screen.findViewById(R.id.tv_card_number)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_money)).setText("200");
        screen.findViewById(R.id.btn_submit).performClick();
        // Idling the main looper runs whatever the submit queued before the wallet start is looked
        // for.
        shadowOf(Looper.getMainLooper()).idle();

        Intent wallet = walletStarted(shadow);
        // The map is kept, not copied, because the FI code and the card write are later checked on
        // this same map as the server changes it.
        final Map<String, Object> order = orders("3201230000000002").get(orders("3201230000000002").size() - 1);
        assertEquals("200.00", order.get("amount"));
        // the wallet hands the POS payment's FI code to the receiver the screen registered
        screen.sendBroadcast(new Intent("hcb.wallet.pos.fi").putExtra("orderNo", (String) order.get("orderNo")).putExtra("fiNo", "FI0001"));
        // The receiver stores the FI code on the order row, and the held map shows it once that
        // has happened.
        StandIn.waitFor("the FI code", () -> "FI0001".equals(order.get("payIdentifyCode")));
        Application app = RuntimeEnvironment.getApplication();
        // Once the code is stored, an hcb.wallet.pos.pay broadcast with gotoPay true must have
        // been sent.
        StandIn.waitFor("the go-pay broadcast", () -> hasPayBroadcast(app));

        // The paid result goes to the request the wallet was started for, after which the success
        // screen must start.
        shadow.receiveResult(wallet, Activity.RESULT_OK, paid());
        Intent succeed = started(shadow, EnterpriseChargeSucceedActivity.class);
        // the server records the card write the POS applied for
        assertNotNull(order.get("writeDevice"));

        EnterpriseChargeSucceedActivity done = Robolectric.buildActivity(EnterpriseChargeSucceedActivity.class, succeed).setup().get();
        done.findViewById(R.id.btn_done).performClick();
        // The looper is idled so anything the done tap queued runs before the start of
        // HomeActivity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(started(shadowOf(done), HomeActivity.class));
    }

    /** A card's order left unpaid: a new screen's order of another amount is refused, with the server's word. */
    @Test
    public void aSecondOrderForACardIsRefusedWithTheServersWord() throws Exception {
        ChooseChargeWayActivity way = Robolectric.buildActivity(ChooseChargeWayActivity.class).setup().get();
        way.clickInputCardNumberCharge(null);
        ChargeCardRecordActivity records = Robolectric.buildActivity(ChargeCardRecordActivity.class,
                started(shadowOf(way), ChargeCardRecordActivity.class)).setup().get();
        final ListView list = (ListView) records.findViewById(R.id.lv_charge_record);
        StandIn.waitFor("the cards", () -> SignedIn.rows(list) == 3);
        row(list, "苏B54321").findViewById(R.id.tv_charge).performClick();
        Intent intent = started(shadowOf(records), CreateChargeOrderActivity.class);

        CreateChargeOrderActivity first = Robolectric.buildActivity(CreateChargeOrderActivity.class, intent).setup().get();
        ((EditText) first.findViewById(R.id.et_money)).setText("200");
        first.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The wallet start shows the first order exists; no result is sent back, so it stays
        // unpaid.
        walletStarted(shadowOf(first));

        // Built from the same intent, so the second screen is for the same card, this time with
        // 300.
        CreateChargeOrderActivity second = Robolectric.buildActivity(CreateChargeOrderActivity.class, intent).setup().get();
        ((EditText) second.findViewById(R.id.et_money)).setText("300");
        SignedIn.tap(second.findViewById(R.id.btn_submit));
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.waitFor("the refusal", () -> "该订单已经生成，请查看充值记录".equals(SignedIn.toast()));
    }

    private static boolean hasPayBroadcast(Application app) {
        // Only the first hcb.wallet.pos.pay broadcast counts: its gotoPay extra is returned, false
        // when absent, and later pay broadcasts are never looked at.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("hcb.wallet.pos.pay".equals(i.getAction())) {
                return i.getBooleanExtra("gotoPay", false);
            }
        }
        return false;
    }

    @Test
    public void theFiCodeIsTriedThreeTimesThenThePaymentIsCalledOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The receiver is registered by hand on the application, with no screen, and an FI code
        // for order E404 is sent to it.
        app.registerReceiver(new PosPayReceiver(), new IntentFilter("hcb.wallet.pos.fi"));
        app.sendBroadcast(new Intent("hcb.wallet.pos.fi").putExtra("orderNo", "E404").putExtra("fiNo", "FI0002"));
        StandIn.waitFor("the call-off", () -> {
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                if ("hcb.wallet.pos.pay".equals(i.getAction())) {
                    return true;
                }
            }
            return false;
        });
        // The wait passes on any pay broadcast; the call-off is that this first pay broadcast
        // carries no gotoPay true.
        assertFalse(hasPayBroadcast(app));
    }

    @Test
    public void pickedCardsAreChargedInOneBatch() throws Exception {
        BatchRechargeSelectActivity select = Robolectric.buildActivity(BatchRechargeSelectActivity.class).setup().get();
        final ListView list = (ListView) select.findViewById(R.id.lv_charge_record);
        StandIn.waitFor("the cards", () -> SignedIn.rows(list) == 3);
        // Two of the three cards are picked by card number, and tapping their ll_item selects
        // them, which the count label then reports.
        for (int i = 0; i < SignedIn.rows(list); i++) {
            View row = SignedIn.row(list, i);
            String no = SignedIn.text(row, R.id.tv_card_no);
            if (no.contains("3201230000000002") || no.contains("4501230000000003")) {
                row.findViewById(R.id.ll_item).performClick();
            }
        }
        // The label is read from the decor view because it lies outside the list.
        assertEquals("已选择2张卡", SignedIn.text(select.getWindow().getDecorView(), R.id.tv_select_num));
        select.findViewById(R.id.ll_next_step).performClick();
        Intent intent = started(shadowOf(select), BatchRechargeActivity.class);

        BatchRechargeActivity screen = Robolectric.buildActivity(BatchRechargeActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        ListView cards = (ListView) screen.findViewById(R.id.lv_charge_record);
        assertEquals(2, SignedIn.rows(cards));
        // every card gets 100, set in one go for all of them
        screen.findViewById(R.id.ll_select).performClick();
        screen.findViewById(R.id.tv_batch_set_amount).performClick();
        ((EditText) screen.findViewById(R.id.et_batch_amount)).setText("100");
        screen.findViewById(R.id.btn_batch_ok).performClick();
        // Two cards at 100 each give a pay total that contains 200.0.
        assertTrue(SignedIn.text(screen.getWindow().getDecorView(), R.id.tv_pay_amount).contains("200.0"));
        screen.findViewById(R.id.tv_go_pay).performClick();

        Intent wallet = walletStarted(shadow);
        // The first card may hold earlier orders, so its last one is taken; the second card's
        // first match is taken.
        Map<String, Object> first = orders("3201230000000002").get(orders("3201230000000002").size() - 1);
        Map<String, Object> second = orders("4501230000000003").get(0);
        assertEquals("100.00", first.get("amount"));
        // Both orders must carry the same tradeNo, which ties them into a single payment.
        assertEquals(first.get("tradeNo"), second.get("tradeNo"));

        shadow.receiveResult(wallet, Activity.RESULT_OK, paid());
        // One paid result for the batch is enough to reach the success screen.
        assertNotNull(started(shadow, EnterpriseChargeSucceedActivity.class));
    }
}
