/*
 * Tests BleCardApi's helpers without a device. It covers TLV request encoding with its length
 * forms, status-word extraction, frame reception through BleCommand, event frames, the send-buffer
 * limit of ProtoBleProtocol, and how BleDeviceFilter filters and orders scanned devices.
 */
package com.lannovio.bluetooth.manage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import etc.obu.data.BleDevice;

import obu.Hex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BleCardApiTest {
    private static String repeat(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(s);
        }
        return b.toString();
    }

    @Test
    public void tlvRequestLengthsUseOneTwoOrThreeBytes() {
        // One item of 01, length 07 and the seven command bytes makes 9 bytes, so the outer tag 80
        // carries length 09.
        assertEquals("80090107" + "00A40000021001",
                Hex.string(BleCardApi.buildTlvRequest(1, new String[]{"00A40000021001"}), 0, 11));
        byte[] mid = BleCardApi.buildTlvRequest(1, new String[]{repeat("00", 130)});
        // A 130-byte item needs the one-extra-byte form 81 82; the item is then 3 + 130 = 133
        // bytes, written outside as 81 85.
        assertArrayEquals(new byte[]{(byte) 0x80, (byte) 0x81, (byte) 0x85, 0x01, (byte) 0x81, (byte) 0x82},
                Arrays.copyOf(mid, 6));
        byte[] big = BleCardApi.buildTlvRequest(1, new String[]{repeat("00", 300)});
        // 300 = 0x012C needs the two-byte form 82 01 2C, so the item is 4 + 300 = 304 = 0x0130
        // bytes.
        assertEquals("80820130" + "0182012C", Hex.string(big, 0, 8));
        // A 400-byte command yields null instead of an encoding.
        assertNull(BleCardApi.buildTlvRequest(1, new String[]{repeat("00", 400)}));
    }

    @Test
    public void statusWordIsReadFromTheEndOfEachResponse() {
        assertEquals(0x9000, BleCardApi.parseResponseSw(2, new String[]{"00009000", "1234569000"}));
        // The first answer's 6A82 is returned although the second ends in 9000.
        assertEquals(0x6A82, BleCardApi.parseResponseSw(2, new String[]{"6A82", "9000"}));
        // An answer of three hex digits is too short for a status word and yields 1.
        assertEquals(0x01, BleCardApi.parseResponseSw(1, new String[]{"900"}));
    }

    @Test
    public void responseFramePayloadFollowsItsLengthByte() {
        BleCommand.resetTransport();
        byte[] frame = {0x33, (byte) 0x80, 3, (byte) 0xB0, 0x00, 0x01, 0};
        // The check byte is the XOR of every byte after the 33 head: 0x80 ^ 0x03 ^ 0xB0 ^ 0x00 ^
        // 0x01 = 0x32.
        frame[6] = (byte) (frame[1] ^ frame[2] ^ frame[3] ^ frame[4] ^ frame[5]);
        BleCommand.pushBytes(frame, 0, frame.length);
        byte[] payload = new byte[8];
        // The return is the payload length, and the payload is copied from just after the length
        // byte.
        assertEquals(3, BleCommand.receiveFrame((byte) 0, payload));
        assertArrayEquals(new byte[]{(byte) 0xB0, 0x00, 0x01}, Arrays.copyOf(payload, 3));
    }

    @Test
    public void cardEventFrameIsReportedAsAnEventNotAsData() {
        byte mode = BleCardApi.readerMode;
        // readerMode is static, so the old value is saved here and restored in finally for other
        // tests.
        BleCardApi.readerMode = 4;
        try {
            // A 16-byte frame, as its length 0010 declares, with command 2712 and a six-byte field
            // 2 holding a 33-headed frame.
            byte[] frame = {(byte) 0xFE, 1, 0, 16, 0x27, 0x12, 0, 0, 0x12, 6, 0x33, (byte) 0x80, 2, (byte) 0xB4, 2, 0};
            assertEquals(3, BleCardApi.receiveData(frame));
        } finally {
            BleCardApi.readerMode = mode;
        }
    }

    @Test
    public void aFrameLongerThanTheSendBufferIsRefused() {
        assertFalse(ProtoBleProtocol.sendFrame(new byte[600]));
    }

    @Test
    public void deviceListKeepsMatchingNamesStrongestFirst() {
        BleDeviceFilter filter = new BleDeviceFilter();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String[][] seen = {{"00:00:00:00:00:01", "JY000002", "-80"}, {"00:00:00:00:00:02", "PHONE", "-30"},
                {"00:00:00:00:00:03", "GV_BT_WX-9", "-40"}};
        for (String[] d : seen) {
            BluetoothDevice device = adapter.getRemoteDevice(d[0]);
            shadowOf(device).setName(d[1]);
            filter.updateDeviceRssi(device, Integer.parseInt(d[2]));
        }
        List<BleDevice> list = new ArrayList<>();
        assertTrue(filter.loadDeviceList(list));
        // PHONE is dropped despite the strongest signal, and the two kept devices come back
        // ordered by RSSI, -40 before -80.
        assertEquals(2, list.size());
        assertEquals("GV_BT_WX-9", list.get(0).getName());
        assertEquals("JY000002", list.get(1).getName());
    }
}
