/*
 * Holds one device's latest position report, with coordinates, speed, direction and idle data kept
 * as strings, plus optional lists of track points and fence alarm entries. Accessors turn the
 * strings into map-ready values. Parsed coordinates feed getMyLatLng, which builds a point through
 * the map factory from CommUtil, and getDirection gives an integer angle. getIdelTiem turns a
 * millisecond count into a localized day, hour or minute text, and getSpeed picks a speed label as
 * the other device classes do.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.UnitUtils;
import com.fennovel.map.inft.MyLatLng;

import java.util.List;

public class DeviceLocation {

    public String imei;

    public String lng;

    public String lat;

    public String acc;

    public String accFlag = "";

    public String locDesc = "";

    public String posType = "";

    public String addres;

    public String idling;

    public String idelTiem;

    public String time;

    public String icon;

    public String direction = "0";

    public String gpsSpeed = "";

    public String gpsSpeedTransferOfUnit = "";

    public String status = "";

    public String currentTime;

    public String lastTime;

    public String gpsNum = "0";

    public String plateNum;
    /**
     * 轨迹对象
     */
    public List<Track> gpsPoint;
    public List<FenceAlarmVOList> fenceAlarmVOList;

    public static class FenceAlarmVOList {
        public String geoId;
    }

    /**
     * Only the exact string "1" counts as idling; "01" gives false, and no parsing can throw here.
     */
    public boolean getIsIdling() {
        return !TextUtils.isEmpty(idling) && idling.equals("1");
    }

    /**
     * 梦兽是否支持声音搜索终端
     * @return
     */
    public boolean isHasTag(){
        if (!TextUtils.isEmpty(hasTag)){
            int tag = Integer.parseInt(hasTag);
            if (tag == 1){
                return true;
            }
        }
        return false;
    }

    /**
     * 有轨迹回访
     */
    public String trackPlayType;
    /**
     * 显示轨迹
     * @return
     */
    public boolean isTrackPoint(){
        if (!TextUtils.isEmpty(trackPlayType)){
            int tag = Integer.parseInt(trackPlayType);
            if (tag == 1){
                return true;
            }
        }
        return false;
    }

    public String hasTag;



    public String getIdelTiem() {
        // The literal text "null" is treated as missing, like null and empty. For example, 7200000
        // lies between an hour and a day, so it becomes 2 followed by the hour text, and 90000000
        // gives 1 followed by the day text. Integer division truncates, and values of 60000 or
        // less, or exactly 3600000 or 86400000, return an empty string.
        if (this.idelTiem != null && !this.idelTiem.isEmpty() && !this.idelTiem.equals("null")) {
            long time = Long.parseLong(this.idelTiem);
            // 毫秒数换算为天、小时、分钟
            if (time > 86400000L) {
                time = time / 86400000L;
                return time + LanguageUtil.getInstance().getString("command_day");
            } else if (86400000L > time && time > 3600000L) {
                time = time / 3600000L;
                return time + LanguageUtil.getInstance().getString("command_hour");
            } else if (3600000L > time && time > 60000L) {
                time = time / 60000L;
                return time + LanguageUtil.getInstance().getString("command_minute");
            }
        }
        return "";
    }

    // 获取纬度
    public double latitudeAsDouble() {
        try {
            return Double.parseDouble(this.lat);
        } catch (Exception ex) {
            return 0;
        }
    }

    // 获取经度
    public double longitudeAsDouble() {
        try {
            return Double.parseDouble(this.lng);
        } catch (Exception ex) {
            return 0;
        }
    }

    public MyLatLng getMyLatLng(){
        // A zero coordinate, whether from a failed parse or a real value, makes this return null,
        // so callers must handle a missing point.
        if ((longitudeAsDouble() == 0 || latitudeAsDouble() == 0)){
            return null;
        }else {
            return CommUtil.getMapFactoryInstance().buildMyLatLng(latitudeAsDouble(),longitudeAsDouble());

        }
    }

    /**
     * 设备型号，用于判断是否为JC261设备
     */
    public String mcType="";

    public String tripFlag="";
    //速度显示方式 0 实时 1 正常 2 较快  3 无
    public String speedType="3";
    /**
     * Same choices as DeviceDetail.getSpeed, except that gpsSpeedTransferOfUnit, parsed as a
     * double, decides whether the online real-time value is shown; an empty or negative value
     * gives the zero-speed label.
     */
    public String getSpeed() {
        String speedStr = "";
        //判断在线
        if (this.status.equalsIgnoreCase("2")) {
            if (this.speedType.equals("0")) {
                //判断手机是否与设备在同一单位
                if (!this.gpsSpeedTransferOfUnit.isEmpty() && !(Double.parseDouble(this.gpsSpeedTransferOfUnit) < 0.0)){
                    speedStr = UnitUtils.getUnitHour(this.gpsSpeedTransferOfUnit);
                } else {
                    if (!this.speedType.equals("0")) {
                        speedStr = LanguageUtil.getInstance().getString("common_no");
                    } else {
                        speedStr = UnitUtils.getUnitHour("0");
                    }
                }
            } else {
                switch (this.speedType) {
                    case "1":
                        speedStr = LanguageUtil.getInstance().getString("common_normal");
                        break;
                    case "2":
                        speedStr = LanguageUtil.getInstance().getString("common_faster");
                        break;
                    case "3":
                        speedStr = LanguageUtil.getInstance().getString("common_no");
                        break;
                    default:
                        speedStr = "";
                        break;
                }
            }
        } else {
            if (this.status.equalsIgnoreCase("1")) { //不在线
                if (this.speedType.equals("0")) {
                    speedStr = UnitUtils.getUnitHour("0");
                } else {
                    speedStr = LanguageUtil.getInstance().getString("common_no");
                }
            } else {
                if (!this.speedType.equals("0")) {
                    speedStr = LanguageUtil.getInstance().getString("common_no");
                } else {
                    speedStr = UnitUtils.getUnitHour("0");
                }
            }
        }
        return speedStr;
    }

    /**
     * 获取角度
     */
    public int getDirection() {
        // Integer.valueOf rejects decimals and null, and any such failure falls through to 0; for
        // example, "90.5" gives 0.
        try {
            return Integer.valueOf(direction);
        } catch (Exception e) {
        }
        return 0;
    }


}
