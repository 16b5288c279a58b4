/*
 * Tests the screen where a driver enters a plate, its colour and a card number. setUp signs in as
 * driver. The first test reaches the screen from the vehicles list, checks that an empty submit is
 * refused, then adds a plate and expects card 302 to gain userId 1002. The second test expects an
 * empty card number to be refused, an unknown number to get a server answer without moving on, and
 * a known number to open the charge order for card 301. enter() fills and submits the form for
 * both tests.
 */
package com.solnorix.etc.module.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solnorix.etc.module.common.SignedIn;
import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.login.ReLoginTest;
import com.zalvonix.enterprise.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import standin.server.StandInState;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class InputCardNumberActivityTest {

    @Before
    public void setUp() throws Exception {
        SignedIn.start();
        SignedIn.as("driver", "driver123");
    }

    @After
    public void tearDown() {
        SignedIn.stop();
    }

    @Test
    public void addsAVehicleFromTheVehiclesScreen() throws Exception {
        MyVehiclesActivityNew vehicles = Robolectric.buildActivity(MyVehiclesActivityNew.class).setup().get();
        SignedIn.tap(vehicles.findViewById(R.id.tv_add_vehicle));
        Intent intent = shadowOf(vehicles).getNextStartedActivity();
        InputCardNumberActivity screen = Robolectric.buildActivity(InputCardNumberActivity.class, intent).setup().get();

        // Submitting before anything is typed is refused with a toast asking for the plate.
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入车牌号", SignedIn.toast());

        // Card 302 starts without an owner, so a userId appearing later shows the submit linked
        // it.
        assertNull(StandInState.get("cards", 302, "userId"));
        // A null card number leaves that field untouched, so only the plate and colour are sent.
        enter(screen, "苏B54321", 1, null);
        StandIn.waitFor("the vehicle added", screen::isFinishing);
        // The stored id is read through Number, so any numeric type compares as 1002.
        assertEquals(1002L, ((Number) StandInState.get("cards", 302, "userId")).longValue());
    }

    @Test
    public void checksTheCardNumberThenGoesOnToCharge() throws Exception {
        InputCardNumberActivity screen = Robolectric.buildActivity(InputCardNumberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InputCardNumberActivity.class)).setup().get();

        // An empty string, unlike null, is written into the field, and validation then stops at
        // the card number.
        enter(screen, "鲁A12345", 1, "");
        assertEquals("请输入ETC卡号", SignedIn.toast());

        enter(screen, "鲁A12345", 1, "3701230000000009");
        // Waits for the server's reply before checking that nothing was started, so a late
        // navigation cannot slip past the assertion.
        StandIn.waitFor("the server's answer", SignedIn::answered);
        assertNull(shadowOf(screen).getNextStartedActivity());

        enter(screen, "鲁A12345", 1, "3701230000000001");
        // peek leaves the intent queued for the get on the next line.
        StandIn.waitFor("the charge order", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent order = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.solnorix.etc.module.enterprise.CreateChargeOrderActivity", order.getComponent().getClassName());
        // The intent carries the matched card as a ChargeCardInfo extra.
        assertEquals(301L, ((ChargeCardInfo) order.getSerializableExtra("chargeCardInfo")).id);
        // The input screen stays open underneath the charge order.
        assertFalse(screen.isFinishing());
    }

    /** Types the plate, picks the colour from the dialog, types the card number and submits. */
    private static void enter(InputCardNumberActivity screen, String plate, int colour, String cardNo) {
        ((EditText) screen.findViewById(R.id.et_plate_number)).setText(plate);
        // Tapping the colour field opens a dialog, and its list is the latest dialog's common
        // list.
        screen.findViewById(R.id.tv_vehicle_plate_color).performClick();
        ListView colours = ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_list);
        colours.performItemClick(null, colour, 0);
        // Every caller passes colour 1, which must show as yellow.
        assertEquals("黄色", ((TextView) screen.findViewById(R.id.tv_vehicle_plate_color)).getText().toString());
        // Only a non-null cardNo is typed, so null and empty string lead to different checks on
        // the screen.
        if (cardNo != null) {
            ((EditText) screen.findViewById(R.id.et_card_number)).setText(cardNo);
        }
        screen.findViewById(R.id.btn_submit).performClick();
    }
}
