/*
 * Static helpers that build and show an Android Toast from either a string or a string resource
 * id. The two-argument forms pass 1000 as the duration.
 */
package com.fennovel.app.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast公用类
 */
public class ToastUtil {
    public static void showToast(Context context, String message, int duration) {
        // Only the string form returns early on a null context; the resource-id form passes the
        // context straight to Toast.makeText.
        if (context == null || context.getPackageName() == null)
            return;
        Toast toast = Toast.makeText(context, message, duration);
        toast.setDuration(duration);
        toast.setText(message);
        toast.show();
        return;
    }

    public static void showToast(Context context, int messageId, int duration) {
        Toast toast = Toast.makeText(context, messageId, duration);
        toast.setDuration(duration);
        toast.setText(messageId);
        toast.show();
        return;
    }

    public static void showToast(Context context, String message) {
        showToast(context, message, 1000);
    }

    public static void showToast(Context context, int messageId) {
        showToast(context, messageId, 1000);
    }
}
