/*
 * Groups the hardware protocol's numeric codes as enums that carry their wire values, plus the
 * command ids as decimal strings.
 */
package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.common;

/**
 * 微信硬件协议的枚举
 */
public class WxEm {

    /** 已知命令号（十进制） */
    public static final String[] CMD_IDS = {"0", "10001", "10002", "10003", "20001", "20002", "20003", "30001", "30002", "30003", "29999"};

    /**
     * Codes above 255, such as 30003, need both command bytes of the header.
     */
    public enum EmCmdID {
        ECI_NONE(0), ECI_REQ_AUTH(10001), ECI_REQ_SEND_DATA(10002), ECI_REQ_INIT(10003),
        ECI_RESP_AUTH(20001), ECI_RESP_SEND_DATA(20002), ECI_RESP_INIT(20003),
        ECI_PUSH_RECV_DATA(30001), ECI_PUSH_SWITCH_VIEW(30002), ECI_PUSH_SWITCH_BACKGROUND(30003),
        ECI_ERR_DECODE(29999);

        private final int code;

        EmCmdID(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Code 0 is the default data type of PushDataRequest.
     */
    public enum EmDeviceDataType {
        EDDT_manufatureSvr(0), EDDT_wxWristBand(1), EDDT_wxDeviceHtmlChatView(10001);

        private final int code;

        EmDeviceDataType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum EmAuthMethod {
        EAM_md5(1), EAM_macNoEncrypt(2);

        private final int encrypt;

        EmAuthMethod(int encrypt) {
            this.encrypt = encrypt;
        }

        public int getEncrypt() {
            return encrypt;
        }
    }

    /**
     * The codes are the powers of two from 1 to 64, so several can be ORed into one byte mask; 64
     * still fits a signed byte.
     */
    public enum EmInitRespFieldFilter {
        EIRFF_userNickName(1), EIRFF_platformType(2), EIRFF_model(4), EIRFF_os(8),
        EIRFF_time(16), EIRFF_timeZone(32), EIRFF_timeString(64);

        private final byte code;

        EmInitRespFieldFilter(int code) {
            this.code = (byte) code;
        }

        public byte getCode() {
            return code;
        }
    }

    /**
     * InitResponse.setScence writes this code as varint field 5.
     */
    public enum EmInitScence {
        EIS_deviceChat(1), EIS_autoSync(2);

        private final int code;

        EmInitScence(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * InitResponse.setPlatformType writes this code as varint field 12.
     */
    public enum EmPlatformType {
        EPT_ios(1), EPT_andriod(2), EPT_wp(3), EPT_s60v3(4), EPT_s60v5(5), EPT_s40(6), EPT_bb(7);

        private final int code;

        EmPlatformType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
