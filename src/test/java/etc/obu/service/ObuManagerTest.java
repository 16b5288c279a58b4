/*
 * Runs ObuManager's blocking calls against a JuLiObu device built from a CardImage holding one
 * transaction record. setUp installs the device, enables the adapter and creates the manager, in
 * that order; tearDown disconnects, removes the device and restores the static
 * SDKConfig.wxWrapperProtocol, which one test changes and which would otherwise carry into later
 * tests. Results come back as ServiceStatus objects, where these tests read code 0 as success and
 * -1 as failure, or, for cardCommand, as a plain hex response string.
 */
package etc.obu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.dalviza.blecardsdk.libaries.card_service.bean.CardData;
import com.dalviza.blecardsdk.libaries.card_service.bean.RecordItem;
import com.dalviza.blecardsdk.libaries.sdk_config.SDKConfig;
import com.tdw.card.CardImage;
import com.tidewater.util.SimpleUtils;

import obu.JuLiObu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObuManagerTest {
    private JuLiObu obu;
    private ObuManager manager;

    @Before
    public void setUp() {
        CardImage card = new CardImage("4401", "1234567890123456", 12345, (byte) 0x40);
        // The record is written as hex fields joined into one string and added to the card's
        // records as bytes.
        card.records.add(SimpleUtils.hex2bytes("0007" + "000000" + "000001F4" + "09" + "010203040506" + "20240102030405"));
        obu = new JuLiObu("84:DD:20:EB:B3:11", "JL-OBU-01", "JL20240001", "C0001", card);
        obu.install();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The manager is created after the device is installed and Bluetooth is enabled.
        manager = new ObuManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        manager.disconnectDevice();
        obu.remove();
        SDKConfig.wxWrapperProtocol = SDKConfig.WxWrapperProtocol.TWO4;
    }

    @Test
    public void connectsThenReadsSerialResetsAndRunsCardCommands() {
        ServiceStatus connected = manager.connectDevice();
        assertEquals(0, connected.getServiceCode());
        // On success the service info carries the address of the connected device.
        assertEquals(obu.address, connected.getServiceInfo());
        assertTrue(manager.isConnected());

        // The serial answer is a query string built from the serial and contract values passed to
        // the JuLiObu constructor.
        assertEquals("a_deviceSN=JL20240001&a_deviceContractid=C0001", manager.getSerialNumber().getServiceInfo());
        assertEquals(0, manager.cardReset().getServiceCode());
        // Each command is sent as a hex string, and the hex answer comes back with its status word
        // at the end.
        assertEquals("9000", manager.cardCommand("00A40000021001"));
        assertEquals("000030399000", manager.cardCommand("805C000204"));

        assertEquals(0, manager.disconnectDevice().getServiceCode());
        assertFalse(manager.isConnected());
    }

    /** A WeChat model: the same frames inside WeChat push and send-data frames, in 20-byte writes. */
    @Test
    public void aWeChatDeviceAnswersThroughTheWrappedChannels() {
        // The first device is removed and a WeChat device is installed at another address with a
        // different name and serial, reusing the same card image.
        obu.remove();
        obu = new JuLiObu("84:DD:20:EB:B3:12", "sd-OBU-02", "JL240001", "C0001", obu.card);
        obu.wx = true;
        obu.install();
        assertEquals(0, manager.connectDevice().getServiceCode());
        assertEquals("a_deviceSN=JL240001&a_deviceContractid=C0001", manager.getSerialNumber().getServiceInfo());
        assertEquals("9000", manager.cardCommand("00A40000021001"));
        assertEquals("000030399000", manager.cardCommand("805C000204"));

        // The wrapper protocol is switched before connecting again, so the new connection uses
        // DOUBLE3 framing.
        SDKConfig.wxWrapperProtocol = SDKConfig.WxWrapperProtocol.DOUBLE3;
        assertEquals(0, manager.connectDevice().getServiceCode());
        // Under DOUBLE3 the serial answer still has the contract id key, but its value is empty.
        assertEquals("a_deviceSN=JL240001&a_deviceContractid=", manager.getSerialNumber().getServiceInfo());
        assertEquals(0, manager.cardReset().getServiceCode());
        assertEquals("9000", manager.cardCommand("00A40000021001"));
    }

    /** Records, MAC1 and the MAC2 write send blank (hidden) commands, which the card refuses. */
    @Test
    public void jobsStopWhereTheirCommandIsBlank() {
        manager.connectDevice();
        List<RecordItem> records = new ArrayList<>();
        // The failed read reports -1 and adds nothing to the list passed in.
        assertEquals(-1, manager.readCardTransactionRecord("123456", 1, records).getServiceCode());
        assertTrue(records.isEmpty());
        assertEquals(-1, manager.loadCreditGetMac1("0001", "010203040506", 100, "01", "20240102030405", "02", "01").getServiceCode());
        assertEquals(-1, manager.loadCreditWriteCard("2024010203040511223344").getServiceCode());
        CardData owner = new CardData();
        // No status is checked here: the failure shows only as the owner name staying unset.
        manager.readCardOwnerRecord("123456", owner);
        assertEquals(null, owner.getOwnerName());
    }

    @Test
    public void withoutBluetoothNothingConnects() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // With the adapter off, connecting fails with -1.
        assertEquals(-1, manager.connectDevice().getServiceCode());
        // A card reset without any connection also fails with -1 instead of throwing.
        assertEquals(-1, manager.cardReset().getServiceCode());
    }
}
