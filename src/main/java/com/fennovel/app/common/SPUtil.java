/*
 * Wraps the private preferences file "sp_util". Reads return the given default when a key is
 * absent. Each put stores one value with apply, which updates the in-memory copy at once and
 * writes to disk in the background.
 */
package com.fennovel.app.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain key-value settings of the app (language flag, platform node, host overrides).
 */
public class SPUtil {
    public static final String FILE_NAME = "sp_util";
    private final SharedPreferences mSp;

    public SPUtil(Context context) {
        mSp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        // A key stored under another type makes this throw ClassCastException instead of returning
        // the default.
        return mSp.getInt(key, defValue);
    }

    public void putString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }
}
