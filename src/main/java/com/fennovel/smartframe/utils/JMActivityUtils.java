package com.fennovel.smartframe.utils;

import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Activity helpers.
 */
public class JMActivityUtils {

    /**
     * True when some activity can handle the intent.
     */
    public static boolean isIntentAvailable(Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which are the
        // ones startActivity can reach with an implicit intent.
        return !JMUtils.getApp().getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .isEmpty();
    }
}
