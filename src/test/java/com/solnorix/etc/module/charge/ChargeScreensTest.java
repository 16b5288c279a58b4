/*
 * Runs the charge flow on a POS terminal: the charge screen makes an order, asks the tip screen to
 * have the card removed, starts the wallet for payment, then writes the card and reports the
 * deposit. Tests drive that chain by hand with ShadowActivity.receiveResult, first for request 17
 * (the tip) and then for request 10000 (the wallet), with paid() as the wallet's answer. setUp
 * shares one inserted card of 8050 hundredths of a yuan (80.50), its server row, and a UserCard
 * built from the same fields, so the reader, the server and the screens agree. Outcomes are
 * checked on the card's balance and on the orders, cards and cardReports tables.
 */
package com.solnorix.etc.module.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.solnorix.etc.module.common.SignedIn.started;
import static com.solnorix.etc.module.common.SignedIn.startedFor;

import android.app.Activity;
import android.content.Intent;
import android.device.DeviceManager;
import android.device.PrinterManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.stats.reporter.StatsReporter;
import com.tdw.card.CardImage;
import com.tdw.gz.hcb.UserCard;
import com.zalvonix.enterprise.R;
import com.solnorix.utils.io.KeyValueStore;
import com.solnorix.common.dialog.CommonDialog;
import com.solnorix.etc.app.EtcApplication;
import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etc.model.DeviceInfoModel;
import com.solnorix.etc.model.DeviceLockModel;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.model.entities.ChargeRecord;
import com.solnorix.etc.module.LockDevicesActivity;
import com.solnorix.etc.module.common.HomeActivity;
import com.solnorix.etc.module.common.SignedIn;
import com.solnorix.etc.print.ReceiptInfo;
import com.solnorix.etc.print.ReceiptPrinterManager;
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
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInState;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class ChargeScreensTest {
    /**
     * The card on the reader in every test; its balance after a write shows what reached the card.
     */
    private CardImage card;

    @Before
    public void setUp() throws Throwable {
        // a UBX POS terminal: its contactless reader holds the card
        ShadowBuild.setManufacturer("UBX");
        SignedIn.start(Robolectric.buildActivity(Activity.class).setup().get(), "admin", "admin123");
        // the plug-in manager the wallet starts through, as the app's start sets it up
        Reflect.on(PluginManager.class).set("instance", null);
        PluginManager.getInstance().init(new PluginConfig.Builder(RuntimeEnvironment.getApplication())
                .setPhantomCallback(new PhantomCore.a_2()).build(), new PluginUpdateChecker(), new PluginHostInfoProvider());
        // The card number is "3201" plus "2300000000000009", 20 characters. Its balance of 8050
        // matches the server row's "80.50".
        card = CardImage.insert(new CardImage("3201", "2300000000000009", 8050, (byte) 0x40));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("cardNo", card.cardNo());
        row.put("vanNumber", "苏A12345");
        row.put("balance", "80.50");
        row.put("companyId", 1);
        StandInState.insert("cards", row);
        // what the card read leaves behind: the terminal number and the card read ("UserCard")
        final boolean[] fetched = new boolean[1];
        // The flag is set only by onSuccess, so a failed fetch never lets the wait pass.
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
        // Drops the card client's cached instance so each test's reads start anew.
        CardHandleClient.logoffInstance();
        // Stores the read result under "UserCard", built from the image's fields and balance, so
        // screens that read it show 80.50. tearDown removes it.
        StatsReporter.put("UserCard", new UserCard(card.f0015, card.f0016, card.f000E, null, card.f0019, card.balance));
    }

    @After
    public void tearDown() {
        SignedIn.stop();
        StatsReporter.remove("UserCard");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The first value under key in the bundle or any bundle inside it. */
    private static Object find(Bundle bundle, String key) {
        // Depth-first search. A null bundle gives null, and a key at this level wins over nested
        // ones even when its value is null. Otherwise each nested Bundle is searched in keySet
        // order and the first non-null hit is returned, e.g. "money" from inside the wallet
        // intent's extras.
        if (bundle == null) {
            return null;
        }
        if (bundle.containsKey(key)) {
            return bundle.get(key);
        }
        for (String k : bundle.keySet()) {
            Object inner = bundle.get(k) instanceof Bundle ? find((Bundle) bundle.get(k), key) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static Map<String, Object> order(String cardNo) {
        // Walks the orders from the end, so the card's latest order is found. No match gives null,
        // and callers call get on it directly, so a missing order fails with NullPointerException.
        List<Map<String, Object>> orders = StandInState.rows("orders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (cardNo.equals(orders.get(i).get("cardNo"))) {
                return orders.get(i);
            }
        }
        return null;
    }

    /** A tap on a submit button past the screens' two-second guard against repeated submits (AppUtils.isRepeatSubmit). */
    private static void submit(View button) throws InterruptedException {
        // Sleeps 2.1 s of real time, just past the two-second window; idling the main looper would
        // move only Robolectric's clock. The idle after the click runs what the click posted.
        Thread.sleep(2100);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The wallet's answer: paid on the POS by bank card. */
    private static Intent paid() {
        // The screen reads origin_request_code 1001 and a nested "pos" bundle holding the trace
        // number, the bank card and payType "1".
        Bundle pos = new Bundle();
        pos.putString("traceNo", "000123");
        pos.putString("cardNo", "6222020000000001");
        pos.putString("payType", "1");
        return new Intent().putExtra("origin_request_code", 1001).putExtra("pos", pos);
    }

    @Test
    public void anotherCardOnTheReaderIsNotLoaded() throws Exception {
        ChargeActivity screen = Robolectric.buildActivity(ChargeActivity.class, new Intent("Charge")).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        ((EditText) screen.findViewById(R.id.et_money)).setText("100");
        submit(screen.findViewById(R.id.btn_submit));
        // Answers the tip with result 17, as OperationTipActivity does on OK, which lets the
        // screen go on to start the wallet under request 10000.
        shadow.receiveResult(startedFor(shadow, 17), 17, null);
        Intent wallet = startedFor(shadow, 10000);

        // while paying, the card was swapped for another
        CardImage other = CardImage.insert(new CardImage("3201", "2300000000000010", 500, (byte) 0x40));
        shadow.receiveResult(wallet, Activity.RESULT_OK, paid());

        StandIn.waitFor("the re-read prompt", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message)).getText().toString().contains(other.cardNo()));
        // Neither card changes: the swapped-in card keeps 500, the original keeps 8050, and the
        // order's writeDevice is still null.
        assertEquals(500, other.balance);
        assertEquals(8050, card.balance);
        assertEquals(null, order(card.cardNo()).get("writeDevice"));
    }

    @Test
    public void aCardIsChargedWithACouponPaidWrittenAndReported() throws Exception {
        // Coupons are switched on in the online_config store before the screen is built, so the
        // wallet intent carries couponJson.
        KeyValueStore.open(RuntimeEnvironment.getApplication(), "online_config").putString("etc_support_coupon", "true");
        // as the card read opens it for "Charge"
        ChargeActivity screen = Robolectric.buildActivity(ChargeActivity.class, new Intent("Charge")).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(card.cardNo(), text(screen, R.id.tv_card_number));
        assertEquals("￥80.50", text(screen, R.id.tv_balance));

        ((EditText) screen.findViewById(R.id.et_money)).setText("100");
        submit(screen.findViewById(R.id.btn_submit));

        // the order is made; the POS first asks to take the ETC card out
        Intent tip = startedFor(shadow, 17);
        assertEquals(OperationTipActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals("remove_etc", tip.getAction());
        Map<String, Object> order = order(card.cardNo());
        // The order already exists when the tip is requested, with the typed 100 formatted to two
        // places.
        assertEquals("100.00", order.get("amount"));
        shadow.receiveResult(tip, 17, null);

        // the wallet is started for the amount with its fee and the coupons that fit it
        Intent wallet = startedFor(shadow, 10000);
        // The fee of 6.0‰ on 100 is 0.60, so the wallet is asked for "100.6". The coupon list must
        // hold one named coupon and lack another.
        assertEquals("100.6", find(wallet.getExtras(), "money"));
        String coupons = (String) find(wallet.getExtras(), "couponJson");
        assertTrue(coupons, coupons.contains("充值立减2"));
        assertFalse(coupons, coupons.contains("满500"));

        shadow.receiveResult(wallet, Activity.RESULT_OK, paid());

        Intent done = started(shadow, ChargeSucceedActivity.class);
        assertEquals("100.00", ((ChargeRecord) done.getSerializableExtra("ChargeRecord")).getAmount());
        // 8050 plus 10000 for 100 yuan gives 18050 on the card. The deposit report then makes the
        // newest cards row read "180.50".
        assertEquals(18050, card.balance);
        StandIn.waitFor("the deposit report", () -> "180.50".equals(StandInState.rows("cards").get(StandInState.rows("cards").size() - 1).get("balance")));
        assertEquals(1, ((Number) order.get("status")).intValue());
        assertEquals(card.cardNo(), StandInState.rows("cardReports").get(StandInState.rows("cardReports").size() - 1).get("cardNo"));
    }

    @Test
    public void aPaidOrderIsWrittenFromTheRecordList() throws Exception {
        // A paid order still at status 0. Its orderNo, cardNo and amount match the intent below,
        // so the screen can find and write it.
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderNo", "E99000000088");
        order.put("cardNo", card.cardNo());
        order.put("amount", "100.00");
        order.put("status", 0);
        order.put("paid", true);
        order.put("userId", 1001);
        order.put("companyId", 1);
        order.put("time", "2026-12-15 10:00:00");
        StandInState.insert("orders", order);
        // as the record list's "write the card" sends it for a paid order
        Intent intent = new Intent().putExtra("amount", "100.00").putExtra("orderId", "E99000000088")
                .putExtra("time", System.currentTimeMillis()).putExtra("rated", "0.60").putExtra("sourceId", "2001")
                .putExtra("cardNo", card.cardNo());
        RewriteCardActivity screen = Robolectric.buildActivity(RewriteCardActivity.class, intent).setup().get();
        assertEquals("100.00", text(screen, R.id.et_money));

        submit(screen.findViewById(R.id.btn_submit));

        Intent done = started(shadowOf(screen), ChargeSucceedActivity.class);
        assertEquals("E99000000088", ((ChargeRecord) done.getSerializableExtra("ChargeRecord")).getOrderNo());
        // The write adds 10000 to 8050, giving 18050 both on the card and in the UserCard held by
        // StatsReporter.
        assertEquals(18050, card.balance);
        assertEquals(18050, ((UserCard) StatsReporter.getObject("UserCard")).getBalance());
        // Kept in a final local for the lambda. The wait passes once the report turns that order's
        // status from 0 to 1.
        final Map<String, Object> stored = order(card.cardNo());
        StandIn.waitFor("the deposit report", () -> Integer.valueOf(1).equals(stored.get("status")));
    }




    @Test
    public void aPhoneShowsTheAmountWithTheUnionPayFee() throws Exception {
        // With a phone manufacturer the screen loads a fee rate asynchronously, so the wait for
        // serviceFeeRate > 0 comes before the amount is typed.
        ShadowBuild.setManufacturer("Phone");
        final ChargeActivity screen = Robolectric.buildActivity(ChargeActivity.class, new Intent("Charge")).setup().get();
        StandIn.waitFor("the union-pay rate", () -> screen.serviceFeeRate > 0);
        ((EditText) screen.findViewById(R.id.et_money)).setText("100");
        // 100 × 6.0‰ = 0.60, so the button asks for 100.60 and names the rate.
        assertEquals("支付100.60元（含6.0‰手续费）", text(screen, R.id.btn_submit));
    }

    @Test
    public void aDriversOrderIsShown() {
        DriverOrderSuccessActivity order = Robolectric.buildActivity(DriverOrderSuccessActivity.class,
                new Intent().putExtra("price", "12.5").putExtra("plate", "鲁A12345")).setup().get();
        // "12.5" is shown with two decimals, as 12.50.
        assertEquals("￥12.50元", text(order, R.id.tv_money));
        assertEquals("鲁A12345", text(order, R.id.tv_plate));
    }

    @Test
    public void theReceiptIsPrintedMasked() throws Exception {
        ChargeRecord record = new ChargeRecord();
        record.setOrderNo("E99000000777");
        record.setAmount("100");
        record.setTime(System.currentTimeMillis());
        ChargeSucceedActivity screen = Robolectric.buildActivity(ChargeSucceedActivity.class,
                new Intent().putExtra("ChargeRecord", record)).setup().get();
        // The balance comes from the UserCard stored in setUp.
        assertEquals("￥80.50", text(screen, R.id.tv_balance));

        // Set after the screen is built and before the print tap; PrinterManager.printed() then
        // records each receipt as a string.
        ShadowBuild.setModel("i9000S"); // a UBX model with a printer
        EtcApplication.appContext = RuntimeEnvironment.getApplication(); // as the app's start leaves it
        // Counting before the tap makes index `before` the first receipt of this tap, whatever
        // earlier tests printed.
        int before = PrinterManager.printed().size();
        screen.findViewById(R.id.btn_print).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.waitFor("the receipt", () -> PrinterManager.printed().size() > before);
        String receipt = PrinterManager.printed().get(before);
        // The receipt keeps only the order number's last four digits and masks the plate. The
        // 20-character card number keeps its first 8 characters, then 8 stars, then its last 4
        // from index 16.
        assertTrue(receipt, receipt.contains("0777") && !receipt.contains("E99000000777"));
        assertTrue(receipt, receipt.contains("苏A1**45"));
        assertFalse(receipt, receipt.contains(card.cardNo()));
        assertTrue(receipt, receipt.contains(card.cardNo().substring(0, 8) + "********" + card.cardNo().substring(16)));

        screen.findViewById(R.id.btn_done).performClick();
        // The done button leads to HomeActivity.
        assertNotNull(started(shadowOf(screen), HomeActivity.class));
    }

    @Test
    public void aPrintReportsItsOutcomeToItsCallback() throws Exception {
        ShadowBuild.setModel("i9000S");
        EtcApplication.appContext = RuntimeEnvironment.getApplication();
        // Each callback adds its word to outcomes. "[printed]" shows that only onSuccess had run
        // when the list was checked.
        final List<String> outcomes = new ArrayList<>();
        ReceiptPrinterManager printer = new ReceiptPrinterManager(RuntimeEnvironment.getApplication());
        printer.setCallback(new ReceiptPrinterManager.PrintCallback() {
            @Override
            public void onSuccess() {
                outcomes.add("printed");
            }

            @Override
            public void onError(String msg) {
                outcomes.add("error");
            }

            @Override
            public void onNoPaper() {
                outcomes.add("no paper");
            }
        });
        printer.print(new ReceiptInfo(RuntimeEnvironment.getApplication()));
        StandIn.waitFor("the outcome", () -> !outcomes.isEmpty());
        assertEquals("[printed]", outcomes.toString());
    }
}
