/*
 * Presents card file 0015 through one set of getters. The bytes are parsed with File_0015 when the
 * current channel's net number matches GUI_ZHOU and with CardInfo otherwise. The channel is
 * checked at construction and on every call, so it must stay the same while the container is in
 * use.
 */
package com.solnorix.etc.utils;

import com.tdw.card.gz.File_0015;
import com.tidewater.util.SimpleUtils;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etc.shanxi.CardInfo;

public class File0015Container {
    public File_0015 file0015;

    public CardInfo shanxiFile0015;

    public File0015Container(byte[] data) throws Exception{
        if (isGuiZhou0015()) {
            file0015 = new File_0015(data);
        } else {
            shanxiFile0015 = new CardInfo(data);
        }
    }

    /**
     * On the CardInfo side, each getter reads a field whose name differs from the getter's, e.g.
     * getIssueId returns getCardId and getNetNo returns getCardType. Callers get whatever that
     * field holds.
     */
    public byte[] getIssueId() {
        return isGuiZhou0015() ? file0015.getIssueID() : shanxiFile0015.getCardId();
    }

    public byte getCardType() {
        return isGuiZhou0015() ? file0015.getCardType() : shanxiFile0015.getVersion();
    }

    public byte getVersion() {
        return isGuiZhou0015() ? file0015.getVersion() : shanxiFile0015.getDataFormat();
    }

    public byte[] getNetNo() {
        return isGuiZhou0015() ? file0015.getNetNo() : shanxiFile0015.getCardType();
    }

    public String getCardNo() {
        return isGuiZhou0015() ? file0015.getCardNo() : shanxiFile0015.getTag();
    }

    public String getEffDate() {
        return isGuiZhou0015() ? file0015.getEffDate() : shanxiFile0015.getProvinceCode();
    }

    public String getExpDate() {
        return isGuiZhou0015() ? file0015.getExpDate() : shanxiFile0015.getDistrictCode();
    }

    public String getLicenseNo() {
        return isGuiZhou0015() ? file0015.getLicenseNo() : shanxiFile0015.getPlateNumber();
    }

    public byte getUserType() {
        return isGuiZhou0015() ? file0015.getUserType() : shanxiFile0015.getStatus();
    }

    public String getLiColor() {
        return isGuiZhou0015() ? String.valueOf(file0015.getLiColor()) : shanxiFile0015.getCategory();
    }

    public String getVeType() {
        if (isGuiZhou0015()) {
            return file0015.getVeType();
        } else {
            try {
                // The sub-category is a hex string, and only its first decoded byte is used,
                // printed as a signed decimal: 0x1A gives "26" and 0xFF gives "-1".
                byte[] ve = SimpleUtils.hex2bytes(shanxiFile0015.getSubCategory());
                if (ve.length > 0) {
                    return String.valueOf(ve[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Reached when decoding throws or yields no bytes, so callers get an empty string rather
        // than null.
        return "";
    }

    private boolean isGuiZhou0015() {
        return CardHandleClient.EtcChannel.GUI_ZHOU.getNetNo().equals(CardHandleClient.getChannel().getNetNo());
    }
}
