package com.fennovel.app.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;

import com.fennovel.app.entitys.DeviceLocation;
import com.fennovel.app.entitys.UserInfo;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Small helpers the screens share: views, screen metrics, network state, locale and input checks.
 */
public class Functions {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    public static View findViewById(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static View findViewById(View view, int id) {
        return view == null ? null : view.findViewById(id);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 0 without a connection, 1 on Wi-Fi, 2 on any other network. */
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    /** The phone's offset from UTC, in minutes. */
    public static int getTimeZone() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim());
    }

    /** A duration in milliseconds as days, hours or minutes; the entity DeviceLocation does the counting. */
    public static String getIdelTiem(String idelTiem) {
        DeviceLocation location = new DeviceLocation();
        location.idelTiem = idelTiem;
        return location.getIdelTiem();
    }

    /** Whether the signed-in account is a trial ("experience") account, which may only look. */
    public static boolean isTasteAccount(Context context) {
        UserInfo user = SharedPre.getInstance(context).getUserInfo();
        return user != null && "1".equals(user.isExperience);
    }
}
