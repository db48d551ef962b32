/*
 * Holds counts of driving alarm types as strings plus a list of located alarm records, with
 * getters that turn those strings into ints. The first constructor fills only the icon, count and
 * name; the second fills only the eight alarm-type counts; the no-argument one leaves every field
 * at its default. AlarmInfo keeps coordinates as strings and converts them when asked.
 */
package com.fennovel.app.common;

import android.text.TextUtils;

import java.util.List;

public class TraceAlarmBean {

    /**
     * Filled only by the icon-and-count constructor; the count getters below read the string
     * fields, not num.
     */
    public int iconRes;
    public int num;
    public String name;
    //加速
    public String harshAccelerateNum;
    //刹车
    public String harshBrakeNum;
    //转弯
    public String harshTurnNum;
    //变道
    public String harshLaneChangeNum;
    //碰撞
    public String crashNum;
    //车辆漂移
    public String vehicleDriftingNum;
    //车辆侧翻
    public String vehicleRollingNum;
    //车辆倾斜
    public String vehicleAngleAbnormalityNum;
    /**
     * No constructor sets this list, so it stays null until a caller assigns it directly.
     */
    public List<AlarmInfo> alarmInfoList;

    public TraceAlarmBean(int iconRes, int num, String name) {
        this.iconRes = iconRes;
        this.num = num;
        this.name = name;
    }

    public TraceAlarmBean(String harshAccelerateNum, String harshBrakeNum, String harshTurnNum, String harshLaneChangeNum,
                          String crashNum, String vehicleDriftingNum, String vehicleRollingNum, String vehicleAngleAbnormalityNum) {
        this.harshAccelerateNum = harshAccelerateNum;
        this.harshBrakeNum = harshBrakeNum;
        this.harshTurnNum = harshTurnNum;
        this.harshLaneChangeNum = harshLaneChangeNum;
        this.crashNum = crashNum;
        this.vehicleDriftingNum = vehicleDriftingNum;
        this.vehicleRollingNum = vehicleRollingNum;
        this.vehicleAngleAbnormalityNum = vehicleAngleAbnormalityNum;
    }

    public TraceAlarmBean() {

    }

    /**
     * Null or empty text maps to 0. Any other text that is not a plain integer, such as 3.0,
     * throws NumberFormatException from Integer.parseInt. All eight count getters below follow
     * this same rule.
     */
    public int getHarshAccelerateNum() {
        return TextUtils.isEmpty(harshAccelerateNum) ? 0 : Integer.parseInt(harshAccelerateNum);
    }

    public int getHarshBrakeNum() {
        return TextUtils.isEmpty(harshBrakeNum) ? 0 : Integer.parseInt(harshBrakeNum);
    }

    public int getHarshTurnNum() {
        return TextUtils.isEmpty(harshTurnNum) ? 0 : Integer.parseInt(harshTurnNum);
    }

    public int getHarshLaneChangeNum() {
        return TextUtils.isEmpty(harshLaneChangeNum) ? 0 : Integer.parseInt(harshLaneChangeNum);
    }

    public int getCrashNum() {
        return TextUtils.isEmpty(crashNum) ? 0 : Integer.parseInt(crashNum);
    }

    public int getVehicleDriftingNum() {
        return TextUtils.isEmpty(vehicleDriftingNum) ? 0 : Integer.parseInt(vehicleDriftingNum);
    }

    public int getVehicleRollingNum() {
        return TextUtils.isEmpty(vehicleRollingNum) ? 0 : Integer.parseInt(vehicleRollingNum);
    }

    public int getVehicleAngleAbnormalityNum() {
        return TextUtils.isEmpty(vehicleAngleAbnormalityNum) ? 0 : Integer.parseInt(vehicleAngleAbnormalityNum);
    }

    /**
     * One alarm occurrence whose coordinates stay as received strings, so conversion failures are
     * handled in the accessors.
     */
    public static class AlarmInfo {
        //纬度
        public String lat;
        //经度
        public String lng;
        public String alarmName;
        public int alarmIcon;

        //碰撞参数，x⽅方向轴加速度，y⽅方向轴加速度，z⽅方向轴加速度
        //漂移参数，速度
        public String alarmValue;
        //警报时间
        public String pushTime;

        public String createTime;

        /**
         * Returns 0.0 for null, empty or unparseable text and the parsed value otherwise. For
         * example, 22.54 gives 22.54 and abc gives 0.0.
         */
        public double latitudeAsDouble() {
            if (TextUtils.isEmpty(lat)) {
                return 0.0;
            }
            try {
                return Double.parseDouble(lat);
            } catch (Exception e) {
                return 0.0;
            }
        }

        /**
         * Applies the same fallback as latitudeAsDouble, but to lng.
         */
        public double longitudeAsDouble() {
            if (TextUtils.isEmpty(lng)) {
                return 0.0;
            }
            try {
                return Double.parseDouble(lng);
            } catch (Exception e) {
                return 0.0;
            }
        }

    }

}
