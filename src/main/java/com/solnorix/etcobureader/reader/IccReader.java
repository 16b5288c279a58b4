/*
 * Drives the terminal's contact slot through one IccManager. OpenDevice and OpenCard both open the
 * manager, and OpenCard then needs a card detected and activated before it returns. Both apdu
 * forms end in PiccReader.check, so status handling matches the contactless reader.
 */
package com.solnorix.etcobureader.reader;

import android.device.IccManager;

import com.tdw.gz.hcb.CardReaderDevice;
import com.tidewater.util.SimpleUtils;

import java.util.Arrays;
import java.util.Map;

/**
 * The POS terminal's contact (IC slot) reader as a card reader. OpenCard powers the card up and
 * returns its answer to reset; apdu works as in PiccReader.
 */
public class IccReader implements CardReaderDevice {
    private final IccManager manager = new IccManager();

    @Override
    public void OpenDevice(Map<String, Object> config) throws Exception {
        manager.open((byte) 0, (byte) 1, (byte) 1);
    }

    @Override
    public void CloseDevice() throws Exception {
        manager.close();
    }

    @Override
    public byte[] OpenCard() throws Exception {
        manager.open((byte) 0, (byte) 1, (byte) 1);
        // Only a detect result of 0 counts as a card present; any other value is read as an empty
        // slot.
        if (manager.detect() != 0) {
            throw new Exception("no card in the slot");
        }
        // activate fills this 64-byte buffer and returns the length it used, and only that many
        // bytes are handed back.
        byte[] atr = new byte[64];
        int len = manager.activate(atr);
        if (len <= 0) {
            throw new Exception("card does not answer");
        }
        return Arrays.copyOf(atr, len);
    }

    @Override
    public void CloseCard() throws Exception {
        manager.close();
    }

    @Override
    public byte[] apdu(byte[] data) throws Exception {
        byte[] out = new byte[512];
        byte[] sw = new byte[2];
        // A 512-byte reply buffer and a 2-byte status word; check trims the reply and throws
        // unless the status is 9000.
        return PiccReader.check(manager.apduTransmit(data, data.length, out, sw), out, sw);
    }

    @Override
    public byte[] apdu(String data) throws Exception {
        return apdu(SimpleUtils.hex2bytes(data));
    }
}
