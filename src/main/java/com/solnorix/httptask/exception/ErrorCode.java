/*
 * Names the server's known business errors as constants. fromCode maps a code from an answer to a
 * new ErrorCode with the right message, and errors compare by code alone. Code and message can be
 * changed after creation, which also changes equality and hash.
 */
package com.solnorix.httptask.exception;

import android.text.TextUtils;

/**
 * A business error of the server: its code and message. Two error codes are equal when their codes
 * are, so a code parsed from an answer finds the handler registered for the constant.
 */
public class ErrorCode {
    public static final ErrorCode UNKNOWN = new ErrorCode("UNKNOWN", "未知错误");
    public static final ErrorCode UNKNOWN_ERROR = new ErrorCode("-1", "未知错误");
    public static final ErrorCode UNKOWN_ERROR_CODE = new ErrorCode("UNKOWN_ERROR_CODE", "未知错误码");
    public static final ErrorCode INTERNAL_ERROR = new ErrorCode("INTERNAL_ERROR", "服务器内部错误");
    public static final ErrorCode INVALID_PARAMETERS = new ErrorCode("INVALID_PARAMETERS", "参数错误");
    public static final ErrorCode SYSTEM_INVALID_PARAM = new ErrorCode("SYSTEM_INVALID_PARAM", "系统参数错误");
    public static final ErrorCode NOT_AUTHENTICATED = new ErrorCode("NOT_AUTHENTICATED", "登录已失效，请重新登录");
    public static final ErrorCode ACCESS_DENIED = new ErrorCode("ACCESS_DENIED", "没有访问权限");
    public static final ErrorCode SERVICE_EXPIRED = new ErrorCode("SERVICE_EXPIRED", "服务已过期");
    /**
     * Its message keeps a %s placeholder unfilled, and fromCode hands it on as it is.
     */
    public static final ErrorCode UNAUTHORIZED_DEVICE = new ErrorCode("UNAUTHORIZED_DEVICE", "设备未授权，请联系客服%s");
    public static final ErrorCode USER_NOT_EXIST = new ErrorCode("USER_NOT_EXIST", "用户不存在");
    public static final ErrorCode SESSION_ACCESS_DENIED = new ErrorCode("SESSION_ACCESS_DENIED", "会话被拒绝");
    public static final ErrorCode SESSION_BAD_PASSWORD = new ErrorCode("SESSION_BAD_PASSWORD", "密码错误");
    public static final ErrorCode SESSION_EXPIRED = new ErrorCode("SESSION_EXPIRED", "登录已过期");
    public static final ErrorCode ETC_DEVICE_LOCKED = new ErrorCode("20010032", "设备已锁定");
    public static final ErrorCode COUPON_NO_SPECIFIC_SCENE_COUPON = new ErrorCode("COUPON_NO_SPECIFIC_SCENE_COUPON", "没有可用的优惠券");

    /**
     * Mutable, and equals and hashCode both read it, so changing the code of an ErrorCode already
     * used as a map key or set member hides it from lookups.
     */
    private String code;
    private String message;

    public ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The error of a server answer, carrying the server's message; a blank message keeps the
     * constant's.
     */
    public static ErrorCode fromCode(String code, String message) {
        // The tasks rewrite UNKNOWN_ERROR's code and message on each error, so "-1" has its own entry.
        for (ErrorCode known : new ErrorCode[]{UNKNOWN, new ErrorCode("-1", "未知错误"), UNKOWN_ERROR_CODE, INTERNAL_ERROR, INVALID_PARAMETERS, SYSTEM_INVALID_PARAM,
                NOT_AUTHENTICATED, SESSION_EXPIRED, ACCESS_DENIED, SERVICE_EXPIRED, UNAUTHORIZED_DEVICE, USER_NOT_EXIST,
                SESSION_ACCESS_DENIED, SESSION_BAD_PASSWORD, ETC_DEVICE_LOCKED, COUPON_NO_SPECIFIC_SCENE_COUPON}) {
            // Only an exact, case-sensitive code match counts; a null code matches no entry and
            // falls through.
            if (known.code.equals(code)) {
                // A new object is returned, never the constant itself, so a caller changing it
                // leaves the shared constants intact.
                return new ErrorCode(code, TextUtils.isEmpty(message) ? known.message : message);
            }
        }
        // Unknown codes keep the server's message as given, even null: fromCode("X1", null) has a
        // null message.
        return new ErrorCode(code, message);
    }

    /**
     * Passes a null message, so a known code gets the constant's message and an unknown one gets
     * null.
     */
    public static ErrorCode fromCode(String code) {
        return fromCode(code, null);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null codes as equal, which matches hashCode's 0 for null.
        return o instanceof ErrorCode && TextUtils.equals(code, ((ErrorCode) o).code);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }

    @Override
    public String toString() {
        // Joins code and message with a colon; UNKNOWN prints "UNKNOWN:" followed by its message.
        return code + ":" + message;
    }
}
