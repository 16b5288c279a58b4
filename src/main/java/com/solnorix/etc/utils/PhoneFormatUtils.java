package com.solnorix.etc.utils;

/**
 * Turns a typed phone number into its plain digits: spaces, dashes and a leading +86 or 86 before
 * an 11-digit mobile number are dropped.
 */
public class PhoneFormatUtils {

    public static String format(String phone) {
        if (phone == null) {
            return "";
        }
        String digits = phone.replaceAll("[\\s-]", "");
        if (digits.startsWith("+")) {
            digits = digits.substring(1);
        }
        if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits;
    }

    public static String normalizePhone(String phone) {
        return format(phone);
    }
}
