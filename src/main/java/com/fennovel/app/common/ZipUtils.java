/*
 * compress turns text into UTF-8 bytes, gzips them and Base64-encodes the result without line
 * breaks. uncompress reverses those steps. Both return null or empty input unchanged.
 */
package com.fennovel.app.common;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Keeps reply bodies small while they travel on the event bus: gzip, then Base64 text.
 */
public class ZipUtils {

    public static String compress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The gzip stream must close before toByteArray, because closing writes the gzip trailer;
        // bytes read before that would be truncated.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(str.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String uncompress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Text that is not Base64 of gzip data fails here: bad Base64 throws
        // IllegalArgumentException, and non-gzip bytes throw IOException.
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)))) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = gzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        }
        // Decoding only after all bytes are collected keeps intact any multi-byte character that
        // spans two buffer reads.
        return out.toString("UTF-8");
    }
}
