// Replacement of xUtils 2 (not served): error logging under the calling class's name.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    private static String tag() {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String name = caller.getClassName();
        return name.substring(name.lastIndexOf('.') + 1) + "." + caller.getMethodName();
    }

    public static void e(String content) {
        Log.e(tag(), content);
    }

    public static void e(String content, Throwable tr) {
        Log.e(tag(), content, tr);
    }
}
