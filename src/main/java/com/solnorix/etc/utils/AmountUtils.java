/*
 * Converts a yuan amount, given as any object's text, into a fen string by moving the decimal
 * point two places in the characters rather than by parsing a number. yuanToFen builds the digits
 * and then calls stripLeadingZeros, so a zero whole part and padded zeros disappear, and an
 * all-zero result falls back to "0".
 */
package com.solnorix.etc.utils;

public class AmountUtils {

    public static String yuanToFen(Object yuanText) {

        String fenText = "";

        if (null == yuanText) {
            fenText = "0";

        } else {

            String temp = yuanText.toString();
            StringBuilder rtnBuilder = new StringBuilder();
            if (null != temp && temp.trim().length() > 0 && !"null".equalsIgnoreCase(temp)) {

                int index = temp.indexOf('.');

                // Digits past the second decimal are dropped, not rounded: "12.345" keeps "34" and
                // gives "1234", "12.3" pads to "1230", and "0.05" drops its "0" whole part to give
                // "05", which stripping turns into "5".
                if (index > 0) {

                    int len = temp.length();

                    if (len == index + 1) {
                        String tempStr = temp.substring(0, index);
                        rtnBuilder.append("0".equals(tempStr) ? "" : tempStr)
                                .append("00");
                    } else if (len == index + 2) {
                        String tempStr = temp.substring(0, index);
                        rtnBuilder.append("0".equals(tempStr) ? "" : tempStr)
                                .append(temp.substring(index + 1, index + 2))
                                .append('0');
                    } else if (len == index + 3) {
                        String tempStr = temp.substring(0, index);
                        rtnBuilder.append("0".equals(tempStr) ? "" : tempStr)
                                .append(temp.substring(index + 1, index + 3));
                    } else {
                        String tempStr = temp.substring(0, index);
                        rtnBuilder.append("0".equals(tempStr) ? "" : tempStr)
                                .append(temp.substring(index + 1, index + 3));
                    }

                } else {

                    // With no point, two zeros are appended, so "12" becomes "1200".
                    rtnBuilder.append(temp).append("00");

                }

            } else {
                rtnBuilder.append('0');
            }

            // For "0" the builder holds "000", which strips to an empty string; the check below
            // then restores "0".
            fenText = stripLeadingZeros(rtnBuilder.toString());

            if (null == fenText || fenText.trim().length() <= 0 || fenText.trim().equalsIgnoreCase("null")) {
                fenText = "0";
            }

        }

        return fenText;

    }

    /**
     * Returns the text from the first character that is not '0', so "0050" gives "50"; blank,
     * "null" or all-zero input gives an empty string, and spaces or signs count as non-zero and
     * are kept.
     */
    public static String stripLeadingZeros(String targetStr) {
        String ret = "";
        if (null != targetStr && targetStr.trim().length() > 0 && !targetStr.trim().equalsIgnoreCase("null")) {
            try {
                for (int i = 0; i < targetStr.length(); i++) {
                    char c = targetStr.charAt(i);

                    if (c != '0') {
                        ret = targetStr.substring(i);
                        break;
                    }
                }
            } catch (Exception e) {
                ret = "";
            }
        } else {
            ret = "";
        }
        return ret;
    }


}
