/*
 * Drives AuthApi's static authentication calls against a simulated device, with setUp connecting
 * through ObuInterface first. One test walks the authentication steps with the device, and the
 * other checks that malformed arguments are refused with false.
 */
package com.lannovio.bluetooth.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.elterio.service.ObuInterface;
import com.tdw.card.CardImage;

import obu.Host;
import obu.ObuDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class AuthApiTest {
    /**
     * 64 copies of 3082 make 256 hex characters, a 128-byte certificate.
     */
    private static final String CERT = repeat("3082", 64);
    /**
     * 64 hex characters, 32 bytes.
     */
    private static final String RANDOM = repeat("A5", 32);
    private ObuDevice obu;
    private ObuInterface api;

    private static String repeat(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(s);
        }
        return b.toString();
    }

    @Before
    public void setUp() throws Exception {
        obu = new ObuDevice("84:DD:20:EB:B3:11", "JY000001", new CardImage("4401", "1234567890123456", 100, (byte) 0x40));
        obu.install();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Host.bindable(BlueToothService.class);
        api = new ObuInterface(RuntimeEnvironment.getApplication());
        api.startService();
        // The connection is asserted in setUp, so every AuthApi call below runs with a link in
        // place.
        assertEquals(0, Host.offMain(() -> api.connectDevice()).getStatusCode());
    }

    @After
    public void tearDown() {
        api.closeService();
        obu.remove();
    }

    @Test
    public void authenticationStepsC0C1C2PassWithTheDevice() throws Exception {
        assertTrue(Host.offMain(AuthApi::authenticateCard));
        // the serial number would be read with BleUtil.bytesToHex, whose charset is blank
        assertNull(AuthApi.getCardSerialNumber());
        assertTrue(Host.offMain(() -> AuthApi.authenticateWithCert((byte) 1, CERT, RANDOM)));
        // A key of 20 bytes is accepted; the rejection test below shows that 19 is not.
        assertTrue(Host.offMain(() -> AuthApi.authenticateWithKey(repeat("0F", 20))));
    }

    @Test
    public void authenticationRejectsBadInputBeforeSending() throws Exception {
        // Type 4 is refused, while type 1 with the same data passes above.
        assertFalse(AuthApi.authenticateWithCert((byte) 4, CERT, RANDOM));
        // Dropping two hex characters leaves 31 bytes of random data.
        assertFalse(AuthApi.authenticateWithCert((byte) 1, CERT, RANDOM.substring(2)));
        // 126 hex characters give a 63-byte certificate instead of 128.
        assertFalse(AuthApi.authenticateWithCert((byte) 1, CERT.substring(0, 126), RANDOM));
        assertFalse(AuthApi.authenticateWithKey(repeat("0F", 19)));
    }
}
