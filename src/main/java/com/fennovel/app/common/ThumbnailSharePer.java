/*
 * Keeps one process-wide wrapper around a private preferences file and stores, reads and removes
 * string values in it. getInstance must run before any instance method, because putString,
 * getString and deleteString use the static share field, which only getInstance fills. The first
 * caller's Context opens the file, and later contexts are ignored.
 */
package com.fennovel.app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class ThumbnailSharePer {

  public static ThumbnailSharePer mSharedPre = null;

  public static SharedPreferences share = null;

  public static final String PET_SHERED_FILE = "video_thumbnail";

  public static ThumbnailSharePer getInstance(Context c) {
    if (share == null) {
      share = c.getSharedPreferences(PET_SHERED_FILE, Context.MODE_PRIVATE);
    }
    if (mSharedPre == null) {
      mSharedPre = new ThumbnailSharePer();
    }
    return mSharedPre;
  }

  public void putString(String key, String value) {
    // commit() writes on the calling thread before returning, and its boolean result is dropped.
    share.edit().putString(key, value).commit();
  }

  public String getString(String key, String defValue) {
    String ss = share.getString(key, defValue);
    return ss;
  }

  public void deleteString(String key) {
    Log.d("jimilog", "jimilog ThumbnailSharePer deleteString ");
    share.edit().remove(key).commit();
  }
}
