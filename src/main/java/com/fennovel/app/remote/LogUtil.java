/*
 * Writes error-level log lines only while the debug flag is on, splitting any message longer than
 * 3072 characters into 3072-character pieces.
 */
package com.fennovel.app.remote;

import android.util.Log;

public class LogUtil {
    private static  boolean isDebug = false;

    public static void e(String str_tag, String string) {

        if (isDebug) {
            // A null or empty tag or message is dropped silently.
            if (str_tag == null || str_tag.length() == 0 || string == null || string.length() == 0)
                return;
            int segmentSize = 3 * 1024;
            long length = string.length();
            if (length <= segmentSize) {// 长度小于等于限制直接打印
                Log.e(str_tag, string);
            } else {
                // For example, a 7000-character message logs as 3072, 3072, then the final 856.
                while (string.length() > segmentSize) {// 循环分段打印日志
                    String logContent = string.substring(0, segmentSize);
                    string = string.substring(segmentSize);
                    Log.e(str_tag, logContent);
                }
                Log.e(str_tag, string);// 打印剩余日志
            }
        }
    }
}
