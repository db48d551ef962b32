package com.fennovel.app.views.swipbacklayout;

import android.app.Activity;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Makes a screen translucent, so the one below shows while it is swiped away.
 */
public class Utils {

    public static void convertActivityToTranslucent(Activity activity) {
        // From API 30 the public call is used; older platforms go through reflection, and any
        // failure there leaves the window as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
            return;
        }
        try {
            Class<?> listener = null;
            for (Class<?> c : Activity.class.getDeclaredClasses()) {
                if (c.getSimpleName().contains("TranslucentConversionListener")) {
                    listener = c;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", listener, android.app.ActivityOptions.class);
            method.setAccessible(true);
            // Both arguments are null: no conversion listener and no activity options.
            method.invoke(activity, null, null);
        } catch (Throwable ignored) {
            // Older platforms without the hidden call keep an opaque window.
        }
    }
}
