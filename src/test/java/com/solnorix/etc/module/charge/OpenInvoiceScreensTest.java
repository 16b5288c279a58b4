/*
 * Robolectric tests for opening invoices under a chosen title. They cover listing synced and
 * not-synced passes, choosing passes or recharges, and filling in the postage address and region.
 * They also cover paying or cancelling the postage order and viewing unpaid and paid invoice
 * orders. Before each test, Plugins is initialised so the wallet can pay postage, the user signs
 * in, and invoice 904's preTable is set to this month's pass table. openWithTitle opens
 * NewCompanyOpenInvoiceActivity for title "801", consumeView finds the pass page, and pick taps a
 * region by name. Server-side effects are read back from StandInState.
 */
package com.solnorix.etc.module.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.model.InvoiceCache;
import com.solnorix.etc.model.entities.EtcInvoice;
import com.solnorix.etc.model.entities.InvoiceTitleInfo;
import com.solnorix.etc.module.open.EtcInvoiceAddressActivity;
import com.solnorix.etc.module.open.EtcInvoiceListOrderActivity;
import com.solnorix.region.model.Region;
import com.solnorix.etc.module.InvoiceTestSupport;
import com.solnorix.etc.module.open.NewEtcInvoiceAddressActivity;
import com.solnorix.etc.module.open.NotSyncInvoiceActivity;
import com.solnorix.etc.module.open.RegionSelectActivity;
import com.solnorix.login.ReLoginTest;
import com.solnorix.plugin.sdk.Plugins;
import com.zalvonix.enterprise.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.StandInState;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class OpenInvoiceScreensTest {

    @Before
    public void setUp() throws Throwable {
        // the wallet pays the postage: the plug-in manager set up as the app starts it
        Plugins.init();
        InvoiceTestSupport.signIn();
        // the synced pass record lies in this month's table
        StandInState.set("invoices", 904, "preTable", "pass_" + new SimpleDateFormat("yyyyMM").format(new Date()));
    }

    @After
    public void tearDown() {
        InvoiceTestSupport.signOut();
    }

    /**
     * Opens the invoice screen with title code "801" in its "choose_title" extra and lays its
     * window out at 480 by 1600 pixels before any view is clicked or read.
     */
    private static NewCompanyOpenInvoiceActivity openWithTitle() {
        InvoiceTitleInfo title = new InvoiceTitleInfo();
        title.invoiceCode = "801";
        title.titleName = "示例物流有限公司";
        NewCompanyOpenInvoiceActivity open = Robolectric.buildActivity(NewCompanyOpenInvoiceActivity.class,
                new Intent().putExtra("choose_title", title)).setup().get();
        View root = open.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return open;
    }

    /**
     * Returns the view of the first NewInvoiceConsumeFragment attached to the screen. If there is
     * none, it throws an AssertionError, so the test fails with a clear message instead of a null
     * view.
     */
    private static View consumeView(NewCompanyOpenInvoiceActivity open) {
        for (android.support.v4.app.Fragment f : open.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.solnorix.etc.module.common.NewInvoiceConsumeFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no consume page");
    }

    /**
     * Same row count as the other tests: adapter items minus header and footer views.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void syncedPassesAreListedAndTheNotSyncedOnesCountedAndShown() throws Exception {
        NewCompanyOpenInvoiceActivity open = openWithTitle();
        final View consume = consumeView(open);
        final ListView list = consume.findViewById(R.id.lv_charge_record);
        final TextView waiting = consume.findViewById(R.id.tv_wait_num);
        // Both conditions must hold together: one synced pass row, and the counter reading
        // "待同步记录1条" for the one pass still waiting.
        StandIn.waitFor("the synced passes", () -> rows(list) == 1 && waiting.getText().toString().equals("待同步记录1条"));

        // Tapping the counter must start NotSyncInvoiceActivity, and that screen is then built
        // from the very intent the open screen produced.
        waiting.performClick();
        Intent notSynced = InvoiceTestSupport.started(open);
        assertEquals(NotSyncInvoiceActivity.class.getName(), notSynced.getComponent().getClassName());
        NotSyncInvoiceActivity pending = Robolectric.buildActivity(NotSyncInvoiceActivity.class, notSynced).setup().get();
        final ListView pendingList = pending.findViewById(R.id.lv_charge_record);
        StandIn.waitFor("the not-synced passes", () -> rows(pendingList) == 1);
    }

    @Test
    public void chosenPassesArePostedToTheAddressAndTheOrderIsPaid() throws Exception {
        NewCompanyOpenInvoiceActivity open = openWithTitle();
        View consume = consumeView(open);
        final ListView list = consume.findViewById(R.id.lv_charge_record);
        StandIn.waitFor("the synced passes", () -> rows(list) == 1);
        // After checkout the amount shows "¥128.5" for the single listed pass.
        consume.findViewById(R.id.tv_checkout).performClick();
        assertEquals("¥128.5", ((TextView) consume.findViewById(R.id.tv_invoice_amount)).getText().toString());
        consume.findViewById(R.id.btn_done_open).performClick();

        // The address screen is started for a result, so it is read from the for-result queue
        // rather than the plain started-activity queue.
        Intent toAddress = Shadows.shadowOf(open).getNextStartedActivityForResult().intent;
        assertEquals("1", toAddress.getStringExtra("processType"));
        // The title code "801" given in openWithTitle reaches the address screen as
        // invoiceTitleId.
        assertEquals("801", toAddress.getStringExtra("invoiceTitleId"));
        NewEtcInvoiceAddressActivity address = Robolectric.buildActivity(NewEtcInvoiceAddressActivity.class, toAddress).setup().get();
        final TextView postage = address.findViewById(R.id.tv_postage);
        // The postage appears only after it has been loaded, so its text is checked once it is
        // non-empty.
        StandIn.waitFor("the postage", () -> postage.getText().length() > 0);
        assertEquals("10.00元", postage.getText().toString());

        ((EditText) address.findViewById(R.id.et_username)).setText("王经理");
        ((EditText) address.findViewById(R.id.et_mobile)).setText("13800000001");
        // Submitting with name and phone but no detailed address is refused first, with the toast
        // "请输入详细地址".
        address.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        ((EditText) address.findViewById(R.id.et_contact_address)).setText("海珠路1号");

        // The region picker is walked through province, city and district. After the third pick it
        // finishes with the three names joined as "广东广州海珠区".
        address.findViewById(R.id.tv_select_region).performClick();
        Intent toRegion = Shadows.shadowOf(address).getNextStartedActivityForResult().intent;
        RegionSelectActivity region = Robolectric.buildActivity(RegionSelectActivity.class, toRegion).setup().get();
        pick(region, "广东");
        pick(region, "广州");
        pick(region, "海珠区");
        assertTrue(region.isFinishing());
        Intent picked = Shadows.shadowOf(region).getResultIntent();
        assertEquals("广东广州海珠区", picked.getStringExtra("address"));
        // Hands the picker's result back to the address screen as if the picker had returned.
        Shadows.shadowOf(address).receiveResult(toRegion, Activity.RESULT_OK, picked);

        address.findViewById(R.id.btn_submit).performClick();
        // Payment is started for a result once the postage order exists. After that, invoice 904's
        // openTicketStatus in StandInState must be 1.
        StandIn.waitFor("the postage order", () -> Shadows.shadowOf(address).peekNextStartedActivityForResult() != null);
        assertEquals(1L, ((Number) StandInState.get("invoices", 904, "openTicketStatus")).longValue());

        Intent pay = Shadows.shadowOf(address).getNextStartedActivityForResult().intent;
        // A paid answer (RESULT_OK with an empty intent) leads the address screen to start
        // PostageOrderPayResultActivity.
        Shadows.shadowOf(address).receiveResult(pay, Activity.RESULT_OK, new Intent());
        Intent toResult = InvoiceTestSupport.started(address);
        assertEquals(PostageOrderPayResultActivity.class.getName(), toResult.getComponent().getClassName());
        // The orderId extra has a one-character prefix before the numeric id, so "Y990" becomes
        // 990, the key for the postageOrders entry.
        long orderId = Long.parseLong(toResult.getStringExtra("orderId").substring(1));
        assertEquals("海珠路1号", StandInState.get("postageOrders", orderId, "address"));
        assertEquals("10.00", toResult.getStringExtra("amount"));
        PostageOrderPayResultActivity result = Robolectric.buildActivity(PostageOrderPayResultActivity.class, toResult).setup().get();
        assertEquals("支付成功", ((TextView) result.findViewById(R.id.tv_pay_result)).getText().toString());
    }

    @Test
    public void rechargeInvoicesOfTheTitleAreChosenForARechargeInvoice() throws Exception {
        NewCompanyOpenInvoiceActivity open = openWithTitle();
        // The second tab switches to the recharge page held in chargeFragment.
        open.findViewById(R.id.btn_tab_two).performClick();
        View charge = open.chargeFragment.getView();
        final ListView list = charge.findViewById(R.id.lv_charge_record);
        StandIn.waitFor("the open recharges", () -> rows(list) == 1);
        charge.findViewById(R.id.tv_checkout).performClick();
        assertEquals("¥500.0", ((TextView) charge.findViewById(R.id.tv_invoice_amount)).getText().toString());
        charge.findViewById(R.id.btn_done_open).performClick();

        Intent toAddress = Shadows.shadowOf(open).getNextStartedActivityForResult().intent;
        // For recharges the address screen gets invoice_type "0" and the amount "500.0", and it
        // shows the type as "充值发票".
        assertEquals("0", toAddress.getStringExtra("invoice_type"));
        assertEquals("500.0", toAddress.getStringExtra("amount"));
        NewEtcInvoiceAddressActivity address = Robolectric.buildActivity(NewEtcInvoiceAddressActivity.class, toAddress).setup().get();
        assertEquals("充值发票", ((TextView) address.findViewById(R.id.tv_invoice_type)).getText().toString());
    }

    @Test
    public void anEditedInvoiceIsPostedAndAnUnpaidOrderOffersToPayAgain() throws Exception {
        EtcInvoice deposit = new EtcInvoice();
        deposit.orderNo = "E601";
        deposit.amount = "500.00";
        deposit.cardNo = "3701230000000001";
        deposit.vanNumber = "鲁A12345";
        // Clearing the open items first keeps items left by other tests out of this order, so only
        // the E601 deposit is posted.
        InvoiceCache.clearOpenItems();
        InvoiceCache.addInvoice(deposit, "示例物流有限公司");
        // These extras stand for what the edit screen passes on: the total "500.00", one card type
        // and replace_pay false.
        Intent fromEdit = new Intent().putExtra("amount", "500.00").putExtra("card_type_num", 1).putExtra("replace_pay", false);
        EtcInvoiceAddressActivity address = Robolectric.buildActivity(EtcInvoiceAddressActivity.class, fromEdit).setup().get();
        final TextView postage = address.findViewById(R.id.tv_postage);
        StandIn.waitFor("the postage", () -> postage.getText().length() > 0);

        ((EditText) address.findViewById(R.id.et_bill_title)).setText("示例物流有限公司");
        ((EditText) address.findViewById(R.id.et_username)).setText("王经理");
        ((EditText) address.findViewById(R.id.et_mobile)).setText("13800000001");
        ((EditText) address.findViewById(R.id.et_contact_address)).setText("经十路9号");
        address.findViewById(R.id.btn_submit).performClick();
        // With the other fields filled in, the missing region is the refusal reason. Its result is
        // then given straight back as "山东济南" without opening a picker.
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        address.findViewById(R.id.tv_select_region).performClick();
        Shadows.shadowOf(address).receiveResult(Shadows.shadowOf(address).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("address", "山东济南"));
        address.findViewById(R.id.btn_submit).performClick();

        StandIn.waitFor("the postage order", () -> Shadows.shadowOf(address).peekNextStartedActivityForResult() != null);
        // Creating the postage order sets invoice 901's openTicketStatus to 1 in StandInState.
        assertEquals(1L, ((Number) StandInState.get("invoices", 901, "openTicketStatus")).longValue());
        Intent pay = Shadows.shadowOf(address).getNextStartedActivityForResult().intent;
        // A cancelled payment with no data still opens the result screen, which shows "支付失败" and
        // the failed-order buttons.
        Shadows.shadowOf(address).receiveResult(pay, Activity.RESULT_CANCELED, null);
        PostageOrderPayResultActivity result = Robolectric.buildActivity(PostageOrderPayResultActivity.class,
                InvoiceTestSupport.started(address)).setup().get();
        assertEquals("支付失败", ((TextView) result.findViewById(R.id.tv_pay_result)).getText().toString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_failed_buttons).getVisibility());

        // the order waits for its postage among the invoice orders, with the invoices it merges
        InvoiceOrdersActivity orders = Robolectric.buildActivity(InvoiceOrdersActivity.class).setup().get();
        // A ListView creates its row views only during layout, so the window is laid out before
        // getChildAt is used below.
        View root = orders.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        // The first fragment holds the unpaid orders. The order just left unpaid must appear there
        // as its only row.
        final ListView unpaid = orders.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.lv_order_list);
        StandIn.waitFor("the unpaid order", () -> rows(unpaid) == 1);
        InvoiceTestSupport.clickRow(unpaid, 0);
        // Child indices count header views too, so the first data row sits at the header count.
        View row = unpaid.getChildAt(unpaid.getHeaderViewsCount());
        assertEquals("经十路9号", ((TextView) row.findViewById(R.id.tv_invoice_address)).getText().toString());
        // Opening the order's details lists the invoices merged into it: here only the E601
        // deposit.
        row.findViewById(R.id.ll_more_order_info).performClick();
        EtcInvoiceListOrderActivity merged = Robolectric.buildActivity(EtcInvoiceListOrderActivity.class,
                InvoiceTestSupport.started(orders)).setup().get();
        assertEquals(1, rows((ListView) merged.findViewById(R.id.lv_order)));
    }

    /** A paid postage order (second tab) shows how its invoices were sent. */
    @Test
    public void aPaidInvoiceOrderShowsItsExpress() throws Exception {
        // A postage order with status 4 and express details is written into StandInState, and the
        // test expects it in the second, paid tab.
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", 990L);
        order.put("orderId", "Y990");
        order.put("amount", "12.00");
        order.put("status", 4);
        order.put("title", "示例物流有限公司");
        order.put("address", "经十路9号");
        order.put("expressCompany", "顺丰速运");
        order.put("expressNumber", "SF1001");
        order.put("invoiceInfos", new ArrayList<>());
        order.put("relationMoney", "128.50");
        order.put("depositTime", "2026-12-09 10:00:00");
        order.put("userId", 1001);
        order.put("companyId", 1);
        StandInState.insert("postageOrders", order);

        InvoiceOrdersActivity orders = Robolectric.buildActivity(InvoiceOrdersActivity.class).setup().get();
        final ListView paid = orders.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv_order_list);
        StandIn.waitFor("the paid order", () -> rows(paid) == 1);
        // The list itself is laid out so that getChildAt returns a built row for the express
        // checks.
        paid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        paid.layout(0, 0, 480, 1600);
        View row = paid.getChildAt(paid.getHeaderViewsCount());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_express_company).getVisibility());
        assertEquals("顺丰速运", ((TextView) row.findViewById(R.id.tv_express_company_name)).getText().toString());
        assertEquals("SF1001", ((TextView) row.findViewById(R.id.tv_express_order_id)).getText().toString());
    }

    @Test
    public void theRegionPickerAnswersTheTappedCityOfTheProvince() {
        // Type 2 with region id 44 must give exactly two cities, and tapping position 1 must
        // answer with "深圳".
        EtcRegionSelectActivity picker = Robolectric.buildActivity(EtcRegionSelectActivity.class,
                new Intent().putExtra("type", 2).putExtra("mRegionId", 44L)).setup().get();
        GridView grid = picker.findViewById(R.id.gv_region);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        // The chosen city comes back as a serialized Region under "region" in the result intent.
        Region city = (Region) Shadows.shadowOf(picker).getResultIntent().getSerializableExtra("region");
        assertEquals("深圳", city.getName());
    }

    /**
     * Searches the current grid for the given name and taps the first match. If no item has that
     * name, it throws an AssertionError.
     */
    private static void pick(RegionSelectActivity region, String name) {
        GridView grid = region.findViewById(R.id.gv_region);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((Region) grid.getAdapter().getItem(i)).getName())) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no region " + name);
    }
}
