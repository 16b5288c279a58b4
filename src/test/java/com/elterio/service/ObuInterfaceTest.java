/*
 * Runs ObuInterface under Robolectric against a simulated ObuDevice that holds a CardImage. Before
 * each test the device is installed, the shadow adapter enabled, BlueToothService registered
 * through Host.bindable and the service started; tearDown closes the service before removing the
 * device. Calls that exchange data with the device go through Host.offMain, which hands back their
 * results, and most tests first run connect to reach a discovered service. The tests cover
 * connecting, disconnecting, device status, a raw APDU exchange, failure paths and reopening
 * ServiceControl.
 */
package com.elterio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;

import com.lannovio.bluetooth.manage.BleCardApi;
import com.lannovio.bluetooth.manage.BlueToothService;
import com.tdw.card.CardImage;

import etc.obu.data.CardInformation;
import etc.obu.data.CardOwner;
import etc.obu.data.CardTransactionRecord;
import etc.obu.data.ConnectStatus;
import etc.obu.data.DeviceStatus;
import etc.obu.data.ServiceStatus;

import obu.Hex;
import obu.Host;
import obu.ObuDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObuInterfaceTest {
    private ObuDevice obu;
    private ObuInterface api;

    @Before
    public void setUp() throws Exception {
        CardImage card = new CardImage("4401", "1234567890123456", 12345, (byte) 0x40);
        obu = new ObuDevice("84:DD:20:EB:B3:01", "GV_BT_WX-01", card);
        obu.install();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Host.bindable(BlueToothService.class);
        api = new ObuInterface(RuntimeEnvironment.getApplication());
        api.startService();
        Host.offMain(() -> null);
    }

    @After
    public void tearDown() {
        api.closeService();
        obu.remove();
    }

    private void connect() throws Exception {
        ServiceStatus status = Host.offMain(() -> api.connectDevice());
        // Every test that needs a link goes through here, so a failed connect stops the test at
        // this assertion.
        assertEquals(0, status.getStatusCode());
    }

    @Test
    public void connectDeviceFindsTheObuAndDiscoversItsService() throws Exception {
        connect();
        assertEquals(ConnectStatus.SERVICES_DISCOVERED, api.getConnectStatus());
        // readerMode is a static field of BleCardApi, so the value left by connecting stays
        // visible to later code in the same process.
        assertEquals(1, BleCardApi.readerMode);
    }

    @Test
    public void disconnectDeviceDropsTheLink() throws Exception {
        final List<String> events = new ArrayList<>();
        // Only onDisconnected records anything, so the list shows how many disconnect callbacks
        // arrived.
        api.setListener(new ResponseListener() {
            public void onResponse(String channel, String response) {
            }
            public void onDisconnected() {
                events.add("disconnected");
            }
            public void onServicesReady() {
            }
            public void onReconnect() {
            }
        });
        connect();
        ServiceStatus status = Host.offMain(() -> api.disconnectDevice());
        assertEquals(0, status.getStatusCode());
        assertEquals(ConnectStatus.DISCONNECTED, api.getConnectStatus());
        // Exactly one disconnect callback reached the listener.
        assertEquals("[disconnected]", events.toString());
    }

    @Test
    public void getDeviceStatusReportsTheBatteryTheDeviceSends() throws Exception {
        connect();
        DeviceStatus status = Host.offMain(() -> api.getDeviceStatus());
        assertEquals("84:DD:20:EB:B3:01", status.deviceAddress);
        assertEquals("GV_BT_WX-01", status.deviceName);
        assertEquals("电量正常", status.battery);
        obu.battery = 0x05;
        // The status is read anew on each call: once the simulated battery byte changes, the next
        // call reports the low-battery text.
        assertEquals("低电", Host.offMain(() -> api.getDeviceStatus()).battery);
    }

    @Test
    public void sendApduCarriesACardCommandToTheCard() throws Exception {
        connect();
        // A3: card channel, TLV 80 len (01 len select 1001) (02 len get balance)
        byte[] req = Hex.bytes("A300120080100107" + "00A40000021001" + "0205" + "805C000204");
        byte[] resp = new byte[1140];
        ServiceStatus status = Host.offMain(() -> api.sendApdu(false, (byte) 0, req, req.length, resp));
        assertEquals(0, status.getStatusCode());
        // B3 00 .. len: 81 0C (01 02 9000) (02 06 balance 9000)
        assertEquals("B300000E00810C010290000206000030399000", Hex.string(resp, 0, 19));
    }

    @Test
    public void cardJobsStopAtTheBlankCharsetOfBleUtil() throws Exception {
        connect();
        // The device answers, but BleUtil.bytesToHex cannot turn the answer into text.
        assertEquals(-1, Host.offMain(() -> api.writeCardInformation(new CardInformation())).getStatusCode());
        assertEquals(-1, Host.offMain(() -> api.writeCardOwner("", new CardOwner())).getStatusCode());
        List<CardTransactionRecord> records = new ArrayList<>();
        assertEquals(-1, Host.offMain(() -> api.readTransactionRecords("123456", 5, records)).getStatusCode());
        assertNull(Host.offMain(() -> api.exchangeData("805C000204")));
    }

    @Test
    public void readTransactionRecordsNeedsAPin() throws Exception {
        connect();
        List<CardTransactionRecord> records = new ArrayList<>();
        assertEquals(-1, Host.offMain(() -> api.readTransactionRecords("", 5, records)).getStatusCode());
        // An empty PIN fails with -1 and leaves the record list untouched.
        assertTrue(records.isEmpty());
    }

    @Test
    public void authenticateCardStopsAtTheBlankUuidsOfProtoBleProtocol() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("84:DD:20:EB:B3:02");
        BleCardApi.readerMode = 2;
        BleCardApi.connectDevice(device.connectGatt(RuntimeEnvironment.getApplication(), false,
                new BluetoothGattCallback() {
                }));
        // the frame is built with BleProbuf, then ProtoBleProtocol.writeChunk reads UUID.fromString("")
        assertThrows(IllegalArgumentException.class, () -> api.authenticateCard(2, "BB7B", "CD304676"));
    }

    @Test
    public void callsBeforeStartServiceFail() {
        ObuInterface idle = new ObuInterface(RuntimeEnvironment.getApplication());
        // Without startService none of these reach a device: connect gives -1, the state stays
        // CONNECT_IDLE and the queries give null.
        assertEquals(-1, idle.connectDevice().getStatusCode());
        assertEquals(ConnectStatus.CONNECT_IDLE, idle.getConnectStatus());
        assertNull(idle.getDeviceStatus());
        assertNull(idle.exchangeData("00"));
    }

    @Test
    public void commandsNeedAConnection() throws Exception {
        assertEquals(-1, Host.offMain(() -> api.writeCardInformation(new CardInformation())).getStatusCode());
        // Without a connection, the reader status carries the text that ObuData.getStatusMessage
        // gives for code 0x10006.
        assertEquals("蓝牙未连接", api.getDeviceInfo().getStatusMessage());
        assertNull(api.getDeviceStatus());
    }

    @Test
    public void closeServiceLetsTheServiceOpenAgain() throws Exception {
        ServiceControl control = new ServiceControl();
        assertTrue(control.openService(RuntimeEnvironment.getApplication()));
        // A second open while one is active returns false; only closeService makes openService
        // succeed again.
        assertFalse(control.openService(RuntimeEnvironment.getApplication()));
        control.closeService();
        assertTrue(control.openService(RuntimeEnvironment.getApplication()));
        // Closed at the end so the next test starts without an open service.
        control.closeService();
    }
}
