/*
 * Static password checks, where validity is only a length test and matching is exact string
 * equality.
 */
package com.belveno.dev.mentallyapp.utils;

public class PasswordCheck {

    private static final int PASSWORD_MIN_LEN = 5;

    private static final int PASSWORD_MAX_LEN = 12;

    private static final String PASSWORD_PATTERN_CHAR = "[0-9a-zA-Z]*";

    public static boolean isValidPassword(String password) {
        boolean result = isValidLength(password);
        return result;
    }

    public static boolean isPasswordsMatch(String password, String password2) {
        boolean result = password.equals(password2);
        return result;
    }

    private static boolean isValidLength(String password) {
        int passLength = password.length();
        // Allowed lengths are 5 to 12 inclusive: "abcd" fails, "abcde" passes and 13 characters
        // fail; a null password throws NullPointerException.
        if (passLength < PASSWORD_MIN_LEN || passLength > PASSWORD_MAX_LEN) {
            return false;
        }
        return true;
    }
}
