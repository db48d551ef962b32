/*
 * Holds the detailed view of one vehicle and its device, covering install, driver, fuel tank and
 * humiture sensor data, mostly as strings. Accessors turn "1"-style flags into booleans and
 * replace missing values with defaults such as "0", "" or an empty list. Coordinates are parsed
 * with 0 on failure. The humitureSensor and oilRods getters return a fresh empty list when the
 * field is null, the hint methods read only the first element of those lists, and getSpeed builds
 * a localized label from the integer status and speedType.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.UnitUtils;

import java.util.ArrayList;

public class DeviceInfoDetail {

    public String vehicleId;
    public String deviceName;

    /**
     * 设备mac
     */
    public String macAddress;
    public String icon = "";
    public String allIcon = "";
    /**
     * Compared in getSpeed, where 2 is the online case, 1 the offline case, and any other value
     * falls into the last branch.
     */
    public int status = 0;
    public String speed = "";
    public String gpsSpeedTransferOfUnit = "";
    public String lng = "";
    public String lat = "";
    public String simStatus = "";
    public String expiration = "";
    public String locDesc = "";
    public String imei = "";
    public String sim = "";
    public String speedType = "3";
    public String activationFlag = "0";

    public String expireFlag = "0";

    /**
     * 设备型号，用于判断是否为JC261设备
     */
    public String mcType="";

    /**
     * 车门状态显示标识
     */
    public String displayDoorState;
    public String doorStateValue;

    /**
     * 有无温湿度数据
     */
    public String temperature;
    public String humidity;
    public String hbTime;



    public String vin = "";
    public String installTime = "";
    public String jimiCloud = "";
    public String installImage;
    public String installPersonnel;
    public String installCompany;
    public String installAddress;
    public String vehicleNumber;
    public String vehicleBrand;
    public String vehicleModel;
    public String vehicleEditFlag;
    public String driverNo;
    public String driverName;
    public String driverPhone = "";
    public String driverId;
    public String driverEditFlag;
    public String installPosition;

    public String idling;
    public String surplusTime;

    public String accStatus;
    public String accFlag;
    public String electQuantity;

    /*油箱模块的
     * **/
    public String threshold;
    public String thresholdTransferOfUnit;
    public String current;
    public String currentTransferOfUnit;
    public String type;
    //油箱流水位字段
    public String chargeVoltage;
    public String chargeState;
    //是否显示流水位
    public String showCharge;

    /**
     * 是否显示温湿度
     */
    public String  showTemperature;
    public String  showHumidity;
    public String  temperatureUnit;
    public String  showHumitureSensor;

    public String locationTime;

    /**
     * 温湿度传感器
     */
    public ArrayList<HumitureSensorBean> humitureSensor;

    /**
     * 是否有声音终端
     */
    public String hasMacAddress;

    /**
     * 是否有展示油箱信息
     */
    public String showOilRods;

    public ArrayList<OilRodsBean> oilRods;
    /**
     * 是否支持声音搜索终端
     * 1 支持 0 不支持
     */
    public String hasTag;
    /**
     * hasMacAddress is parsed only after isHasTag confirms hasTag is 1, so it may be empty
     * whenever hasTag is anything else.
     */
    public boolean isHasPlaySound(){
        if (isHasTag() && !TextUtils.isEmpty(hasMacAddress)){
            int tag = Integer.parseInt(hasMacAddress);
            return tag == 1;
        }else {
            return false;
        }
    }


    public String getDeviceMac() {
        return macAddress;
    }


    public boolean isHasTag() {
        if (!TextUtils.isEmpty(hasTag)) {
            int tag = Integer.parseInt(hasTag);
            if (tag == 1) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }



    /**
     * 是否显示新版温湿度
     * @return
     */
    public boolean isNewTemperatureAndHumidity(){
        if (!TextUtils.isEmpty(showHumitureSensor)){
            int showHumiture = Integer.parseInt(showHumitureSensor);
            return showHumiture == 1;
        }
        return false;

    }
    /**
     * 车门状态显示标识
     */
    public boolean isDisplayDoorState() {
        if (!TextUtils.isEmpty(displayDoorState)) {
            int number = Integer.parseInt(displayDoorState);
            if (number == 1) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Unlike the same-named check in DeviceDetail, this does not defer to showHumitureSensor, so
     * it and isNewTemperatureAndHumidity can both be true.
     */
    public boolean isShowHumidity() {
        if (!TextUtils.isEmpty(showHumidity)) {
            int number = Integer.parseInt(showHumidity);
            if (number == 1) {
                return true;
            }
        }
        return false;

    }

    /**
     * The value is parsed as a float and truncated toward zero, so "2.7" gives 2, "-0.5" gives 0,
     * and an empty value also gives 0.
     */
    public int getChargeStateInt() {
        if (TextUtils.isEmpty(chargeState)) {
            return 0;
        }
        return (int) Float.parseFloat(chargeState);
    }

    /**
     * Like isShowHumidity, this ignores showHumitureSensor and reads only showTemperature.
     */
    public boolean isShowTemperature() {
        if (!TextUtils.isEmpty(showTemperature)) {
            int number = Integer.parseInt(showTemperature);
            if (number == 1) {
                return true;
            }
        }
        return false;

    }








    /**
     * A missing flag counts as editable. Otherwise the value is parsed as a float, so "1" and
     * "1.0" both give true and "0" gives false.
     */
    public boolean isDriverEditFlag() {
        if (TextUtils.isEmpty(driverEditFlag)) {
            return true;
        }
        if (Float.parseFloat(driverEditFlag) == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same rule as isDriverEditFlag, applied to vehicleEditFlag.
     */
    public boolean isVehicleEditFlag() {
        if (TextUtils.isEmpty(vehicleEditFlag)) {
            return true;
        }
        if (Float.parseFloat(vehicleEditFlag) == 1) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * The empty list returned for null is not stored, so adding to it leaves humitureSensor
     * unchanged.
     */
    public ArrayList<HumitureSensorBean> getHumitureSensor() {
        if (humitureSensor == null) {
            return new ArrayList<HumitureSensorBean>();
        }
        return humitureSensor;
    }
    /**
     * Uses only the first sensor: an empty list gives "", a sensor without a temperature gives "-
     * -", and otherwise the sensor name and temperature are joined by a space.
     */
    public String getTemperatureHint(){
        ArrayList<HumitureSensorBean> humitureSensor = getHumitureSensor();
        if(humitureSensor == null || humitureSensor.size() == 0){
            return "";
        }
        HumitureSensorBean humitureSensorBean = humitureSensor.get(0);
        if (TextUtils.isEmpty(humitureSensorBean.temperature)) {
            return "- -";
        } else {
            return humitureSensorBean.sensorName + " " + humitureSensorBean.temperature;
        }
    }
    /**
     * Same rules as getTemperatureHint, reading the humidity of the first sensor.
     */
    public String getHumidityHint(){
        ArrayList<HumitureSensorBean> humitureSensor = getHumitureSensor();
        if(humitureSensor == null || humitureSensor.size() == 0){
            return "";
        }
        HumitureSensorBean humitureSensorBean = humitureSensor.get(0);
        if (TextUtils.isEmpty(humitureSensorBean.humidity)) {
            return "- -";
        } else {
            return humitureSensorBean.sensorName + " " + humitureSensorBean.humidity;
        }

    }


    public boolean isShowCharge() {
        if (!TextUtils.isEmpty(showCharge)) {
            int tag = Integer.parseInt(showCharge);
            if (tag == 1) {
                return true;
            }
        }
        return false;
    }
    public boolean isShowOilRods() {
        if (!TextUtils.isEmpty(showOilRods)) {
            int tag = Integer.parseInt(showOilRods);
            if (tag == 1) {
                return true;
            }
        }
        return false;
    }
    public ArrayList<OilRodsBean> getOilRodList() {
        if (oilRods == null) {
            return new ArrayList<>();
        }
        return oilRods;
    }

    //返回第一个油杆的油量
    public String getShowOilStr(){
        // Returns the trackerOil value of the first rod only, or an empty string when there are no
        // rods; a present rod's value can still be null.
        if (getOilRodList().isEmpty()){
            return "";
        }
        OilRodsBean bean = getOilRodList().get(0);
        return bean.trackerOil;
    }

    public String getType() {
        return TextUtils.isEmpty(type) ? "" : type;
    }

    /**
     * Missing threshold and current values both read as "0" instead of an empty string.
     */
    public String getThreshold() {
        return TextUtils.isEmpty(threshold) ? "0" : threshold;
    }

    public String getCurrent() {
        return TextUtils.isEmpty(current) ? "0" : current;
    }

    // 获取纬度
    public double latitudeAsDouble() {
        // Any parse failure, including a null or empty lat, gives 0, which callers cannot tell
        // apart from a real zero latitude.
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


    /**
     * When status is 2 and speedType is "0", gpsSpeedTransferOfUnit is formatted through
     * UnitUtils.getUnitHour if it is non-empty and not negative; otherwise the common_no text is
     * shown, unlike DeviceDetail, which shows the zero-speed label. Types "1", "2" and "3" give
     * the normal, faster and no texts, and an unknown type keeps the initial empty string. Every
     * other status gives the zero-speed label for type "0" and common_no otherwise.
     */
    public String getSpeed() {
        String speedStr = "";
        //判断在线
        if (this.status == 2) {
            if (this.speedType.equals("0")) {
                //判断手机是否与设备在同一单位
                if (!this.gpsSpeedTransferOfUnit.isEmpty() && !(Double.parseDouble(this.gpsSpeedTransferOfUnit) < 0.0)) {
                    speedStr = UnitUtils.getUnitHour(this.gpsSpeedTransferOfUnit);
                } else {
                    speedStr = LanguageUtil.getInstance().getString("common_no");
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
                }
            }
        } else {
            if (this.status == 1) { //不在线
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


}
