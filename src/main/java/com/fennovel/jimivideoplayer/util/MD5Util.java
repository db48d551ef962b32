/*
 * Hashes text to a lower-case hex key of chosen length.
 */
package com.fennovel.jimivideoplayer.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * Lower-case hex MD5 of the text, cut to its first length characters (at most 32).
     */
    public static String md5(String text, int length) {
        try {
            // UTF-8 bytes make the same text give the same digest on every device.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 makes negative bytes print as two hex digits: -1 becomes "ff".
                hex.append(String.format("%02x", b & 0xFF));
            }
            // A length above 32 returns all 32 characters.
            return hex.substring(0, Math.min(length, hex.length()));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
