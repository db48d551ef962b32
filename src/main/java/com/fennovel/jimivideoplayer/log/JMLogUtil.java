package com.fennovel.jimivideoplayer.log;

import android.util.Log;

/**
 * Log of the video player library, to logcat under its own tag unless a tag is given.
 */
public class JMLogUtil {

    private static final String TAG = "JimiVideoPlayer";

    public static void d(String msg) {
        // String.valueOf logs a null message as "null" rather than handing null to Log.
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * The given tag replaces the library tag for this line only.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
