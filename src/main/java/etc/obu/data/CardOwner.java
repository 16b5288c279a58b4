/*
 * Splits the hex text of the owner file into five fields at fixed offsets. The two text fields are
 * decoded from bytes, and the other three are kept as two-digit hex. The getters return null until
 * parseFromString has succeeded, and printData logs the current values.
 */
package etc.obu.data;

import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * 持卡人信息（0016 文件）：身份标识 1、职工标识 1、姓名 20、证件号码 32、证件类型 1 字节
 */
public class CardOwner {
    private String ownerId;
    private String staffId;
    private String ownerName;
    private String ownerLicenseNumber;
    private String ownerLicenseType;

    /**
     * @param hex the file content in hex, the status word may follow
     */
    public void parseFromString(String hex) {
        // 110 hex digits are the 55 bytes 1+1+20+32+1; shorter input leaves every field as it was.
        // Digits past 110, such as a status word, are ignored.
        if (hex == null || hex.length() < 110) {
            return;
        }
        ownerId = hex.substring(0, 2);
        staffId = hex.substring(2, 4);
        // Hex digits 4 to 44 are 40 digits, the 20 name bytes; 44 to 108 are 64 digits, the 32
        // number bytes.
        ownerName = text(hex.substring(4, 44), "GBK");
        ownerLicenseNumber = text(hex.substring(44, 108), "US-ASCII");
        ownerLicenseType = hex.substring(108, 110);
    }

    // Decodes a padded field; 0x00 and 0xFF bytes pad it
    private static String text(String hex, String charset) {
        byte[] b = new byte[hex.length() / 2];
        int n = 0;
        for (int i = 0; i < b.length; i++) {
            // A character that is not hex makes parseInt throw NumberFormatException out of
            // parseFromString.
            int v = Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            // Decoding stops at the first such byte, so any bytes after a pad byte inside the
            // field are dropped.
            if (v == 0x00 || v == 0xFF) {
                break;
            }
            b[n++] = (byte) v;
        }
        try {
            return new String(b, 0, n, charset);
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name leaves the field null instead of throwing.
            return null;
        }
    }

    public void printData() {
        Log.i("CardOwner", "ownerId=" + ownerId + ", staffId=" + staffId + ", ownerName=" + ownerName
                + ", licenseNumber=" + ownerLicenseNumber + ", licenseType=" + ownerLicenseType);
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getOwnerLicenseNumber() {
        return ownerLicenseNumber;
    }

    public String getOwnerLicenseType() {
        return ownerLicenseType;
    }
}
