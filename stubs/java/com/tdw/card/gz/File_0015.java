// Stand-in for the card vendor SDK's com.tdw.card.gz.File_0015 (not served by any registry): the
// 43-byte card issue file: issuer 8, card type 1, version 1, network number 2, card number 8,
// start date 4, end date 4, plate 12 (GBK), user type 1, plate colour 1, vehicle class 1.
package com.tdw.card.gz;

import com.tidewater.util.BytesBuffer;
import com.tidewater.util.SimpleUtils;

import java.nio.charset.Charset;

public class File_0015 {
    private final BytesBuffer bb;

    public File_0015(byte[] data) throws Exception {
        if (data == null || data.length < 43) {
            throw new Exception("0015 file too short");
        }
        bb = new BytesBuffer(data);
    }

    public byte[] getIssueID() {
        return bb.getValueN(0, 8);
    }

    public byte getCardType() {
        return bb.getByteAt(8);
    }

    public byte getVersion() {
        return bb.getByteAt(9);
    }

    public byte[] getNetNo() {
        return bb.getValueN(10, 2);
    }

    public String getCardNo() {
        return SimpleUtils.bytes2hex(bb.getValueN(12, 8));
    }

    public String getEffDate() {
        return SimpleUtils.bytes2hex(bb.getValueN(20, 4));
    }

    public String getExpDate() {
        return SimpleUtils.bytes2hex(bb.getValueN(24, 4));
    }

    public String getLicenseNo() {
        return new String(bb.getValueN(28, 12), Charset.forName("GBK")).trim();
    }

    public byte getUserType() {
        return bb.getByteAt(40);
    }

    public byte getLiColor() {
        return bb.getByteAt(41);
    }

    public String getVeType() {
        return String.valueOf(bb.getByteAt(42));
    }
}
