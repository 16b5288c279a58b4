package com.solnorix.etcobureader.reader;

import android.content.Context;

import com.elterio.service.ObuInterface;
import com.tdw.gz.hcb.CardReaderDevice;
import com.tidewater.util.SimpleUtils;
import com.solnorix.etcobureader.utils.EtcObuConfiguration;

import etc.obu.service.ObuManager;

/**
 * A Bluetooth OBU used as the card reader of the card clients. Subclasses wrap one vendor SDK;
 * this base holds what they share: serial number, firmware version, the device authentication
 * result and the reporting hooks.
 */
public abstract class ObuReader implements CardReaderDevice {
    protected Context context;
    protected String sn = "";
    protected String version = "";
    protected ObuInterface mObuInterface;
    protected ObuManager mObuManager;
    /** Result of the last device authentication; 0 is passed. */
    protected int authCode = 0;
    protected String mAuthErr = "";
    protected String mYmmDevKey;
    protected String mYmmRandom;
    protected String mYmmMac;

    ObuReader(Context context) {
        this.context = context;
    }

    /** Authenticates the device; readers without a device check pass. */
    public int intAuthDev() {
        authCode = 0;
        return authCode;
    }

    public String getAuthErr() {
        return mAuthErr;
    }

    public boolean isYueTongDevice() {
        return false;
    }

    /** Whether read0018 reads the transaction records in one device call. */
    public boolean read0018ByFun() {
        return false;
    }

    public byte[] read0018(int count, String pin) throws Exception {
        throw new UnsupportedOperationException("read0018");
    }

    public byte[] read0016(String pin) throws Exception {
        throw new UnsupportedOperationException("read0016");
    }

    public String getMac(String loadmac1, String ckey, int money, String type, String overloadDate) {
        return "";
    }

    public String getTac() {
        return "";
    }

    public boolean checkDevice() {
        return false;
    }

    public int loadCreditWriteCard(String data) throws Exception {
        return -1;
    }

    public void resetCard() throws Exception {
        OpenCard();
    }

    public abstract String getSnNumber();

    public abstract String getBattery();

    protected void reportData(String data, String type, String tag, int code) {
        EtcObuConfiguration.getObuConfigInstance().reportDataObu(tag, type, data, code);
    }

    protected void trackEvent(String eventId, String key, String value, Object paramValue) {
        EtcObuConfiguration.getObuConfigInstance().trackEventObu(eventId, key, value, paramValue);
    }

    /** The hex text left-padded with 0 (or cut) to len digits, as len/2 bytes; null gives zeros. */
    protected byte[] getLenString(String hex, int len) {
        StringBuilder sb = new StringBuilder(hex == null ? "" : hex);
        while (sb.length() < len) {
            sb.insert(0, '0');
        }
        return SimpleUtils.hex2bytes(sb.substring(sb.length() - len));
    }

    /** Whether a 0015 file belongs to a Shandong (Lutong) card, network 3701 or 3702. */
    protected boolean isQiluCard(byte[] f0015) {
        if (f0015 == null || f0015.length < 12) {
            return false;
        }
        String netNo = SimpleUtils.bytes2hex(new byte[]{f0015[10], f0015[11]});
        return "3701".equals(netNo) || "3702".equals(netNo);
    }

    public enum ConnectStatus {
        FAIL(-1, "连接OBU设备失败，请重试"),
        NOT_FOUND(-3, "未搜索到OBU设备，请确认设备已开启并靠近手机"),
        NOT_SUPPORT(-4, "当前手机不支持蓝牙BLE"),
        AUTH_FAIL(-5, "OBU设备认证失败"),
        AUTH_YMM_FAIL(-6, "OBU设备认证失败"),
        NEED_CHOOSE_OBU_TYPE(-7, "请先选择OBU设备类型");

        private final int code;
        private String message;

        ConnectStatus(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /** The status of an SDK connect code; codes without their own status read as FAIL. */
        public static ConnectStatus getByCode(int code) {
            for (ConnectStatus status : values()) {
                if (status.code == code) {
                    return status;
                }
            }
            return FAIL;
        }
    }
}
