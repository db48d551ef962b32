package com.fennovel.smartframe.utils;

import android.util.Base64;

/**
 * Base64 for the RSA keys and cipher texts of JMRSAUtil.
 */
public class JMBase64Util {

    /**
     * DEFAULT accepts input with or without line breaks.
     */
    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }

    /**
     * NO_WRAP keeps the output on one line, with no newline every 76 characters.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
