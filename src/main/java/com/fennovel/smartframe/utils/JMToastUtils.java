package com.fennovel.smartframe.utils;

import android.widget.Toast;

/**
 * Toasts shown with the application context, on the main thread.
 */
public class JMToastUtils {

    public static void showLong(int resId) {
        // Toast needs a Looper thread, so the call is moved to the main thread.
        JMThreadUtils.runOnUiThread(() -> Toast.makeText(JMUtils.getApp(), resId, Toast.LENGTH_LONG).show());
    }
}
