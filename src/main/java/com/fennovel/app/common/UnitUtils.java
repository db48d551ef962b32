package com.fennovel.app.common;

import android.widget.TextView;

import com.fennovel.app.GlobalData;

public class UnitUtils {

    /**
     * 设置单位
     *
     * @param tvDis 显示距离的TextView
     * @param dis   距离
     */
    public static void setUnit(TextView tvDis, String dis) {
        if (tvDis == null || GlobalData.getUser() == null) {
            return;
        }
        // Writes nothing, and leaves any old text in place, when there is no user.
        tvDis.setText(dis + GlobalData.getUser().showUnit);
    }

    public static String getUnit(String dis) {
        String distance;
        if(GlobalData.getUser() == null){
            // Without a user this falls back to "km", while setUnit writes nothing.
            distance = dis + "km";
        }else{
            distance = dis + GlobalData.getUser().showUnit;
        }
        return distance;
    }


    /**
     * 设置速度单位
     *
     * @param tvSpeed the textView
     * @param speed   the speed
     */
    public static void setUnitHour(TextView tvSpeed, String speed) {
        // With no user, the view is left unchanged, even though getUnitHour alone would return a
        // km/h string.
        if (tvSpeed == null || GlobalData.getUser() == null) {
            return;
        }
        tvSpeed.setText(getUnitHour(speed));
    }


    /**
     * 速度单位
     *
     * @param speed the speed
     * @return the speed with its unit
     */
    public static String getUnitHour(String speed) {
        // Only "mi" and "nmi" map to their own speed units. Any other showUnit, including null,
        // falls back to km/h.
        if (GlobalData.getUser() == null) {
                return speed + "km/h";  //千米/小时
        } else {
            if ("mi".equals(GlobalData.getUser().showUnit)) {
                return speed + "mph";  //英里/小时
            } else if ("nmi".equals(GlobalData.getUser().showUnit)) {
                return speed + "knot";
            } else {
                return speed + "km/h";  //千米/小时
            }
        }
    }


}
