/*
 * Robolectric tests for the company invoice screens. Each test starts signed in through
 * InvoiceTestSupport and is signed out afterwards. The sign screen is opened with a
 * CompanySignInfo of status "4" in its "sign_info" extra. A valid name, ID number and phone set
 * the company's invoiceSign in StandInState to "1" and start the title binding screen. A malformed
 * ID number is refused with a toast and leaves the status at "4". The card flow goes from the card
 * list through the title detail to the title list, then checks the chosen title's code stored on
 * the card.
 */
package com.solnorix.etc.module.charge;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.model.entities.CompanySignInfo;
import com.solnorix.etc.model.entities.InvoiceCard;
import com.solnorix.etc.module.InvoiceTestSupport;
import com.solnorix.login.ReLoginTest;
import com.zalvonix.enterprise.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.server.StandInState;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class InvoiceTitleScreensTest {

    /**
     * Signing in before and out after every test keeps one test's session from carrying into the
     * next.
     */
    @Before
    public void setUp() throws Exception {
        InvoiceTestSupport.signIn();
    }

    @After
    public void tearDown() {
        InvoiceTestSupport.signOut();
    }

    @Test
    public void signingWithNameIdAndPhoneSignsTheCompanyAndGoesOnToTheTitles() throws Exception {
        CompanySignInfo info = new CompanySignInfo();
        info.status = "4";
        info.title = "电子发票服务协议";
        info.protocolTip = "开具发票前请阅读并同意服务协议";
        EtcInvoiceSignActivity sign = Robolectric.buildActivity(EtcInvoiceSignActivity.class,
                new Intent().putExtra("sign_info", info)).setup().get();
        // With status "4" the fill-in form is shown, and the text entry and submit click below
        // depend on it.
        assertEquals(View.VISIBLE, sign.findViewById(R.id.ll_fill_items).getVisibility());

        ((EditText) sign.findViewById(R.id.et_name)).setText("王经理");
        ((EditText) sign.findViewById(R.id.et_id_number)).setText("11010519491231002X");
        ((EditText) sign.findViewById(R.id.et_phone)).setText("13800000001");
        sign.findViewById(R.id.tv_summit_sign).performClick();

        // The server-side checks come only after the sign page is finishing, so the request has
        // been answered by the time they read StandInState.
        StandIn.waitFor("the signed page to close", sign::isFinishing);
        assertEquals("1", StandInState.get("companies", 1, "invoiceSign"));
        // invoiceSigner is stored as a map, and its idCardNo must be exactly the typed ID number,
        // including the trailing "X".
        assertEquals("11010519491231002X", ((Map<?, ?>) StandInState.get("companies", 1, "invoiceSigner")).get("idCardNo"));
        Intent next = InvoiceTestSupport.started(sign);
        assertEquals(EtcInvoiceBindTitleActivity.class.getName(), next.getComponent().getClassName());
        // The next screen is the title list opened in choosing mode, carried by isChoose = true.
        assertEquals(true, next.getBooleanExtra("isChoose", false));
    }

    @Test
    public void aMalformedIdNumberIsRefusedBeforeAnyRequest() {
        CompanySignInfo info = new CompanySignInfo();
        info.status = "4";
        EtcInvoiceSignActivity sign = Robolectric.buildActivity(EtcInvoiceSignActivity.class,
                new Intent().putExtra("sign_info", info)).setup().get();
        ((EditText) sign.findViewById(R.id.et_name)).setText("王经理");
        ((EditText) sign.findViewById(R.id.et_id_number)).setText("110105194912310021");
        ((EditText) sign.findViewById(R.id.et_phone)).setText("13800000001");
        sign.findViewById(R.id.tv_summit_sign).performClick();
        assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        // The status staying at "4" shows the refusal happened on the screen and no sign request
        // changed the company.
        assertEquals("4", StandInState.get("companies", 1, "invoiceSign"));
    }

    /**
     * Counts only data rows: an adapter of 5 items with 1 header and 1 footer gives 3.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void aCardsTitleIsChosenFromTheListAndBound() throws Exception {
        EtcInvoiceBindCardActivity cards = Robolectric.buildActivity(EtcInvoiceBindCardActivity.class).setup().get();
        final ListView cardList = cards.findViewById(R.id.lv_vehicle);
        StandIn.waitFor("the cards", () -> rows(cardList) > 0);
        assertEquals("共3张卡", ((TextView) cards.findViewById(R.id.tv_num)).getText().toString());

        // The card is read back from the started intent's "InvoiceCard" extra, so later checks use
        // whichever card was in row 0.
        InvoiceTestSupport.clickRow(cardList, 0);
        Intent detailIntent = InvoiceTestSupport.started(cards);
        InvoiceCard card = (InvoiceCard) detailIntent.getSerializableExtra("InvoiceCard");
        EtcInvoiceTitleDetailActivity detail = Robolectric.buildActivity(EtcInvoiceTitleDetailActivity.class, detailIntent).setup().get();
        assertEquals(card.vanNumber, ((TextView) detail.findViewById(R.id.tv_plate_number_value)).getText().toString());

        detail.findViewById(R.id.tv_to_contact).performClick();
        Intent titlesIntent = InvoiceTestSupport.started(detail);
        EtcInvoiceBindTitleActivity titles = Robolectric.buildActivity(EtcInvoiceBindTitleActivity.class, titlesIntent).setup().get();
        final ListView titleList = titles.findViewById(R.id.lv_vehicle);
        // At least two rows are needed because the row at index 1 is tapped next.
        StandIn.waitFor("the titles", () -> rows(titleList) > 1);
        InvoiceTestSupport.clickRow(titleList, 1);
        titles.findViewById(R.id.btn_done_open).performClick();

        StandIn.waitFor("the bound title", titles::isFinishing);
        // After the title list finishes, the card's invoiceCode in StandInState must be "802", the
        // code expected for the title tapped at index 1.
        assertEquals("802", StandInState.get("cards", card.id, "invoiceCode"));
    }
}
