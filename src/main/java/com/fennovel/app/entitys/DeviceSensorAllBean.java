/*
 * Holds a device's sensor configuration: string flags for map and ADC voltage display plus a list
 * of oil tank settings. A flag counts as on only when it parses to 1. OilInfo turns its stored
 * codes into localized texts through LanguageUtil, with fixed fallbacks for missing values.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.fennovel.app.common.LanguageUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceSensorAllBean {

    public String showFlag;
    public String adcVoltageFlag;
    public String batteryType;
    public String nominalVoltage;
    public String serialPort;
    public String digitalInPort;
    public String serialPort485;
    public String adc;
    public String imei;
    public ArrayList<OilInfo> oilInfos;

    public boolean isShowMapFlag() {
        if (TextUtils.isEmpty(showFlag)){
            return false;
        } else {
            return Integer.parseInt(showFlag) == 1;
        }
    }

    public boolean isShowAdcVoltageFlag() {
        if (TextUtils.isEmpty(adcVoltageFlag)) {
            return false;
        }
         return Integer.parseInt(adcVoltageFlag) == 1;
    }

    public static class OilInfo implements Serializable {

        public String id;
        public String height;
        public String totalCapacity;
        public String width;
        public String length;
        public int position = -1;
        public String cutoffVoltage;//加油时油量变化值
        public String tankName;
        /****油箱流水信息*************/
        public String voltageRange;
        public String percentage0;
        public String percentage25;
        public String percentage50;
        public String percentage75;
        public String percentage100;
        public String idOrMac;
        /**
         * 电压增加值
         */
        public String voltageCorrelation;
        public String oilSensorType;
        public String heightCorrelation;
        /**
         * 加油过滤值(系数)
         */
        public String refuelFilterPercentage;

        /**
         * 0--圆柱形油箱,
         *
         */
        public String oilType;
        /**
         * Builds the text key from the stored code, so "2" looks up oil_sensor_type_2, while an
         * empty value or "-1" falls back to oil_sensor_type_6.
         */
        public String getOilSensorTypeStr(){
            if(TextUtils.isEmpty(oilSensorType) || "-1".equals(oilSensorType)){
               return LanguageUtil.getInstance().getString("oil_sensor_type_6");
            }
            return LanguageUtil.getInstance().getString("oil_sensor_type_" +oilSensorType);
        }
        /**
         * Returns -1 for an empty value or "-1", matching the no-type case of getOilSensorTypeStr.
         */
        public int getOilSensorTypeInt(){
            if(TextUtils.isEmpty(oilSensorType) || "-1".equals(oilSensorType)){
                return -1;
            }
            return Integer.parseInt(oilSensorType);

        }
        /**
         * True only for exactly "1"; null, empty or any other code gives false.
         */
        public boolean isCube(){
            return TextUtils.equals(oilType,"1") ;

        }
        /**
         * Only "1" gives the negative correlation text; an empty or any other value gives the
         * positive one.
         */
        public String getHeightCorrelation(){
            if(TextUtils.isEmpty(heightCorrelation)){
                return  LanguageUtil.getInstance().getString("positive_correlation");
            }else{
                if("1".equals(heightCorrelation)){
                    return  LanguageUtil.getInstance().getString("negative_correlation");
                }else{
                    return  LanguageUtil.getInstance().getString("positive_correlation");
                }
            }
        }

        /**
         * A missing cutoff value is shown as "0.3", because concatenating 0.3 with an empty string
         * produces that text.
         */
        public String getCutoffVoltageStr(){
            if(TextUtils.isEmpty(cutoffVoltage)){
                return 0.3+"";
            }else{
                return cutoffVoltage;
            }
        }

    }
}
