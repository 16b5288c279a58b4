/*
 * Exercises the card unlock screens, the OBU unlock screen and the stock report screen while
 * signed in as admin through SignedIn. CardImage.insert sets the card that the next read finds,
 * and null means no card. The POS reader path is picked by setting the build manufacturer. The OBU
 * path is picked by enabling Bluetooth LE and the adapter, granting coarse location and making
 * BlueToothService bindable through Host. Results are seen through toasts, dialogs, StandInState
 * rows and StatsReporter values. Each test starts with no card client held over, and tearDown
 * selects the NFC read way again so a way chosen during one test doesn't carry into the next.
 */
package com.solnorix.etc.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannovio.bluetooth.manage.BlueToothService;
import com.stats.reporter.StatsReporter;
import com.tdw.card.CardImage;
import com.zalvonix.enterprise.R;
import com.solnorix.common.dialog.CommonDialog;
import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etc.constanct.DateFormats;
import com.solnorix.etc.obu.ObuConnectHelper;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.Map;

import obu.Host;
import standin.server.StandInState;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class UnlockScreensTest {

    @Before
    public void setUp() throws Exception {
        SignedIn.start(Robolectric.buildActivity(Activity.class).setup().get(), "admin", "admin123");
        // Drops any CardHandleClient instance kept from an earlier test, so the screen built next
        // doesn't reuse one.
        CardHandleClient.logoffInstance();
    }

    @After
    public void tearDown() {
        SignedIn.stop();
        ReadCardWayHelper.selectNfcReadWay(RuntimeEnvironment.getApplication());
    }

    private static void toast(String text) throws InterruptedException {
        // The read and the check end after the click returns, so the latest toast is polled until
        // it equals the text; an earlier toast with other text doesn't satisfy it.
        StandIn.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** On the POS terminal the card is read and checked; a card that isn't locked is left as it is. */
    @Test
    public void thePosReaderFindsTheCardUnlocked() throws Exception {
        // The "UBX" manufacturer is what puts UnlockCardActivity on the POS terminal path named in
        // the test.
        ShadowBuild.setManufacturer("UBX");
        CardImage.insert(new CardImage("3201", "0000000000000061", 100, (byte) 0x40));
        UnlockCardActivity screen = Robolectric.buildActivity(UnlockCardActivity.class).setup().get();

        screen.findViewById(R.id.btn_conform_unlock_old).performClick();

        toast("卡片未锁定");
    }

    /** No card on the reader: the retry dialog, whose re-read reads the card put there meanwhile. */
    @Test
    public void withoutACardTheRetryDialogReadsAgain() throws Exception {
        ShadowBuild.setManufacturer("UBX");
        // An empty reader makes the first read fail and brings up the retry dialog.
        CardImage.insert(null);
        UnlockCardActivity screen = Robolectric.buildActivity(UnlockCardActivity.class).setup().get();

        screen.findViewById(R.id.btn_conform_unlock_old).performClick();

        // (not the reading's progress dialog, which has no buttons)
        StandIn.waitFor("the retry dialog", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).getVisibility() == View.VISIBLE);
        // The dialog is fetched again after the wait; its confirm button text and message are
        // checked before any card is present.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.common_dialog_message);
        TextView reRead = dialog.findViewById(R.id.common_dialog_confirm);
        assertEquals("重新读卡", reRead.getText().toString());
        assertEquals("未读到您的卡", message.getText().toString());
        // The card goes in only while the dialog is shown, so only the re-read started from its
        // confirm button can find it.
        CardImage.insert(new CardImage("3201", "0000000000000062", 100, (byte) 0x40));
        reRead.performClick();
        toast("卡片未锁定");
    }

    /** With the OBU: connected over Bluetooth, the card in it is read and checked. */
    @Test
    public void theObuFindsTheCardUnlocked() throws Exception {
        // The LE feature, an enabled default adapter and the coarse location grant are all set
        // before the screen is built; Host.bindable lets the Bluetooth service be bound.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Host.bindable(BlueToothService.class);
        CardImage.insert(new CardImage("3201", "0000000000000063", 100, (byte) 0x40));
        // The OBU device type is stored in StatsReporter before the screen is created.
        StatsReporter.putValue("ObuDevice", "WanJiObu");
        UnlockByObuActivity screen = Robolectric.buildActivity(UnlockByObuActivity.class).setup().get();

        screen.findViewById(R.id.btn_conform_read).performClick();

        toast("卡片未锁定");
        assertTrue(ObuConnectHelper.getInstance(screen).isConnected());
        // ObuConnectHelper comes from getInstance, so the connection is closed here to leave none
        // for the next test.
        ObuConnectHelper.getInstance(screen).disconnect();
    }

    /** The stock counts are sent only when all four are given; the screen stays until today's are stored. */
    @Test
    public void theStockCountsAreReportedAndThenTheScreenCloses() throws Exception {
        UploadDataActivity screen = Robolectric.buildActivity(UploadDataActivity.class, new Intent()).setup().get();
        ((EditText) screen.findViewById(R.id.et_card_count)).setText("120");
        ((EditText) screen.findViewById(R.id.et_open_card_day_count)).setText("30");
        ((EditText) screen.findViewById(R.id.et_obu_count)).setText("45");
        // Only three of the four counts are filled, so this tap stores nothing, and the back press
        // that follows doesn't finish the screen.
        screen.findViewById(R.id.btn_upload).performClick();
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.et_sell_obu_day_count)).setText("20");
        // With the fourth count filled, the same button now sends the report, and the screen
        // finishes after it.
        screen.findViewById(R.id.btn_upload).performClick();

        StandIn.waitFor("the report", screen::isFinishing);
        // Rows without remainNum are skipped; exactly one row may have it, which also shows that
        // the earlier three-field tap stored no report.
        assertEquals(1, StandInState.rows("remainReports").stream().filter(r -> r.containsKey("remainNum")).count());
        Map<String, Object> report = StandInState.rows("remainReports").stream().filter(r -> r.containsKey("remainNum")).findFirst().get();
        assertEquals("120", report.get("remainNum"));
        assertEquals("30", report.get("remainDay"));
        assertEquals("45", report.get("reDeviceNum"));
        assertEquals("20", report.get("reDeviceDay"));
        // last_upload_date must hold today's date in DateFormats.dateFormat, the mark that the
        // day's counts were stored.
        assertEquals(DateFormats.dateFormat.format(new Date()), StatsReporter.getStoredValue("last_upload_date"));
    }
}
