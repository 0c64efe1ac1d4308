/*
 * Checks Wi-Fi passwords by length and alphabet. Each rule pairs lengths that allow any printable
 * ASCII text with lengths that need hex digits only.
 */
package com.samsung.allsharecontrol.da.util;

public class Validator {
    /** WPA/WPA2: a passphrase of 8 to 63 printable ASCII characters, or 64 hex digits. */
    public static boolean isWpaPassword(String password) {
        if (password == null) {
            return false;
        }
        int length = password.length();
        // "password" (8 printable characters) passes. A 64-character value passes only if every
        // character is a hex digit, so 64 letters "z" fail.
        return (length >= 8 && length <= 63 && isPrintableAscii(password)) || (length == 64 && isHex(password));
    }

    /** WEP: a key of 5 or 13 ASCII characters, or of 10 or 26 hex digits. */
    public static boolean isWepPassword(String password) {
        if (password == null) {
            return false;
        }
        int length = password.length();
        return ((length == 5 || length == 13) && isPrintableAscii(password))
                || ((length == 10 || length == 26) && isHex(password));
    }

    private static boolean isPrintableAscii(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Accepts 0x20 to 0x7e, space to tilde; tabs, other control characters and non-ASCII
            // letters are rejected.
            if (c < 0x20 || c > 0x7e) {
                return false;
            }
        }
        return true;
    }

    private static boolean isHex(String s) {
        for (int i = 0; i < s.length(); i++) {
            // Character.digit accepts hex letters in both upper and lower case.
            if (Character.digit(s.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
