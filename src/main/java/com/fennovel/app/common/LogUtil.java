/*
 * Wraps android.util.Log with the default tag "AppTag". log() writes at error level
 * unconditionally, while the level methods write only when isDebug is set. A null message becomes
 * "null" and a null or empty tag falls back to the default.
 */
package com.fennovel.app.common;

import android.util.Log;

/**
 * *****************************************
 * 功能描述:项目名log管理
 * *****************************************
 */
public class LogUtil {
    private static final String TAG = "AppTag";
    /**
     * False, and nothing in this class changes it, so v, d, i, w and e produce no output.
     */
    private static boolean isDebug = false;

    //直接打印
    public static void log(String msg){
        Log.e(TAG,(msg == null) ? "null":msg);
    }

    //VERBOSE
    public static void v(String tag, String msg) {
        if (isDebug) Log.v((isStrEmpty(tag) ? TAG : tag), (msg == null) ? "null" : msg);
    }

    public static void v(String msg) {
        v(TAG, (msg == null) ? "null" : msg);
    }

    //DEBUG
    public static void d(String tag, String msg) {
        // Unlike the other two-argument methods, this passes a null msg on unchanged; the
        // one-argument form replaces it with "null".
        if (isDebug) Log.d((isStrEmpty(tag) ? TAG : tag), msg);
    }

    public static void d(String msg) {
        d(TAG, (msg == null) ? "null" : msg);
    }

    //INFO
    public static void i(String tag, String msg) {
        if (isDebug) Log.i((isStrEmpty(tag) ? TAG : tag), (msg == null) ? "null" : msg);
    }

    public static void i(String msg) {
        i(TAG, (msg == null) ? "null" : msg);
    }

    //WARN
    public static void w(String tag, String msg) {
        if (isDebug) Log.w((isStrEmpty(tag) ? TAG : tag), (msg == null) ? "null" : msg);
    }

    public static void w(String msg) {
        w(TAG, (msg == null) ? "null" : msg);
    }

    //ERROR
    public static void e(String tag, String msg) {
        if (isDebug) Log.e((isStrEmpty(tag) ? TAG : tag), (msg == null) ? "null" : msg);
    }

    public static void e(String msg) {
        e(TAG, (msg == null) ? "null" : msg);
    }

    //NULL or empty
    private static boolean isStrEmpty(String str) {
        return ((str == null || str.equals("")) ? true : false);
    }
}
