package com.fennovel.app.common;

import com.fennovel.smartframe.utils.JMBase64Util;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of a text, as the camera's RTSP URLs carry a file's path.
 */
public class Base64Util {

    public static String getBase64(String str) {
        // Encodes the UTF-8 bytes, so non-ASCII path characters survive.
        return JMBase64Util.encode(str.getBytes(StandardCharsets.UTF_8));
    }
}
