/*
 * Drives the contactless field through one PiccManager. It also hosts check, the reply handling
 * that IccReader reuses, so both POS readers report status the same way. OpenDevice and OpenCard
 * both open the manager; CloseDevice and CloseCard both close it.
 */
package com.solnorix.etcobureader.reader;

import android.device.PiccManager;

import com.tdw.gz.hcb.CardReaderDevice;
import com.tdw.utils.ApduException;
import com.tidewater.util.SimpleUtils;

import java.util.Arrays;
import java.util.Map;

/**
 * The POS terminal's contactless (NFC) reader as a card reader. OpenCard polls and selects the
 * card and returns its UID; apdu returns the response data and throws ApduException with the
 * status word for anything but 9000.
 */
public class PiccReader implements CardReaderDevice {
    private final PiccManager manager = new PiccManager();

    @Override
    public void OpenDevice(Map<String, Object> config) throws Exception {
        manager.open();
    }

    @Override
    public void CloseDevice() throws Exception {
        manager.close();
    }

    @Override
    public byte[] OpenCard() throws Exception {
        manager.open();
        byte[] atqa = new byte[2];
        byte[] uid = new byte[14];
        // request writes up to 14 UID bytes and returns how many; the ATQA buffer is not read
        // afterwards.
        int len = manager.request(atqa, uid);
        // A card counts as present only if both request and anticollision return positive values.
        if (len <= 0 || manager.antisel(new byte[10], new byte[]{1}) <= 0) {
            throw new Exception("no card in the field");
        }
        return Arrays.copyOf(uid, len);
    }

    @Override
    public void CloseCard() throws Exception {
        manager.close();
    }

    @Override
    public byte[] apdu(byte[] data) throws Exception {
        byte[] out = new byte[512];
        byte[] sw = new byte[2];
        return PiccReader.check(manager.apduTransmit(data, data.length, out, sw), out, sw);
    }

    @Override
    public byte[] apdu(String data) throws Exception {
        return apdu(SimpleUtils.hex2bytes(data));
    }

    /**
     * A negative length throws before the status is read. With status 90 00 and len 3, the first
     * three bytes of out are returned.
     */
    static byte[] check(int len, byte[] out, byte[] sw) throws Exception {
        if (len < 0) {
            throw new Exception("card not opened");
        }
        String status = SimpleUtils.bytes2hex(sw);
        if (!"9000".equals(status)) {
            throw new ApduException(status);
        }
        return Arrays.copyOf(out, len);
    }
}
