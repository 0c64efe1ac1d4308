/*
 * Looks a character up in KEYS first and then in SHIFTED. SHIFTED's entries line up with those of
 * KEYS, so one index names the same key with or without Shift; that index then picks the key code
 * by range.
 */
package com.sec.android.allsharecontrol.pc;

/**
 * Turns a typed character into the key that types it on a US keyboard, as a keyboard message
 * carries it: {Windows virtual-key code, 1 when Shift is needed else 0, 3 (the key-code form)}.
 * A character that no key types gives key code 0.
 */
class UnicodeConverter {

    private static final String KEYS    = "0123456789abcdefghijklmnopqrstuvwxyz;=,-./`[\\]' \n\t\b";
    private static final String SHIFTED = ")!@#$%^&*(ABCDEFGHIJKLMNOPQRSTUVWXYZ:+<_>?~{|}\"";

    /** Key codes of KEYS after the letters, in its order. */
    private static final int[] OTHER_CODES = {
        0xBA, 0xBB, 0xBC, 0xBD, 0xBE, 0xBF, 0xC0, 0xDB, 0xDC, 0xDD, 0xDE, 0x20, 0x0D, 0x09, 0x08
    };

    static int[] UnicodeToKeyCode(int unicodeChar) {
        int shift = 0;
        int index = KEYS.indexOf(unicodeChar);
        if (index < 0) {
            index = SHIFTED.indexOf(unicodeChar);
            shift = (index < 0) ? 0 : 1;
        }

        // Indexes 0-9 give '0' + index, 10-35 give 'A' + index - 10, and the rest take
        // OTHER_CODES; e.g. '!' is SHIFTED index 1, giving {0x31, 1, 3}, and 'a' gives {0x41, 0,
        // 3}.
        int keyCode;
        if (index < 0) {
            keyCode = 0;
        } else if (index < 10) {
            keyCode = '0' + index;
        } else if (index < 36) {
            keyCode = 'A' + index - 10;
        } else {
            keyCode = OTHER_CODES[index - 36];
        }
        return new int[] { keyCode, shift, 3 };
    }
}
