package com.fennovel.app.common;

import com.fennovel.jimivideoplayer.util.MD5Util;

/**
 * 功 能：MD5摘要. The lower-case hex MD5 of a text (the demo account password, the AnTeBao request sign).
 */
public class Md5Encrypt {

    public static String md5(String text) {
        // The same text always gives the same digest, so it can be compared.
        return MD5Util.md5(text, 32);
    }
}
