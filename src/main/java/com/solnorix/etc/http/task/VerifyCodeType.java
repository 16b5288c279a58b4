package com.solnorix.etc.http.task;

/**
 * 验证码类型
 */
public enum VerifyCodeType {
    /**
     * Only the constant names are defined here, with no values attached.
     */
    REG,
    FIND_PWD,  // 找回密码
    RESET_PWD, // 设置密码
    CHANGE_MOBILE // 更换手机号
}
