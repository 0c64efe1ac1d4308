/*
 * Turns a hex string into UTF-8 text in two steps: each pair of hex digits becomes one byte, then
 * the bytes go through a strict UTF-8 decoder.
 */
package com.samsung.allsharecontrol.da.util;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

public class StringUtil {
    /**
     * Decodes a hex string of UTF-8 bytes ("4C6976696E67" gives "Living"). Returns "" when the
     * value is null, empty or not such a string; never throws.
     */
    public static String convertToString(String hex) {
        if (hex == null || hex.length() == 0 || hex.length() % 2 != 0) {
            return "";
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                return "";
            }
            // "E2" gives 14*16+2 = 226, which the cast stores as -30, the same bit pattern.
            bytes[i] = (byte) (high * 16 + low);
        }
        try {
            // A decoder from newDecoder reports malformed bytes instead of replacing them, so a
            // broken sequence ends in the catch and returns "".
            return Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return "";
        }
    }
}
