/*
 * Null-tolerant string checks: emptiness, blank, all-digits and whitespace removal.
 */
package com.solnorix.utils.text;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Null and "" are both empty, but " " is not; isBlank handles whitespace.
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean notEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /**
     * True for null, empty or whitespace only.
     */
    public static boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            // The first non-whitespace character ends the scan. Only an all-whitespace, empty or
            // null value returns true.
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean notBlank(CharSequence s) {
        return !isBlank(s);
    }

    /**
     * True when s is non-empty and made of digits only.
     */
    public static boolean isNumeric(CharSequence s) {
        // Null and "" are not numeric, even though the loop would pass them.
        if (isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            // Character.isDigit also accepts non-ASCII Unicode digits, not only 0-9, and a sign or
            // decimal point fails.
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String removeWhitespace(String s) {
        if (isEmpty(s)) {
            // Null and "" are returned as they are, so null comes back null.
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // "a b\tc\n" becomes "abc", and any Java whitespace is removed.
            if (!Character.isWhitespace(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
