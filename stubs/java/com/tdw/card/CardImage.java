// Stand-in for the physical ETC user card (a PBOC CPU card with the ETC application) that the
// POS readers, the OBUs and the printer-side readers of the vendor SDK stand-ins talk to. One
// card sits in the slot at a time (the Bluetooth device stand-ins of the tests, stubs/test/java/obu,
// each hold their own); it answers APDUs from its own files and purse: SELECT 3F00/1001,
// READ BINARY 0015/0016/000E, READ RECORD 0018/0019/001B, VERIFY, GET BALANCE, GET CHALLENGE,
// INITIALIZE FOR LOAD and CREDIT FOR LOAD (the balance rises, the online trace counts up and a
// 0018 record is written), UPDATE BINARY with MAC, EXTERNAL AUTHENTICATE and UPDATE RECORD.
// MAC1 and TAC are computed with the card's own keys; the MAC2 and write MACs the server issues
// are taken as they come, since the issuer's keys are not shared with the stand-in server.
package com.tdw.card;

import com.tidewater.util.BytesBuffer;
import com.tidewater.util.SimpleUtils;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CardImage {
    private static CardImage slot = new CardImage("3201", "0000000000000001", 10000, (byte) 0x40);

    public final byte[] f0015 = new byte[43];
    public final byte[] f0016 = new byte[55];
    public final byte[] f000E = new byte[70];
    public final byte[] f0019 = new byte[43];
    public final List<byte[]> records = new ArrayList<byte[]>();
    public byte[] f001B;
    public int balance;
    public int onlineTrace;
    public String pin;
    public int pinTries = 3;
    private final byte[] loadKey = SimpleUtils.hex2bytes("3F2A61C07D4E9B8813A5E6F0C2D49B71");
    private final byte[] tacKey = SimpleUtils.hex2bytes("8C1E5A3D27F9B04466D0E1A2935B7C08");
    private final SecureRandom random = new SecureRandom();

    private String df = "3F00";
    private boolean pinVerified;
    private byte[] challenge;
    private boolean externalAuth;
    private byte[] pendingLoad; // amount 4, terminal 6, session key 8

    public CardImage(String netNo, String serialHex, int balance, byte version) {
        System.arraycopy(SimpleUtils.hex2bytes(netNo + "0000" + netNo + "0000"), 0, f0015, 0, 8);
        f0015[8] = 0x16;
        f0015[9] = version;
        System.arraycopy(SimpleUtils.hex2bytes(netNo), 0, f0015, 10, 2);
        System.arraycopy(SimpleUtils.hex2bytes(serialHex), 0, f0015, 12, 8);
        System.arraycopy(SimpleUtils.hex2bytes("2020010120300101"), 0, f0015, 20, 8);
        setText(f0015, 28, 12, "\u82cfA12345");
        f0015[40] = 0x00;
        f0015[41] = 0x01;
        f0015[42] = 0x01;
        setText(f0016, 2, 20, "\u5f20\u4e09");
        setText(f0016, 22, 32, "320100199001010011");
        setText(f000E, 0, 40, "\u8fd0\u8f93\u516c\u53f8");
        f000E[40] = 1;
        setText(f000E, 41, 8, "1.5");
        this.balance = balance;
        this.pin = version >= 0x40 ? "313233343536" : "123456";
    }

    /** Puts a card into the slot (null takes it out) and returns it. */
    public static synchronized CardImage insert(CardImage card) {
        slot = card;
        return card;
    }

    public static synchronized CardImage inSlot() {
        return slot;
    }

    public String cardNo() {
        return SimpleUtils.bytes2hex(Arrays.copyOfRange(f0015, 10, 20));
    }

    /** Power-on: the session state goes back to the master file. Returns the answer to reset. */
    public synchronized byte[] reset() {
        df = "3F00";
        pinVerified = false;
        challenge = null;
        externalAuth = false;
        pendingLoad = null;
        return SimpleUtils.hex2bytes("3B6C00FF" + cardNo() + "9000");
    }

    /** Runs one command APDU and returns the response data followed by the status word. */
    public synchronized byte[] transmit(byte[] apdu) {
        try {
            return withSw(process(apdu), 0x9000);
        } catch (Sw sw) {
            return withSw(new byte[0], sw.sw);
        }
    }

    private byte[] process(byte[] apdu) throws Sw {
        if (apdu == null || apdu.length < 4) {
            throw new Sw(0x6700);
        }
        int cla = apdu[0] & 0xFF, ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
        int lc = apdu.length > 5 ? apdu[4] & 0xFF : 0;
        byte[] data = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, Math.min(apdu.length, 5 + lc)) : new byte[0];
        int le = apdu.length == 5 ? apdu[4] & 0xFF : 0;
        if (data.length != lc) {
            throw new Sw(0x6700);
        }
        // SELECT in this stub takes only the file identifiers 3F00 and 1001, ignores P1 and P2 and
        // answers with no data, while a PBOC card also selects by application name and returns the
        // file control information.
        if (cla == 0x00 && ins == 0xA4) {
            String fid = SimpleUtils.bytes2hex(data);
            if (!"3F00".equals(fid) && !"1001".equals(fid)) {
                throw new Sw(0x6A82);
            }
            df = fid;
            pinVerified = false;
            challenge = null;
            externalAuth = false;
            pendingLoad = null;
            return new byte[0];
        }
        if (cla == 0x00 && ins == 0xB0) {
            byte[] file = binaryFile(p1);
            return cut(file, (p1 & 0x80) != 0 ? p2 : 0, le);
        }
        if (cla == 0x00 && ins == 0xB2) {
            return readRecord(p1, p2 >> 3, le);
        }
        if (cla == 0x00 && ins == 0x20) {
            if (pinTries == 0) {
                throw new Sw(0x6983);
            }
            if (!pin.equalsIgnoreCase(SimpleUtils.bytes2hex(data))) {
                pinTries--;
                throw new Sw(pinTries == 0 ? 0x6983 : 0x63C0 | pinTries);
            }
            pinTries = 3;
            pinVerified = true;
            return new byte[0];
        }
        if (cla == 0x00 && ins == 0x84) {
            if (le != 4 && le != 8) {
                throw new Sw(0x6700);
            }
            challenge = new byte[le];
            random.nextBytes(challenge);
            return challenge;
        }
        // EXTERNAL AUTHENTICATE passes with any 8 data bytes once an 8-byte challenge is pending,
        // while a real card checks the cryptogram against the challenge under its external
        // authentication key and refuses one that does not match.
        if (cla == 0x00 && ins == 0x82) {
            if (challenge == null || challenge.length != 8 || data.length != 8) {
                throw new Sw(0x6985);
            }
            challenge = null;
            externalAuth = true;
            return new byte[0];
        }
        if (cla == 0x00 && ins == 0xDC) {
            if (!externalAuth || (p2 >> 3) != 0x1B) {
                throw new Sw(0x6982);
            }
            f001B = data;
            return new byte[0];
        }
        if (cla == 0x04 && ins == 0xD6) {
            byte[] file = binaryFile(p1);
            if (challenge == null || data.length < 5) {
                throw new Sw(0x6985);
            }
            challenge = null;
            if (p2 + data.length - 4 > file.length) {
                throw new Sw(0x6B00);
            }
            System.arraycopy(data, 0, file, p2, data.length - 4);
            return new byte[0];
        }
        if (cla == 0x80 && ins == 0x5C && p2 == 0x02) {
            inPurse();
            return SimpleUtils.htonl(balance);
        }
        if (cla == 0x80 && ins == 0x50 && p1 == 0x00 && p2 == 0x02) {
            return initForLoad(data);
        }
        if (cla == 0x80 && ins == 0x52) {
            return creditForLoad(data);
        }
        throw new Sw(0x6D00);
    }

    private void inPurse() throws Sw {
        if (!"1001".equals(df)) {
            throw new Sw(0x6985);
        }
    }

    private byte[] binaryFile(int p1) throws Sw {
        int sfi = (p1 & 0x80) != 0 ? p1 & 0x1F : -1;
        if (sfi == 0x16 && "3F00".equals(df)) {
            return f0016;
        }
        if (sfi == 0x15 && "1001".equals(df)) {
            return f0015;
        }
        if (sfi == 0x0E && "1001".equals(df)) {
            return f000E;
        }
        throw new Sw(0x6A82);
    }

    private byte[] readRecord(int number, int sfi, int le) throws Sw {
        inPurse();
        if (sfi == 0x19) {
            return cut(f0019, 0, le);
        }
        if (sfi == 0x1B) {
            if (f001B == null) {
                throw new Sw(0x6A83);
            }
            return cut(f001B, 0, le);
        }
        if (sfi != 0x18) {
            throw new Sw(0x6A82);
        }
        if (!pinVerified) {
            throw new Sw(0x6982);
        }
        if (number < 1 || number > records.size()) {
            throw new Sw(0x6A83);
        }
        return cut(records.get(number - 1), 0, le);
    }

    private byte[] initForLoad(byte[] data) throws Sw {
        inPurse();
        if (data.length != 11 || data[0] != 0x01) {
            throw new Sw(0x6A80);
        }
        if (!pinVerified) {
            throw new Sw(0x6982);
        }
        byte[] amount = Arrays.copyOfRange(data, 1, 5);
        byte[] terminal = Arrays.copyOfRange(data, 5, 11);
        byte[] rnd = new byte[4];
        random.nextBytes(rnd);
        byte[] trace = traceBytes();
        byte[] sessionKey = des3(loadKey, new BytesBuffer(rnd).append(trace).append(new byte[]{(byte) 0x80, 0}).getValue());
        byte[] mac1 = mac(sessionKey, new BytesBuffer(SimpleUtils.htonl(balance)).append(amount)
                .append((byte) 0x02).append(terminal).getValue());
        pendingLoad = new BytesBuffer(amount).append(terminal).append(sessionKey).getValue();
        return new BytesBuffer(SimpleUtils.htonl(balance)).append(trace).append((byte) 0x01).append((byte) 0x00)
                .append(rnd).append(mac1).getValue();
    }

    private byte[] creditForLoad(byte[] data) throws Sw {
        inPurse();
        if (pendingLoad == null) {
            throw new Sw(0x6901);
        }
        if (data.length != 11) {
            throw new Sw(0x6700);
        }
        int amount = SimpleUtils.ntohl(pendingLoad);
        byte[] terminal = Arrays.copyOfRange(pendingLoad, 4, 10);
        byte[] trace = traceBytes();
        pendingLoad = null;
        balance += amount;
        onlineTrace = (onlineTrace + 1) & 0xFFFF;
        byte[] record = new BytesBuffer(trace).append(new byte[3]).append(SimpleUtils.htonl(amount))
                .append((byte) 0x02).append(terminal).append(Arrays.copyOfRange(data, 0, 7)).getValue();
        records.add(0, record);
        while (records.size() > 50) {
            records.remove(records.size() - 1);
        }
        byte[] tacSession = new byte[8];
        for (int i = 0; i < 8; i++) {
            tacSession[i] = (byte) (tacKey[i] ^ tacKey[i + 8]);
        }
        return mac(tacSession, new BytesBuffer(SimpleUtils.htonl(balance)).append(trace)
                .append(SimpleUtils.htonl(amount)).append((byte) 0x02).append(terminal)
                .append(Arrays.copyOfRange(data, 0, 7)).getValue());
    }

    private byte[] traceBytes() {
        return new byte[]{(byte) (onlineTrace >> 8), (byte) onlineTrace};
    }

    private static byte[] cut(byte[] file, int offset, int le) throws Sw {
        if (offset > file.length) {
            throw new Sw(0x6B00);
        }
        int len = le == 0 ? file.length - offset : Math.min(le, file.length - offset);
        return Arrays.copyOfRange(file, offset, offset + len);
    }

    private static byte[] withSw(byte[] data, int sw) {
        return new BytesBuffer(data).append((byte) (sw >> 8)).append((byte) sw).getValue();
    }

    private static void setText(byte[] file, int offset, int len, String text) {
        byte[] b = text.getBytes(Charset.forName("GBK"));
        System.arraycopy(b, 0, file, offset, Math.min(len, b.length));
    }

    private static byte[] des3(byte[] key, byte[] block) {
        try {
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new BytesBuffer(key).append(key, 0, 8).getValue(), "DESede"));
            return c.doFinal(block);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** PBOC single-DES MAC: 80-padding, CBC from a zero vector, first four bytes. */
    static byte[] mac(byte[] key8, byte[] data) {
        try {
            BytesBuffer padded = new BytesBuffer(data).append((byte) 0x80);
            while (padded.length() % 8 != 0) {
                padded.append((byte) 0);
            }
            Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key8, "DES"));
            byte[] v = new byte[8];
            byte[] all = padded.getValue();
            for (int i = 0; i < all.length; i += 8) {
                for (int j = 0; j < 8; j++) {
                    v[j] ^= all[i + j];
                }
                v = c.doFinal(v);
            }
            return Arrays.copyOf(v, 4);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static class Sw extends Exception {
        final int sw;

        Sw(int sw) {
            this.sw = sw;
        }
    }
}
