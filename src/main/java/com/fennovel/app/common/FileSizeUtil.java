package com.fennovel.app.common;

import java.io.File;
import java.math.BigDecimal;

/**
 * Sizes of folders on disk and their display, as the settings screen's "clear cache" row shows them.
 */
public class FileSizeUtil {

    /** The size in bytes of every file under the folder; a missing folder counts 0. */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] fileList = file.listFiles();
        if (fileList == null) {
            // listFiles gives null for a plain file or a missing path; a file counts its own
            // length.
            return file.isFile() ? file.length() : 0;
        }
        for (File item : fileList) {
            if (item.isDirectory()) {
                size = size + getFolderSize(item);
            } else {
                size = size + item.length();
            }
        }
        return size;
    }

    /** The size with two decimals in KB, MB, GB or TB, e.g. 0 gives "0.00KB". */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = 0;
        // Stops at TB, so larger sizes show as TB above 1024.
        while (kiloByte >= 1024 && i < units.length - 1) {
            kiloByte = kiloByte / 1024;
            i++;
        }
        // Double.toString makes BigDecimal round the printed value, e.g. 1536 bytes gives
        // "1.50KB".
        return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}
