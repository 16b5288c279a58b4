/*
 * Follows one card from the read-card screen into the recharge-invoice screen and on to the
 * invoice editor. setUp signs in and drops the card client's instance, so the read starts from
 * nothing. tearDown signs out and restores the NFC read way for later tests. Server invoice 901 is
 * given the inserted card's number, which is how the invoice screen finds exactly one recharge for
 * it.
 */
package com.solnorix.etc.module.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.solnorix.etc.module.common.SignedIn.nextStarted;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.tdw.card.CardImage;
import com.zalvonix.enterprise.R;
import com.solnorix.common.dialog.CommonDialog;
import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etc.model.DeviceInfoModel;
import com.solnorix.etc.model.InvoiceCache;
import com.solnorix.etc.module.common.ReadCardActivity;
import com.solnorix.etc.module.common.SignedIn;
import com.solnorix.etc.module.open.EtcInvoiceEditActivity;
import com.solnorix.etc.utils.ReadCardWayHelper;
import com.solnorix.login.ReLoginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.server.StandInState;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class ChargeRecordInvoiceActivityTest {

    @Before
    public void setUp() throws Exception {
        SignedIn.start(Robolectric.buildActivity(Activity.class).setup().get(), "admin", "admin123");
        CardHandleClient.logoffInstance();
    }

    @After
    public void tearDown() {
        SignedIn.stop();
        ReadCardWayHelper.selectNfcReadWay(RuntimeEnvironment.getApplication());
    }

    /** The card read for an invoice lists its recharges; chosen ones at the limit go on to the invoice. */
    @Test
    public void theReadCardsRechargesGoOnToTheInvoice() throws Exception {
        // the recharge of invoice 901 was made on the card on the POS reader
        StandInState.set("invoices", 901, "cardNo", "37010000000000000901");
        // With this manufacturer the read uses the POS contactless reader. CardImage.insert puts a
        // card there whose parts "3701" and "0000000000000901" join to invoice 901's cardNo.
        ShadowBuild.setManufacturer("UBX");
        CardImage.insert(new CardImage("3701", "0000000000000901", 50000, (byte) 0x40));
        ReadCardActivity read = Robolectric.buildActivity(ReadCardActivity.class, new Intent("OpenInvoice")).setup().get();
        // The read is pressed only once the device info has arrived after sign-in.
        StandIn.waitFor("the terminal number", () -> DeviceInfoModel.getDeviceInfo() != null);
        read.findViewById(R.id.btn_conform_read).performClick();
        // The "OpenInvoice" action given to the read screen is what routes its next start to
        // ChargeRecordInvoiceActivity; nextStarted returns that intent.
        Intent toInvoice = nextStarted(read);
        assertEquals(ChargeRecordInvoiceActivity.class.getName(), toInvoice.getComponent().getClassName());

        ChargeRecordInvoiceActivity screen = Robolectric.buildActivity(ChargeRecordInvoiceActivity.class, toInvoice).setup().get();
        assertEquals("37010000000000000901", ((TextView) screen.findViewById(R.id.tv_card_number)).getText().toString());
        final ListView list = screen.findViewById(R.id.lv_charge_record);
        // Adapter items minus header and footer views leaves just the recharge rows.
        StandIn.waitFor("the card's recharges", () -> list.getAdapter().getCount()
                - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);

        // nothing chosen is below the server's limit of 100 yuan: refused
        screen.findViewById(R.id.btn_done_open).performClick();
        // With nothing chosen, the total of 0 is below the limit, so a CommonDialog appears
        // instead of the editor. The dialog is dismissed before going on.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonDialog);
        ShadowDialog.getLatestDialog().dismiss();

        screen.findViewById(R.id.tv_checkout).performClick();
        // a second tap within a second is taken for a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The one recharge of 500 is now chosen, so the total passes the 100 limit and done starts
        // EtcInvoiceEditActivity.
        assertEquals("¥500.0", ((TextView) screen.findViewById(R.id.tv_invoice_amount)).getText().toString());
        screen.findViewById(R.id.btn_done_open).performClick();
        Intent toEdit = shadowOf(screen).getNextStartedActivity();
        assertEquals(EtcInvoiceEditActivity.class.getName(), toEdit.getComponent().getClassName());
        // InvoiceCache.openItems is a static list that carries the chosen recharges to the editor;
        // one chosen row gives size 1.
        assertEquals(1, InvoiceCache.openItems.size());
    }
}
