/*
 * Validates resident ID numbers. A 15-digit number is first upgraded to 18 characters, and the
 * result must then pass the length, check-digit, province-prefix and birth-date checks. The check
 * digit comes from a weighted sum of the first 17 digits modulo 11, mapped through a lookup table,
 * with remainder 2 giving "X". The helpers are public and can be called alone, but several expect
 * an 18-character input and can throw on shorter strings.
 */
package com.solnorix.etc.utils;

import com.solnorix.utils.text.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IdCardValidator2 {

    /**
     * Only its keys are read here, as the set of accepted two-digit prefixes. It is filled once in
     * the static block.
     */
    private static final Map<String, String> provinceNames = new ConcurrentHashMap<>();

    static {
        provinceNames.put("11", "北京");
        provinceNames.put("12", "天津");
        provinceNames.put("13", "河北");
        provinceNames.put("14", "山西");
        provinceNames.put("15", "内蒙古");
        provinceNames.put("21", "辽宁");
        provinceNames.put("22", "吉林");
        provinceNames.put("23", "黑龙江");
        provinceNames.put("31", "上海");
        provinceNames.put("32", "江苏");
        provinceNames.put("33", "浙江");
        provinceNames.put("34", "安徽");
        provinceNames.put("35", "福建");
        provinceNames.put("36", "江西");
        provinceNames.put("37", "山东");
        provinceNames.put("41", "河南");
        provinceNames.put("42", "湖北");
        provinceNames.put("43", "湖南");
        provinceNames.put("44", "广东");
        provinceNames.put("45", "广西");
        provinceNames.put("46", "海南");
        provinceNames.put("50", "重庆");
        provinceNames.put("51", "四川");
        provinceNames.put("52", "贵州");
        provinceNames.put("53", "云南");
        provinceNames.put("54", "西藏");
        provinceNames.put("61", "陕西");
        provinceNames.put("62", "甘肃");
        provinceNames.put("63", "青海");
        provinceNames.put("64", "宁夏");
        provinceNames.put("65", "新疆");
        provinceNames.put("71", "台湾");
        provinceNames.put("81", "香港");
        provinceNames.put("82", "澳门");
        provinceNames.put("91", "国外");
    }

    public static boolean isValidIdNumber(String idNumber) {
        boolean retValue = false;
        if (!StringUtils.isBlank(idNumber)) {
            // Upgrading first lets a 15-digit input be checked with the same 18-character rules.
            String id18 = upgradeTo18Digits(idNumber);
            // The length test runs first, and && stops there for other lengths. Since any 15-digit
            // input was already upgraded, the later substring calls only ever see 18 characters.
            if (hasValidLength(id18)
                    && hasValidCheckDigit(id18)
                    && hasValidProvinceCode(id18)
                    && hasValidBirthDate(id18)) {
                retValue = true;
            }
        }
        return retValue;
    }

    public static String upgradeTo18Digits(String idNumber) {
        // 如果传入的id是15位的，则升级为18位
        if (idNumber.length() == 15) {
            // The century "19" is inserted after the six-digit region prefix, giving 17
            // characters, and the computed check digit is appended.
            String id17 = idNumber.substring(0, 6) + "19" + idNumber.substring(6, 15);
            String checkDigit = computeCheckDigit(id17);
            idNumber = id17 + checkDigit;
        }
        // Upper-casing lets a trailing lowercase x match the "X" check digit.
        return idNumber.toUpperCase(Locale.getDefault());
    }

    public static boolean hasValidLength(String idNumber) {
        final int len = idNumber.length();
        return len == 15 || len == 18;
    }

    public static boolean hasValidCheckDigit(String id18) {
        // 检查第18位是否为校验位
        String chk = id18.substring(17, 18);
        // The first 17 characters must all be digits. computeCheckDigit accepts all 18 and drops
        // the last one itself.
        return id18.substring(0, 17).matches("\\d{17}") && chk.equals(computeCheckDigit(id18));
    }

    public static boolean hasValidBirthDate(String id18) {
        boolean retValue = false;
        final SimpleDateFormat dateFmt = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // Strict parsing rejects impossible dates such as 19990230 instead of rolling them into
        // March.
        dateFmt.setLenient(false);
        // Characters 6 to 13 hold the birth date as yyyyMMdd.
        String birth = id18.substring(6, 14);
        try {
            dateFmt.parse(birth);
            retValue = true;
        } catch (ParseException ignored) {
            // Ignored.
        }
        return retValue;
    }

    public static boolean hasValidProvinceCode(String id18) {
        String proCode = id18.substring(0, 2);
        return provinceNames.containsKey(proCode);
    }

    /**
     * 计算校验位
     *
     * @param id17 身份证号码的前17位
     * @return 18位身份证号码的校验位
     */
    public static String computeCheckDigit(String id17) {
        int[] wi = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int[] vi = {1, 0, 88, 9, 8, 7, 6, 5, 4, 3, 2};
        int[] ai = new int['\22'];
        int remain;// 加权求和，模11后的结果

        // 如果传入的是18位，则取前17位
        if (id17.length() == 18) {
            id17 = id17.substring(0, 17);
        }

        // Any length other than 17 (after trimming an 18-character input) gives remainder 0, so
        // the result is "1".
        if (id17.length() == 17) {
            for (int i = 0; i < 17; i++) {
                String k = id17.substring(i, i + 1);
                try {
                    // A non-digit leaves that slot at 0, because the parse failure is ignored.
                    ai[i] = Integer.parseInt(k);
                } catch (NumberFormatException ignored) {
                    // Ignored.
                }
            }
            int sum17 = 0;
            for (int i = 0; i < 17; i++) {
                sum17 = sum17 + wi[i] * ai[i];
            }
            // Example: "10000000000000000" sums to 1×7 = 7, remainder 7, giving vi[7] = 5.
            // "00000010000000000" sums to 1×2 = 2, giving "X".
            remain = sum17 % 11;
        } else {
            remain = 0;
        }

        // Remainder 2 returns "X"; every other remainder returns the table digit at that index.
        return remain == 2 ? "X" : String.valueOf(vi[remain]);
    }

}
