package obu;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ETC user card held by an OBU (a device, not rebuilt): its files 0015 (issue
 * data), 0016 (owner), the records of 0018 and the purse balance. It answers the APDUs the card
 * code sends, from this image.
 */
public class CardImage {
    public boolean present = true;
    public int balance;
    public String pin = "123456";
    final byte[] issue = new byte[43];
    final byte[] owner = new byte[55];
    final List<byte[]> records = new ArrayList<>();
    private String selected = "3F00";
    private boolean pinVerified;

    /**
     * @param cardNo 20 hex digits: network id and card number
     * @param plate plate number, at most 12 bytes in GBK
     */
    public CardImage(String cardNo, int balance, String plate, String ownerName) {
        this.balance = balance;
        byte[] issuer = "GDETC".getBytes(Charset.forName("US-ASCII"));
        System.arraycopy(issuer, 0, issue, 0, issuer.length);
        issue[8] = 0x17;                    // card type
        issue[9] = 0x40;                    // version
        put(issue, 10, Hex.bytes(cardNo));
        put(issue, 20, Hex.bytes("20200101"));
        put(issue, 24, Hex.bytes("20300101"));
        put(issue, 28, plate.getBytes(Charset.forName("GBK")));
        issue[40] = 0x00;                   // user type
        issue[41] = 0x01;                   // plate colour
        issue[42] = 0x01;                   // vehicle type
        owner[0] = 0x00;
        owner[1] = 0x00;
        put(owner, 2, ownerName.getBytes(Charset.forName("GBK")));
        put(owner, 22, "440101199001011234".getBytes(Charset.forName("US-ASCII")));
        owner[54] = 0x00;
    }

    private static void put(byte[] dst, int pos, byte[] src) {
        System.arraycopy(src, 0, dst, pos, src.length);
    }

    /** Adds the newest record: online serial, amount in cents, type, terminal (12 hex), yyyyMMddHHmmss. */
    public void addRecord(int onlineSn, int amount, int type, String terminal, String dateTime) {
        byte[] r = new byte[23];
        r[0] = (byte) (onlineSn >> 8);
        r[1] = (byte) onlineSn;
        for (int i = 0; i < 4; i++) {
            r[5 + i] = (byte) (amount >> (24 - 8 * i));
        }
        r[9] = (byte) type;
        put(r, 10, Hex.bytes(terminal));
        put(r, 16, Hex.bytes(dateTime));
        records.add(0, r);
    }

    /** The answer to one command APDU: data followed by SW1 SW2. */
    public byte[] apdu(byte[] c) {
        if (c.length < 4) {
            return sw(0x6700);
        }
        int cla = c[0] & 0xFF, ins = c[1] & 0xFF, p1 = c[2] & 0xFF, p2 = c[3] & 0xFF;
        int p3 = c.length > 4 ? c[4] & 0xFF : 0;
        if (cla == 0x00 && ins == 0xA4) {
            String fid = Hex.string(c, 5, 2);
            if (!fid.equals("3F00") && !fid.equals("1001")) {
                return sw(0x6A82);
            }
            selected = fid;
            pinVerified = false;
            return sw(0x9000);
        }
        if (cla == 0x00 && ins == 0xB0 && (p1 & 0x80) != 0) {
            int sfi = p1 & 0x1F;
            byte[] file = sfi == 0x15 && selected.equals("1001") ? issue
                    : sfi == 0x16 && selected.equals("3F00") ? owner : null;
            if (file == null) {
                return sw(0x6A82);
            }
            int n = p3 == 0 || p3 > file.length - p2 ? file.length - p2 : p3;
            return data(file, p2, n);
        }
        if (cla == 0x00 && ins == 0x20) {
            if (!Hex.string(c, 5, p3).equals(pin)) {
                return sw(0x63C2);
            }
            pinVerified = true;
            return sw(0x9000);
        }
        if (cla == 0x00 && ins == 0xB2 && (p2 >> 3) == 0x18) {
            if (!selected.equals("1001")) {
                return sw(0x6A82);
            }
            if (!pinVerified) {
                return sw(0x6982);
            }
            if (p1 < 1 || p1 > records.size()) {
                return sw(0x6A83);
            }
            return data(records.get(p1 - 1), 0, 23);
        }
        if (cla == 0x80 && ins == 0x5C) {
            if (!selected.equals("1001")) {
                return sw(0x6985);
            }
            byte[] b = new byte[4];
            for (int i = 0; i < 4; i++) {
                b[i] = (byte) (balance >> (24 - 8 * i));
            }
            return data(b, 0, 4);
        }
        return sw(0x6D00);
    }

    private static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }

    private static byte[] data(byte[] src, int pos, int n) {
        byte[] r = new byte[n + 2];
        System.arraycopy(src, pos, r, 0, n);
        r[n] = (byte) 0x90;
        return r;
    }
}
