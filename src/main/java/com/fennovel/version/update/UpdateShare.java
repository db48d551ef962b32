/*
 * Lazily created singleton over the private SharedPreferences file version_update, holding one
 * int: the version code the user chose to ignore. Only the first context passed is used, and
 * through its application context.
 */
package com.fennovel.version.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the version code the user chose to ignore in the update notice.
 */
public class UpdateShare {

    private static final String FILE_NAME = "version_update";
    private static final String KEY_VERSION_CODE = "ignore_version_code";
    private static UpdateShare mInstance;
    private final SharedPreferences mShare;

    private UpdateShare(Context context) {
        mShare = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UpdateShare getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UpdateShare(context);
        }
        return mInstance;
    }

    public int getVersionCode() {
        // 0 until a version code has been saved.
        return mShare.getInt(KEY_VERSION_CODE, 0);
    }

    public void saveVersionCode(int versionCode) {
        // apply writes to disk in the background, but a getVersionCode call right after already
        // returns the new value.
        mShare.edit().putInt(KEY_VERSION_CODE, versionCode).apply();
    }
}
