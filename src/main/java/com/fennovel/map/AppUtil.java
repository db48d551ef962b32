package com.fennovel.map;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

public class AppUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 1.5dp at density 3 is 4.5 + 0.5, which gives 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The phone's language for the address lookups: the language code, with the country for
     * Chinese ("zh-CN", "zh-TW"), as the geocoders tell the two scripts apart by it.
     */
    public static String getLanguageCountry() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // An empty country leaves just the language code, such as "zh".
        if ("zh".equals(language) && locale.getCountry().length() > 0) {
            return language + "-" + locale.getCountry();
        }
        return language;
    }

    /**
     * Free space of the external storage in MB.
     */
    public static long getSDFreeSize() {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Bytes become MB through whole divisions that round down: 1,572,864,000 bytes gives 1500.
        return sf.getAvailableBytes() / 1024 / 1024;
    }
}
