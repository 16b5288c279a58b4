/*
 * Drives four card-service screens in Robolectric and checks both the screens and the server
 * tables that StandInState reads back. Each test starts signed in as admin, with the device info
 * already fetched, because the lock test takes the terminal number from it. tearDown signs out.
 * Taps go through tap(), which first moves the main looper's clock past the button's double-tap
 * guard. List rows are found by unwrapping the ListView's adapter and building each row to match
 * its plate.
 */
package com.solnorix.etc.module.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.device.DeviceManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.model.DeviceInfoModel;
import com.solnorix.etc.model.DeviceLockModel;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.module.LockDevicesActivity;
import com.solnorix.etc.module.common.SignedIn;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.login.ReLoginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import standin.server.StandInState;

/** The white-bar manager, the device lock, the bank picker and the remove-card tip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class CardServiceScreensTest {

    @Before
    public void setUp() throws Exception {
        SignedIn.start(Robolectric.buildActivity(Activity.class).setup().get(), "admin", "admin123");
        // A one-element array lets the anonymous callback set a flag that the lambda below can
        // read; onFailure leaves it false, so the wait never passes on a failed fetch.
        final boolean[] fetched = new boolean[1];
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

    private static String text(Activity screen, int id) {
        // A view with this id that is not a TextView throws ClassCastException here.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A tap past FlatButton's one-second guard against double taps. */
    private static void tap(View view) {
        // Two seconds of looper time put this tap past the one-second window left by any earlier
        // tap. The idle after the click runs what the click posted, so the screen has settled when
        // tap returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen's own adapter under the list's header and menu wrappers. */
    private static ListAdapter cards(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Peels any number of wrapper layers, such as the header wrapper a ListView adds. With no
        // adapter set yet it returns null, which is why the waits check for null before the count.
        while (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    private static View loanRow(ListView list, String plate) {
        ListAdapter adapter = cards(list);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build the row for position i anew. A null row
            // or a different plate moves on, and no match fails the test with AssertionError.
            View row = adapter.getView(i, null, list);
            if (row != null && plate.equals(((TextView) row.findViewById(R.id.tv_plate_number)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row of " + plate);
    }

    @Test
    public void aCardIsAppliedForTheWhiteBar() throws Exception {
        LoanPrivilegeManageActivity screen = Robolectric.buildActivity(LoanPrivilegeManageActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_charge_record);
        // the cards without the white bar
        StandIn.waitFor("the cards", () -> cards(list) != null && cards(list).getCount() == 2);

        // The order matters: the title-bar button starts the choice, the row's checkout marks that
        // card, btn_ok submits, and the dialog's confirm sends the application.
        tap(screen.findViewById(R.id.right_btn_container));
        tap(loanRow(list, "鲁A12345").findViewById(R.id.tv_checkout));
        tap(screen.findViewById(R.id.btn_ok));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm));

        // Integer.valueOf(1).equals(...) stays false rather than throwing while row 301's
        // whiteBarStatus is still null.
        StandIn.waitFor("the application", () -> Integer.valueOf(1).equals(StandInState.get("cards", 301, "whiteBarStatus")));
        // The applied card leaves this list, so 2 rows drop to 1. The open tab then lists 2 cards,
        // and those must include the same plate.
        StandIn.waitFor("the reload", () -> cards(list).getCount() == 1);
        tap(screen.findViewById(R.id.btn_tab_open));
        StandIn.waitFor("the cards with the white bar", () -> cards(list).getCount() == 2);
        assertNotNull(loanRow(list, "鲁A12345"));
    }

    @Test
    public void aLockedCardLocksTheDevice() throws Exception {
        // the card-lock dialog's button: the server locks this terminal and the lock screen says so
        Activity charge = Robolectric.buildActivity(Activity.class).setup().get();
        // lockDevice is expected to finish the calling activity and start LockDevicesActivity with
        // isLocked true, and locked() confirms the server recorded this terminal number.
        String tNo = DeviceInfoModel.getDeviceInfo().gettNo();
        DeviceLockModel.lockDevice(charge, tNo);
        StandIn.waitFor("the lock", () -> charge.isFinishing());
        Intent intent = shadowOf(charge).getNextStartedActivity();
        assertEquals(LockDevicesActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isLocked", false));
        assertTrue(locked(tNo));

        // opened unlocked (the lock failed), its button applies for the lock again
        LockDevicesActivity screen = Robolectric.buildActivity(LockDevicesActivity.class,
                new Intent().putExtra("isLocked", false)).setup().get();
        // The lock screen turns the home key off as soon as it is built. Its one button changes
        // its text once the server answers the lock request.
        assertFalse(DeviceManager.isHomeKeyEnabled());
        assertEquals("申请锁定", text(screen, R.id.btn_exit_app));
        screen.findViewById(R.id.btn_exit_app).performClick();
        StandIn.waitFor("the lock", () -> "设备已锁定".equals(text(screen, R.id.tv_upload_exception_result)));
        assertEquals("退出应用", text(screen, R.id.btn_exit_app));
    }

    /**
     * Scans the lockedDevices rows and returns true on the first deviceNo equal to the given
     * number, or false when the table is empty.
     */
    private static boolean locked(String deviceNo) {
        for (Map<String, Object> row : StandInState.rows("lockedDevices")) {
            if (deviceNo.equals(row.get("deviceNo"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aBankIsPicked() {
        EtcBankSelectActivity banks = Robolectric.buildActivity(EtcBankSelectActivity.class).setup().get();
        ListView list = (ListView) banks.findViewById(R.id.lv_bank);
        // Position 1 is the adapter's second bank. The item click returns its name under "bank"
        // with RESULT_OK and finishes the picker.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(banks.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(banks).getResultCode());
        assertEquals("中国农业银行", shadowOf(banks).getResultIntent().getStringExtra("bank"));
    }

    @Test
    public void theRemoveCardTipAnswersTheCallersRequest() {
        // "remove_etc" is the action the charge screen uses for this tip. On OK the tip finishes
        // with result code 17, the same number ChargeScreensTest uses as the request code for it.
        OperationTipActivity tip = Robolectric.buildActivity(OperationTipActivity.class, new Intent("remove_etc")).setup().get();
        tip.findViewById(R.id.btn_ok).performClick();
        // Idling runs what the click posted, so the finish and the result are set before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tip.isFinishing());
        assertEquals(17, shadowOf(tip).getResultCode());
    }
}
