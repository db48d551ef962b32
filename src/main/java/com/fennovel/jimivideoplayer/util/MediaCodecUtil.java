/*
 * Scans every codec the platform lists, skips encoders and software codecs, and answers whether
 * any remaining decoder lists the mime type among its supported types.
 */
package com.fennovel.jimivideoplayer.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

public class MediaCodecUtil {

    /**
     * Whether the device has a hardware (not software-only) decoder for the mime type.
     */
    public static boolean isSupportMediaCodecHardDecoder(String mimeType) {
        MediaCodecInfo[] codecInfos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
        for (MediaCodecInfo info : codecInfos) {
            if (info.isEncoder() || !isHardware(info)) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                // Case is ignored, so "VIDEO/AVC" matches "video/avc".
                if (type.equalsIgnoreCase(mimeType)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isHardware(MediaCodecInfo info) {
        // From API 29 the platform's own flag is used; earlier, codecs whose names start with the
        // platform software prefixes count as software.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return info.isHardwareAccelerated();
        }
        String name = info.getName().toLowerCase();
        return !name.startsWith("omx.google.") && !name.startsWith("c2.android.");
    }
}
