package com.fennovel.app.common;

import java.util.HashMap;

/**
 * Feature-usage points ("burying points"): counts how often each feature is used and logs each use.
 */
public class BuryingUnits {
    private static BuryingUnits instance;
    /**
     * Counts by feature name, in memory only, so they restart at zero with the process.
     */
    private final HashMap<String, Integer> usage = new HashMap<>();

    public static synchronized BuryingUnits getInstance() {
        if (instance == null) {
            instance = new BuryingUnits();
        }
        return instance;
    }

    public synchronized void logFeatureUsage(String feature, String value) {
        Integer count = usage.get(feature);
        // A feature's first use counts 1.
        count = count == null ? 1 : count + 1;
        usage.put(feature, count);
        LogUtil.i("BuryingUnits", feature + "=" + value + " (" + count + ")");
    }
}
