/*
 * Runs ReaderService under Robolectric against a simulated ArtcReader holding a CardImage with two
 * transaction records. setUp installs the reader, enables the shadow adapter, registers
 * ArtcBlueToothService through Host.bindable and opens the service; calls that talk to the reader
 * go through Host.offMain. The tests cover the reader session, record reading with a right and a
 * wrong PIN, owner data, raw commands, device status, disconnecting and calls made before open.
 */
package com.lanritor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.lanritor.bean.CardOwner;
import com.lanritor.bean.CardTransactionRecord;
import com.lanritor.bean.ConnectStatus;
import com.lanritor.bean.DeviceStatus;
import com.lanritor.bean.ServiceStatus;
import com.lanritor.bluetooth.manage.ArtcBlueToothService;
import com.tdw.card.CardImage;
import com.tidewater.util.SimpleUtils;

import obu.ArtcReader;
import obu.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReaderServiceTest {
    private ArtcReader reader;
    private CardImage card;
    private ReaderService service;

    @Before
    public void setUp() throws Exception {
        card = new CardImage("4401", "1234567890123456", 12345, (byte) 0x10); // PIN 123456
        // Each record is 23 bytes; the four bytes after the leading five, 000004B0, are the amount
        // 1200 that readTransactionRecords reports.
        card.records.add(SimpleUtils.hex2bytes("0002" + "000000" + "000004B0" + "06" + "0A0B0C0D0E0F" + "20240203040506"));
        // Added second, this record's amount 00001388 is 5000 and comes back as the second list
        // entry.
        card.records.add(SimpleUtils.hex2bytes("0001" + "000000" + "00001388" + "02" + "010203040506" + "20240102030405"));
        reader = new ArtcReader("84:DD:20:EB:C0:01", "Artc_Wechat", card);
        reader.install();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Host.bindable(ArtcBlueToothService.class);
        service = new ReaderService(RuntimeEnvironment.getApplication());
        service.open();
        Host.offMain(() -> null);
    }

    @After
    public void tearDown() {
        reader.remove();
    }

    private void connect() throws Exception {
        ServiceStatus status = Host.offMain(() -> service.connectDevice());
        // Every test that needs the session calls this first and stops here if connecting fails.
        assertEquals(0, status.getServiceCode());
    }

    @Test
    public void connectDeviceOpensTheReaderSession() throws Exception {
        connect();
        assertEquals(ConnectStatus.SERVICES_DISCOVERED, service.getConnectStatus());
        // A reader status of 0 after connecting shows the session opened.
        assertEquals(0, service.getReaderInfo().getStatus());
    }

    @Test
    public void readTransactionRecordsReadsTheCardsRecordsNewestFirst() throws Exception {
        connect();
        List<CardTransactionRecord> records = new ArrayList<>();
        assertEquals(0, Host.offMain(() -> service.readTransactionRecords("123456", 5, records)).getServiceCode());
        assertEquals(2, records.size());
        // Amounts come back as decimal text of the four-byte field, and the date as the first
        // eight digits of the seven-byte time field.
        assertEquals("1200", records.get(0).getTransAmount());
        assertEquals("20240203", records.get(0).getTransDate());
        assertEquals("5000", records.get(1).getTransAmount());
    }

    @Test
    public void readTransactionRecordsFailsOnAWrongPin() throws Exception {
        connect();
        List<CardTransactionRecord> records = new ArrayList<>();
        ServiceStatus status = Host.offMain(() -> service.readTransactionRecords("654321", 5, records));
        assertEquals(-1, status.getServiceCode());
        // A wrong PIN gives -1 with the record-file failure message and adds no records, and the
        // card's status word 0x63C2 is kept in the reader info.
        assertEquals("读取终端交易记录文件失败", status.getServiceInfo());
        assertEquals(0x63C2, service.getReaderInfo().getValue());
        assertEquals(0, records.size());
    }

    @Test
    public void readCardOwnerReadsFile0016() throws Exception {
        connect();
        CardOwner owner = new CardOwner();
        // An empty first argument still reads the owner file, and the owner fields come back
        // decoded as text.
        assertEquals(0, Host.offMain(() -> service.readCardOwner("", owner)).getServiceCode());
        assertEquals("张三", owner.getOwnerName());
        assertEquals("320100199001010011", owner.getOwnerLicenseNumber());
    }

    @Test
    public void sendCommandReturnsTheAnswerUpToItsStatusWord() throws Exception {
        connect();
        assertEquals("029000", Host.offMain(() -> service.sendCommand("00A40000021001")));
        // Answers keep their status word; 00003039 inside this one is 12345, the balance given to
        // CardImage.
        assertEquals("06000030399000", Host.offMain(() -> service.sendCommand("805C000204")));
        // This selection gets null rather than an answer.
        assertNull(Host.offMain(() -> service.sendCommand("00A40000020015")));
    }

    @Test
    public void getDeviceStatusReportsBatteryAndReaderId() throws Exception {
        connect();
        DeviceStatus status = Host.offMain(() -> service.getDeviceStatus());
        assertEquals("电量正常", status.batteryStatus);
        assertEquals("ARTC20160001", status.cardInfo);
        assertEquals("84:DD:20:EB:C0:01", status.deviceAddress);
        reader.status = 0;
        // Setting the reader's status field to 0 makes the next call report the low-battery text,
        // so the status is read anew each time.
        assertEquals("低电", Host.offMain(() -> service.getDeviceStatus()).batteryStatus);
    }

    @Test
    public void disconnectDeviceDropsTheLink() throws Exception {
        connect();
        assertEquals(0, Host.offMain(() -> service.disconnectDevice()).getServiceCode());
        // This package's enum spells the state DIS_CONNECTED.
        assertEquals(ConnectStatus.DIS_CONNECTED, service.getConnectStatus());
    }

    @Test
    public void callsBeforeOpenFail() {
        ReaderService idle = new ReaderService(RuntimeEnvironment.getApplication());
        // Before open, connect gives -1, the state stays CONNECT_IDLE and getDeviceStatus gives
        // null.
        assertEquals(-1, idle.connectDevice().getServiceCode());
        assertEquals(ConnectStatus.CONNECT_IDLE, idle.getConnectStatus());
        assertNull(idle.getDeviceStatus());
    }
}
