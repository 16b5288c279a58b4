/*
 * Robolectric tests of the card-reading screens, run signed in as admin against StandIn. The NFC
 * read way is selected again after each test. A card is placed with CardImage.insert and the read
 * screen is built with an action naming the flow; tapping the read button should then start the
 * next screen for that action. The OBU cases first turn on Bluetooth LE and coarse location and
 * make BlueToothService bindable. They pick an OBU model through ChooseObuActivity when none is
 * stored under ObuDevice, and disconnect at the end. cardReport waits until the server holds a
 * card report row for a card number and returns that row.
 */
package com.solnorix.etc.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.solnorix.etc.module.common.SignedIn.nextStarted;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.lannovio.bluetooth.manage.BlueToothService;
import com.stats.reporter.StatsReporter;
import com.tdw.card.CardImage;
import com.zalvonix.enterprise.R;
import com.solnorix.common.dialog.CommonDialog;
import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etc.model.DeviceInfoModel;
import com.solnorix.etc.module.charge.ChargeActivity;
import com.solnorix.etc.module.enterprise.EtcBalanceQueryActivity;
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

import java.util.Map;

import obu.Host;
import standin.server.StandInState;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class ReadCardScreensTest {

    @Before
    public void setUp() throws Exception {
        SignedIn.start(Robolectric.buildActivity(Activity.class).setup().get(), "admin", "admin123");
        CardHandleClient.logoffInstance();
    }

    @After
    public void tearDown() {
        SignedIn.stop();
        // Restores the NFC read way, so a way chosen during one test doesn't carry into the next.
        ReadCardWayHelper.selectNfcReadWay(RuntimeEnvironment.getApplication());
    }

    /** A phone with Bluetooth LE switched on, the location permission given, and a WanJi OBU nearby. */
    private static void bluetoothOn() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Makes BlueToothService bindable, so the screen's binding to it can go through.
        Host.bindable(BlueToothService.class);
    }

    private static Map<String, Object> cardReport(String cardNo) throws InterruptedException {
        // Waits first, then reads the rows again and returns the first report whose cardNo
        // matches. get finds a value because the wait has already seen a match.
        StandIn.waitFor("the card report", () -> StandInState.rows("cardReports").stream()
                .anyMatch(r -> cardNo.equals(r.get("cardNo"))));
        return StandInState.rows("cardReports").stream().filter(r -> cardNo.equals(r.get("cardNo"))).findFirst().get();
    }

    /** On the POS terminal: the card on its reader is read, reported, and the charge screen opens. */
    @Test
    public void thePosReaderReadsTheCardAndGoesOnToCharge() throws Exception {
        // Set before the screen is built, so any manufacturer check it makes at creation sees this
        // value.
        ShadowBuild.setManufacturer("UBX");
        // The reported card number is the two parts joined: 3201 followed by the sixteen digits
        // gives the twenty-digit number asserted below.
        CardImage.insert(new CardImage("3201", "0000000000000051", 8800, (byte) 0x40));
        ReadCardActivity screen = Robolectric.buildActivity(ReadCardActivity.class, new Intent("Charge")).setup().get();
        // the terminal number is fetched first
        StandIn.waitFor("the terminal number", () -> DeviceInfoModel.getDeviceInfo() != null);

        // The read starts the charge screen and finishes this one. It also sends a card report
        // carrying the plate number and keeps the joined number under CardNumber.
        screen.findViewById(R.id.btn_conform_read).performClick();

        // nextStarted waits for the start, so this holds even if the read completes off the main
        // thread.
        assertEquals(ChargeActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        StandIn.waitFor("the read screen to close", screen::isFinishing);
        assertEquals("苏A12345", cardReport("32010000000000000051").get("motorNumber"));
        assertEquals("32010000000000000051", StatsReporter.get("CardNumber"));
    }

    /** With the OBU: the chosen model is connected over Bluetooth, the card in it read, the balance screen opens. */
    @Test
    public void theChosenObuReadsTheCardAndGoesOnToTheBalance() throws Exception {
        bluetoothOn();
        CardImage.insert(new CardImage("3201", "0000000000000052", 4200, (byte) 0x40));
        // With no model stored, the first read screen sends the user to the chooser instead of
        // reading.
        StatsReporter.remove("ObuDevice");

        // no OBU chosen yet: the read screen sends the user to pick one
        EtcBluetoothReadCardActivity first = Robolectric.buildActivity(EtcBluetoothReadCardActivity.class,
                new Intent("Consume_Balance_data")).setup().get();
        Intent choose = nextStarted(first);
        assertEquals(ChooseObuActivity.class.getName(), choose.getComponent().getClassName());
        ChooseObuActivity chooser = Robolectric.buildActivity(ChooseObuActivity.class, choose).setup().get();
        // Choosing a model stores its key under ObuDevice and starts the read screen again with
        // the action the first screen was given.
        chooser.findViewById(R.id.ll_wan_ji).performClick();
        assertEquals("WanJiObu", StatsReporter.get("ObuDevice"));
        Intent read = nextStarted(chooser);
        assertEquals("Consume_Balance_data", read.getAction());

        // A second read screen is built from the chooser's intent, now with a model stored.
        EtcBluetoothReadCardActivity screen = Robolectric.buildActivity(EtcBluetoothReadCardActivity.class, read).setup().get();
        screen.findViewById(R.id.btn_conform_read).performClick();

        Intent next = nextStarted(screen);
        assertEquals(EtcBalanceQueryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Consume_Balance_data", next.getAction());
        // The connection made during the read stays open, and is closed at the end so it doesn't
        // reach the next test.
        assertTrue(ObuConnectHelper.getInstance(screen).isConnected());
        assertEquals("32010000000000000052", StatsReporter.get("CardNumber"));
        ObuConnectHelper.getInstance(screen).disconnect();
    }

    /** The OBU drops off while its read screen is open: the screen offers to reconnect, and reconnects. */
    @Test
    public void aDroppedObuIsOfferedAReconnect() throws Exception {
        bluetoothOn();
        // Stores the model directly, so the screen doesn't redirect to the chooser.
        StatsReporter.putValue("ObuDevice", "WanJiObu");
        EtcBluetoothReadCardActivity screen = Robolectric.buildActivity(EtcBluetoothReadCardActivity.class,
                new Intent("Charge")).setup().get();

        // Sent through the screen's context, so a receiver the screen registered for this action
        // gets it.
        screen.sendBroadcast(new Intent("com.solnorix.etc.action.OUB_DISCONNECT"));

        // Polled because the dialog appears after the broadcast is handled. It must be a showing
        // CommonDialog whose confirm button is visible.
        StandIn.waitFor("the offer", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).getVisibility() == View.VISIBLE);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("蓝牙已断开", ((TextView) offer.findViewById(R.id.common_dialog_message)).getText().toString());
        TextView reconnect = offer.findViewById(R.id.common_dialog_confirm);
        assertEquals("重新连接", reconnect.getText().toString());
        reconnect.performClick();

        // Success of the reconnect is seen through the toast text that StandIn.toastText returns.
        StandIn.waitFor("the connection", () -> "连接成功".equals(StandIn.toastText()));
        assertTrue(ObuConnectHelper.getInstance(screen).isConnected());
        ObuConnectHelper.getInstance(screen).disconnect();
    }
}
