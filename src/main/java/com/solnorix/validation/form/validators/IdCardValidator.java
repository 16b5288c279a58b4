package com.solnorix.validation.form.validators;

/**
 * Checks an 18-character resident identity card number: 17 digits and a check character (a digit
 * or X) that matches the ISO 7064 MOD 11-2 checksum of the digits.
 */
public class IdCardValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CHARS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public boolean check(String idNumber) {
        if (idNumber == null || idNumber.length() != 18) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = idNumber.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(idNumber.charAt(17)) == CHECK_CHARS[sum % 11];
    }
}
