/*
 * Checks mainland-style mobile numbers: exactly eleven digits that start with 1.
 */
package com.solnorix.utils.validator;

import java.util.regex.Pattern;

/**
 * 手机号校验：1 开头的 11 位数字
 */
public final class PhoneValidator {
    /**
     * "13800000000" matches; "+8613800000000", "1380000000" and "138 0000 0000" do not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private PhoneValidator() {
    }

    public static boolean isValid(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isMobile(String phone) {
        // Same result as isValid.
        return isValid(phone);
    }
}
