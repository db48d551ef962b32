package com.fennovel.jmsmartutils.system;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.fennovel.jmsmartutils.Utils;

import java.util.List;

/**
 * Activity helpers over the activities JMActivityLifecycleImpl tracks.
 */
public class JMActivityUtils {

    /**
     * True when some activity can handle the intent.
     */
    public static boolean isIntentAvailable(Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which
        // startActivity requires.
        return !Utils.getApp().getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .isEmpty();
    }

    /**
     * Finishes every live activity, newest first.
     */
    public static void finishAllActivities() {
        List<Activity> activities = JMActivityLifecycleImpl.INSTANCE.getActivityList();
        // The loop walks the copied list backwards so the newest activity finishes first.
        // Activities already finishing are skipped.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
