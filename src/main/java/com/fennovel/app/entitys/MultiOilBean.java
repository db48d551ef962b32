/*
 * Maps sensor type codes to language strings and numbers, and checks the device type of a tank
 * reading.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.fennovel.app.common.LanguageUtil;

import java.io.Serializable;

/**
 * 油箱信息
 */
public class MultiOilBean implements Serializable {
    public String trackerOil; //油位
    public String oilSensorType;//-1 : 購買多合一時手動設定
    public String type; //"0": 普通， "1": 冷櫃用戶;  3 ：为魔方设备
    public String oilTypeStr;
    public String idOrMac;
    public String postTime;

    /**
     * Empty or "-1" maps to the oil_sensor_type_6 string. Other values build the key directly, so
     * "2" looks up oil_sensor_type_2.
     */
    public String getOilSensorTypeStr() {
        if (TextUtils.isEmpty(oilSensorType) || "-1".equals(oilSensorType)) {
            return LanguageUtil.getInstance().getString("oil_sensor_type_6");
        }
        return LanguageUtil.getInstance().getString("oil_sensor_type_" + oilSensorType);
    }

    /**
     * Returns -1 for empty or "-1", otherwise parses the text, so non-numeric values throw.
     */
    public int getOilSensorTypeInt() {//-1 : 購買多合一時手動設定
        if (TextUtils.isEmpty(oilSensorType) || "-1".equals(oilSensorType)) {
            return -1;
        }
        return Integer.parseInt(oilSensorType);
    }

    /**
     * True only when type is "3".
     */
    public boolean isCube() {
        return TextUtils.equals(type, "3");
    }
}
