/*
 * Serializable alarm record whose values arrive as text and are turned into numbers or flags by
 * small getters. Coordinates parse as floats, and the two flag getters treat only the value 1 as
 * true. Empty or null text yields 0.0f or false, while non-numeric text throws
 * NumberFormatException.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import java.io.Serializable;

public class AlarmInfo implements Serializable{

    public String id;

    /**
     * 设备号
     */
    public String imei = "";

    /**
     * 设备的详细地址
     */
    public String addr;
    /**
     * 首次上报时间
     */
    public String createTime;
    /**
     * 警报时间
     */
    public String alertTime;
    /**
     * 报警类型
     */
    public String alarmType;
    public String status;
    /**
     * 状态描述
     */
    public String statusName = "";
    /**
     * 经度
     */
    public String lng;

    /**
     * Empty or null lng gives 0.0f; otherwise Float.parseFloat, so "116.4" becomes 116.4f and
     * "abc" throws.
     */
    public float getLng() {
        if(TextUtils.isEmpty(lng)){
            return 0.0f;
        }else{
            return Float.parseFloat(lng);
        }
    }
    /**
     * 纬度
     */
    public String lat;

    /**
     * Same rule as getLng, applied to lat.
     */
    public float getLat() {
        if(TextUtils.isEmpty(lat)){
            return 0.0f;
        }else{
            return Float.parseFloat(lat);
        }
    }


    /**
     * 设备类型(0：gm710/gm610,1：gm720,2:gv500,3:F1)
     */
    public String mcType;

    /**
     * 设备名
     */
    public String devName;

    /**
     * 告警编号值
     */
    public String faultCode;
    /**
     * KM3告警详情
     */
    public String faultDetail;

    /**
     * 报警类型名
     */
    public String typeName;
    /**
     * 上报时间
     */
    public String pushTime;

    /**
     * 是否设置为紧急事件 1 是 2 否
     */
    public String settingEventFlag;

    /**
     * The field comment gives 1 as yes and 2 as no; both "2" and empty text give false here.
     */
    public boolean isSettingEventFlag() {
        if(!TextUtils.isEmpty(settingEventFlag)){
            return Integer.parseInt(settingEventFlag) == 1;
        }else{
            return false;
        }
    }

    public String obdFlag;

    /**
     * 是否有OBD 故障码信息 1 是 2 否
     */
    public boolean isObdFlag() {
        // Only "1" gives true; "2", "0" and empty text all give false.
        if(!TextUtils.isEmpty(obdFlag)){
            return Integer.parseInt(obdFlag) == 1;
        }else{
            return false;
        }
    }

    /**
     * Selection state, false until set.
     */
    public boolean isSelect = false;

}
