/*
 * Keeps string values in one private SharedPreferences file, reached through one lazily built
 * process-wide instance; get reads a key with a fallback and put stores it.
 */
package app.sdk.core.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saved device passwords, by device id.
 */
public class DeviceStore {
    private static DeviceStore instance;
    private final SharedPreferences prefs;

    private DeviceStore(Context context) {
        prefs = context.getSharedPreferences("device_store", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two first callers cannot build two instances; after the first call the
     * context argument is ignored.
     */
    public static synchronized DeviceStore getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceStore(context.getApplicationContext());
        }
        return instance;
    }

    public Object get(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void put(String key, String value) {
        // apply() writes to disk in the background, while a get right after already sees the new
        // value.
        prefs.edit().putString(key, value).apply();
    }
}
