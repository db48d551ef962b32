/*
 * Wraps an Android SharedPreferences file opened in private mode, offering string get and put, an
 * IMEI entry and a full clear. getInstance opens the file named by the caller, or DEFAULT_NAME
 * when no name is given. Only the wrapper for the default file is cached and reused; any other
 * name yields a fresh wrapper on each call.
 */
package com.fennovel.jmsmartutils.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <p>描述：数据存储封装</p>
 */
public class JMSharedPreference {
    /**
     * Used as the preference file name, not as a key.
     */
    public static final String DEFAULT_NAME = "default_name";

    private JMSharedPreference() {

    }
    /**
     * Set once per instance by getInstance, so each instance reads and writes the file it was
     * created for.
     */
    private SharedPreferences share;
    private static JMSharedPreference mSharedPre;

    public static JMSharedPreference getInstance(Context context) {
        if (context == null) {
            throw new RuntimeException("Context is not null");
        }
        return getInstance(context, DEFAULT_NAME);
    }

    public static JMSharedPreference getInstance(Context context, String name) {
        if (context == null) {
            throw new RuntimeException("Context is not null");
        }
        // Caching covers the default file only; calling getInstance(ctx, "user") twice returns two
        // objects backed by the same file.
        if (DEFAULT_NAME.equals(name) && mSharedPre != null)
            return mSharedPre;
        JMSharedPreference instance = new JMSharedPreference();
        instance.share = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (DEFAULT_NAME.equals(name))
            mSharedPre = instance;
        return instance;
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk asynchronously.
        share.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return share.getString(key, defaultValue);
    }

    private static final String IMEI = "IMEI";

    public String getImei() {
        // Returns an empty string when no IMEI has been stored.
        return share.getString(IMEI, "");
    }

    public void setImei(String imei) {
        share.edit().putString(IMEI, imei).apply();
    }

    public void clear() {
        try {
            // commit writes synchronously on the calling thread, unlike the apply used by the
            // setters, and its boolean result is ignored.
            share.edit().clear().commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
