/*
 * setData decodes the hex into bytes and cuts fixed fields from them. The two flag bytes are kept
 * as hex. The name in bytes 2–21 is GBK and the ID number in bytes 22–53 is ASCII, each ending at
 * the first zero byte. The ID type comes from byte 54 as hex. Input shorter than 55 bytes throws.
 */
package com.dalviza.blecardsdk.libaries.card_service.bean;

import java.nio.charset.Charset;

/**
 * 0016 文件（持卡人信息，55 字节）
 */
public class CardData {
    private String ownerFlag;
    private String staffFlag;
    private String ownerName;
    private String ownerIdNumber;
    private String ownerIdType;

    /** 读出的文件（hex，可带状态字） */
    public void setData(String data) {
        byte[] b = new byte[data.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
        }
        ownerFlag = data.substring(0, 2);
        staffFlag = data.substring(2, 4);
        ownerName = text(b, 2, 20, Charset.forName("GBK"));
        ownerIdNumber = text(b, 22, 32, Charset.forName("US-ASCII"));
        ownerIdType = data.substring(108, 110);
    }

    private static String text(byte[] b, int pos, int len, Charset charset) {
        // Counts bytes up to the first zero or len; e.g. a zero at offset 6 of the name field
        // decodes just 6 bytes.
        int n = 0;
        while (n < len && b[pos + n] != 0) {
            n++;
        }
        return new String(b, pos, n, charset);
    }

    public String getOwnerFlag() {
        return ownerFlag;
    }

    public String getStaffFlag() {
        return staffFlag;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getOwnerIdNumber() {
        return ownerIdNumber;
    }

    public String getOwnerIdType() {
        return ownerIdType;
    }
}
