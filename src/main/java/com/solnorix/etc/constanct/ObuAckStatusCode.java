/*
 * Maps single status bytes from the OBU reply to a readable message, with UN_KNOWN for bytes not
 * listed. Lookup is a linear scan over the constants.
 */
package com.solnorix.etc.constanct;

/**
 * OBU发送给手机端的回复状态码
 */
public enum ObuAckStatusCode {
    OUB_ACK_CODE_81((byte) 0x81, "通信超时"),
    OUB_ACK_CODE_83((byte) 0x83, "通信超时"),
    OUB_ACK_CODE_91((byte) 0x91, "通信错误"),
    OUB_ACK_CODE_93((byte) 0x93, "数据分包错误"),
    OUB_ACK_CODE_A0((byte) 0xA0, "卡类型错误"),
    OUB_ACK_CODE_A1((byte) 0xA1, "其他错误"),
    OUB_ACK_CODE_CD((byte) 0xCD, "禁止访问"),
    OUB_ACK_CODE_CF((byte) 0xCF, "执行失败"),
    OUB_ACK_CODE_E1((byte) 0xE1, "比较错误(验签未通过)"),
    OUB_ACK_CODE_E2((byte) 0xE2, "不支持的命令/无效命令"),
    OUB_ACK_CODE_E3((byte) 0xE3, "无法读取卡片,请检查ETC卡片是否插入充值宝插槽！"),
    OUB_ACK_CODE_EC((byte) 0xEC, "验证错误"),
    OUB_ACK_CODE_F0((byte) 0xF0, "收到的位数错误"),
    OUB_ACK_CODE_F5((byte) 0xF5, "收到的字节错误"),
    OUB_ACK_CODE_F6((byte) 0xF6, "BCC错误"),
    OUB_ACK_CODE_F7((byte) 0xF7, "CRC错误"),
    OUB_ACK_CODE_F8((byte) 0xF8, "FIFO溢出错误"),
    OUB_ACK_CODE_FA((byte) 0xFA, "奇偶校验错误"),
    OUB_ACK_CODE_FB((byte) 0xFB, "位冲突错误"),
    OUB_ACK_CODE_FC((byte) 0xFC, "无应答错误"),
    OUB_ACK_CODE_FD((byte) 0xFD, "访问超时"),
    OUB_ACK_CODE_FF((byte) 0xFF, "数据长度错误"),
    UN_KNOWN((byte) 0x9F, "未知错误");

    /**
     * Package-private fields; getByCode compares mCode directly.
     */
    byte mCode;
    String mMessage;

    ObuAckStatusCode(byte code, String message) {
        mCode = code;
        mMessage = message;
    }

    public byte getmCode() {
        return mCode;
    }

    public String getmMessage() {
        return mMessage;
    }

    /**
     * Bytes are compared as signed values on both sides, so casts such as (byte) 0x81 match the
     * same byte from a reply. A byte matching no constant returns UN_KNOWN, the same result as its
     * own listed code.
     */
    public static ObuAckStatusCode getByCode(byte code) {
        for (ObuAckStatusCode sc : ObuAckStatusCode.values()) {
            if (sc.mCode == code) {
                return sc;
            }
        }
        return UN_KNOWN;
    }
}
