/*
 * Classifies device model strings, and every check returns false for null or empty input. isJC450,
 * isJC450P and isF1 match a substring, so "JC450P" also passes isJC450. The other checks need an
 * exact, case-sensitive match.
 */
package com.fennovel.app.common;

import android.text.TextUtils;

public class DeviceUtils {
    public static boolean isJC450(String devModel) {
        return !TextUtils.isEmpty(devModel) && devModel.contains("JC450");
    }

    public static boolean isJC450P(String devModel) {
        return !TextUtils.isEmpty(devModel) && devModel.contains("JC450P");
    }

    /**
     * The model "JC450P" gives 5, exactly "JC181" gives 2, and anything else gives 4, including
     * null or a plain "JC450".
     */
    public static int getJC450CameraNum(String devModel) {
        return isJC450P(devModel) ? 5 : isJC181Device(devModel) ? 2 : 4;
    }

    public static boolean isF1(String devModel) {
        return !TextUtils.isEmpty(devModel) && devModel.contains("JC120");
    }

    /**
     * The match uses equals, so "JC261P" or "jc261" returns false here.
     */
    public static boolean isJC261Device(String devModel) {
        return !TextUtils.isEmpty(devModel) && devModel.equals("JC261");
    }

    public static boolean isJC261pDevice(String devModel) {
        return !TextUtils.isEmpty(devModel) && devModel.equals("JC261P");
    }

    public static boolean isGT06nDevice(String devModel) {
        return !TextUtils.isEmpty(devModel) && devModel.equals("GT06N");
    }

    public static boolean isVL802Device(String devModel) {
        return !TextUtils.isEmpty(devModel) && devModel.equals("VL802");
    }

    public static boolean isJC181Device(String devModel) {
        return !TextUtils.isEmpty(devModel) && devModel.equals("JC181");
    }

    public static boolean isJC371Device(String devModel) {
        return !TextUtils.isEmpty(devModel) && devModel.equals("JC371");
    }

    public static boolean isJC182Device(String devModel) {
        return !TextUtils.isEmpty(devModel) && devModel.equals("JC182");
    }

    public static boolean isL7803Device(String devModel) {
        return !TextUtils.isEmpty(devModel) && devModel.equals("L7803");
    }
}
