/*
 * Both read Resources.getSystem(), so they need no Context and give the system display metrics in
 * pixels.
 */
package com.fennovel.smartframe.utils;

import android.content.res.Resources;

/**
 * Screen size in pixels.
 */
public class JMScreenUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
