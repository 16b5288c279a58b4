/*
 * Robolectric tests of MainActivity against an ObuDevice installed for each test with a card
 * image, with BlueToothService registered through Host.bindable so the activity can bind to it.
 * The four tests cover several paths. The activity asks to enable Bluetooth on resume and again on
 * Connect, and refusing finishes it. Connecting, reading the card and disconnecting by relabeling
 * the button is another path. The back-press confirmation dialog and finishing when there is no
 * Bluetooth adapter are the last two. Each test that runs the full lifecycle also tears it down
 * with pause, stop and destroy.
 */
package com.example.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.lannovio.bluetooth.manage.BlueToothService;
import com.tdw.card.CardImage;

import obu.Host;
import obu.ObuDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ObuDevice obu;

    @Before
    public void setUp() {
        obu = new ObuDevice("84:DD:20:EB:B3:21", "GV_BT_WX-21",
                new CardImage("4401", "1234567890123456", 5000, (byte) 0x40));
        obu.install();
        Host.bindable(BlueToothService.class);
    }

    @After
    public void tearDown() {
        obu.remove();
        // Bluetooth support is a static shadow setting, so it is put back here to keep the
        // no-adapter test from leaking into the others.
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
    }

    /**
     * Switches the shadow default adapter on or off before the activity is built, which decides
     * whether it asks to enable Bluetooth.
     */
    private static void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    /**
     * Polls for up to 15 seconds until the ObuDevice's link state equals up. Each round advances
     * the main looper 20 ms of simulated time and sleeps 10 ms of real time so work on other
     * threads can progress. The final assert fails the test if the deadline passed first.
     */
    private void awaitLink(boolean up) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (obu.linked() != up && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals(up, obu.linked());
    }

    @Test
    public void bluetoothOffIsAskedForOnResumeAndOnConnectAndRefusingCloses() {
        bluetooth(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        // Creating the activity binds a service, so the application shadow records at least one
        // connection.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        ShadowActivity.IntentForResult onResume = shadow.getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, onResume.intent.getAction());
        // The request made on resume uses request code 2.
        assertEquals(2, onResume.requestCode);

        Button connect = activity.findViewById(AppResources.ViewIds.btn_connect);
        assertEquals("Connect", connect.getText().toString());
        connect.performClick();
        ShadowActivity.IntentForResult onClick = shadow.getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, onClick.intent.getAction());

        // Answering the enable request with RESULT_CANCELED must finish the activity.
        shadow.receiveResult(onClick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void connectLinksTheObuReadCardShowsTheStatusAndAnotherLabelDisconnects() throws Exception {
        bluetooth(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Button connect = activity.findViewById(AppResources.ViewIds.btn_connect);
        connect.performClick();
        awaitLink(true);

        // The card answers, but BleUtil.bytesToHex (blank charset) cannot read the answer.
        activity.findViewById(AppResources.ViewIds.btn_readCard).performClick();
        TextView result = activity.findViewById(AppResources.ViewIds.textView1);
        assertEquals("读卡返回状态码为：0xffffffff", result.getText().toString());

        // Relabeling the button makes the same click disconnect instead of connect.
        connect.setText("Disconnect");
        connect.performClick();
        awaitLink(false);
        controller.pause().stop().destroy();
    }

    @Test
    public void backAsksToConfirmAndYesCloses() {
        bluetooth(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", shadowOf(dialog).getTitle().toString());
        // The negative button dismisses without closing; idling the main looper runs the work
        // posted by the dialog click before the check.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void noBluetoothAdapterClosesTheScreen() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // Only create() is run: the activity must already be finishing during onCreate when
        // Bluetooth is unsupported.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(activity.isFinishing());
    }
}
