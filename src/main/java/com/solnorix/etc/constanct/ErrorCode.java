/*
 * Maps server error code strings to known error kinds with a default message, using UNKNOWN for
 * codes that match no constant. The two-argument lookup can replace the message of the constant it
 * finds, and that change applies to every later use of that constant.
 */
package com.solnorix.etc.constanct;

import android.text.TextUtils;

/**
 * 错误码定义
 */
public enum ErrorCode {

    /**
     * 订单已经生成，请查看充值信息
     */
    EXISTS_ORDER("20010016", "该订单已经生成，请查看充值记录"),

    /**
     * ETC设备已经锁定
     */
    LOCKED_DEVICE("20010032", "ETC设备已经锁定"),

    /**
     * 手续费变更,重新获取
     */
    FEE_CHANGE("21012302", "手续费变更,重新获取"),

    /**
     * 未知错误
     */
    UNKNOWN("", "未知错误");
    /**
     * Non-final and changed through the setters, so the values of these fields are shared by all
     * users of the enum constant.
     */
    private String mCode;
    private String mMessage;

    public String getmCode() {
        return mCode;
    }

    public String getmMessage() {
        return mMessage;
    }

    ErrorCode(String code, String message) {
        mCode = code;
        mMessage = message;
    }

    public void setmCode(String mCode) {
        this.mCode = mCode;
    }

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    /**
     * 根据错误码获取对应定义错误类型，找不到对应的错误码返回ErrorCode.UNKNOWN
     *
     * @param code 错误码
     * @return 错误类型
     */
    public static ErrorCode fromCode(String code) {
        // Searches constants in declaration order and returns the first whose code equals the
        // argument; a null code matches none and yields UNKNOWN.
        for (ErrorCode ec : ErrorCode.values()) {
            if (ec.getmCode().equals(code)) {
                return ec;
            }
        }
        return UNKNOWN;
    }

    /**
     * Calls the single-argument lookup, then stores a non-empty message on the returned constant
     * itself, so later getmMessage calls on that constant return this text, not the default.
     */
    public static ErrorCode fromCode(String code, String message) {
        ErrorCode ec = fromCode(code);
        if (!TextUtils.isEmpty(message)) {
            ec.setmMessage(message);
        }
        return ec;
    }
}
