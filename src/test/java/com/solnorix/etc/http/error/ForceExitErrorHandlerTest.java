/*
 * Checks that a request from a device listed in lockedDevices fails with ETC_DEVICE_LOCKED and
 * shows the force-exit dialog. The test logs in, fetches the device info to learn the terminal
 * number, locks that number on the server, then sends a write-card application. Callbacks made by
 * collect() store their outcome in one shared slot that the test polls with waitFor. tearDown
 * clears the session and stops StandIn.
 */
package com.solnorix.etc.http.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.model.DeviceInfoModel;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.model.WriteCardModel;
import com.solnorix.etc.model.entities.ApplyWriteCard;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.login.SessionStore;
import com.zalvonix.enterprise.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import standin.server.StandInState;

/** A device the backend has locked: the app, as its start sets it up, answers with the force-exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class ForceExitErrorHandlerTest {
    /**
     * Written by every callback from collect(): "ok" on success or the ErrorCode on failure; reset
     * to null between requests.
     */
    private final Object[] outcome = new Object[1];

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.setUpApp();
    }

    @After
    public void tearDown() {
        SessionStore.getInstance().clearSession();
        StandIn.stop();
    }

    private <T> ModelCallback<T> collect() {
        return new ModelCallback<T>() {
            @Override
            public void onSuccess(T result) {
                outcome[0] = "ok";
            }

            @Override
            public void onFailure(ErrorCode error) {
                outcome[0] = error;
            }
        };
    }

    @Test
    public void aRequestFromALockedDeviceShowsTheForceExitDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandIn.login(activity, "admin", "admin123");
        new DeviceInfoModel().fetchDeviceInfo(activity, false, collect());
        StandIn.waitFor("the terminal number", () -> outcome[0] != null);
        // The lock is keyed on the terminal number, so it can only be inserted after
        // fetchDeviceInfo has stored the device info.
        StandInState.insert("lockedDevices",
                Collections.<String, Object>singletonMap("deviceNo", DeviceInfoModel.getDeviceInfo().gettNo()));

        // Cleared so the next wait sees the write-card answer and not the device-info one.
        outcome[0] = null;
        ApplyWriteCard card = new ApplyWriteCard();
        card.cardNo = "1401000000000001";
        card.blance = "100";
        new WriteCardModel().applyWriteCard(activity, card, collect());
        StandIn.waitFor("the answer", () -> outcome[0] != null);

        assertEquals(ErrorCode.ETC_DEVICE_LOCKED.getCode(), ((ErrorCode) outcome[0]).getCode());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(R.id.common_dialog_message)).getText().toString();
        // Only the start of the dialog text is checked: the error's message followed by a comma.
        assertTrue(message, message.startsWith(((ErrorCode) outcome[0]).getMessage() + ","));
    }
}
