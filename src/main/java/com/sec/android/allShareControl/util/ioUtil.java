/*
 * Reads at most a given number of bytes from a stream and decodes them as text in a named charset.
 */
package com.sec.android.allShareControl.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class ioUtil {
    /** Reads size bytes (fewer if the stream ends first) and decodes them with the charset. */
    public static String toString(InputStream is, String charsetName, int size) throws IOException {
        byte[] buffer = new byte[size];
        int read = 0;
        // read may return fewer bytes than asked for, so the loop keeps going; size 10 can arrive
        // as 4 bytes, then 6.
        while (read < size) {
            int n = is.read(buffer, read, size - read);
            if (n < 0) {
                // At end of stream (-1) the loop stops early, and only the bytes read so far are
                // decoded.
                break;
            }
            read += n;
        }
        return toString(buffer, charsetName, read);
    }

    /** Decodes the first length bytes with the charset. */
    public static String toString(byte[] bytes, String charsetName, int length) {
        // Charset.forName throws for an unknown or unsupported name.
        return new String(bytes, 0, length, Charset.forName(charsetName));
    }
}
