/*
 * Holds one device's status snapshot, with every value kept as a string, and turns those strings
 * into display decisions. Most boolean accessors parse a flag with Integer.parseInt and return
 * true only for 1. An empty or null flag gives false, while text that is not an integer throws
 * NumberFormatException. The settingHistoryFlag, settingLiveFlag and settingEventFlag checks also
 * require the global user to hold permission "1". The temperature and humidity checks give way
 * when the humiture sensor flag is on, and getSpeed combines status and speedType into a localized
 * label through LanguageUtil and UnitUtils.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.fennovel.app.GlobalData;
import com.fennovel.app.common.DeviceUtils;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.UnitUtils;

public class DeviceDetail {
    public String imei;
    public String status;
    public String acc;
    public String bluetoothGValue;
    /**
     * Defaults to an empty string, which getSpeed treats as no speed and answers with the
     * zero-speed label.
     */
    public String speed="";
    public String gpsSpeedTransferOfUnit="";
    public String deviceName;
    public String hbTime;
    public String gpsTime;
    public String macAddress;
    public String recordFlag;
    public String trackerOil;
    public String consoleFlag;
    public String distance;
    public String distanceTransferOfUnit;
    public String dmsFlag;
    public String hasCamera;
    public String hasFJc400sFlag;
    public String voltage;

    public String isSetTime="";

    /**
     * 是否显示温湿度
     */
    public String  showTemperature;
    public String  showHumidity;
    public String  temperatureUnit;
    public String  showHumitureSensor;
    /**
     * 有无温湿度数据
     */
    public String temperature;
    public String humidity;
    /**
     * 车门状态显示标识
     */
    public String displayDoorState;
    public String doorStateValue;

    public String showSetting;
    public String idling;
    //已熄火时长
    public String idelTiem;
    public String surplusTime;
    //gps信号强度
    public String gPSSignal;
    //卫星数
    public String gpsNum;
    //ACC
    public String accFlag;
    public String jmIccid;
    //行程标识
    public String tripFlag="";
    //速度显示方式 0 实时 1 正常 2 较快  3 无
    public String speedType="3";
    public String posType="";

    //1 设备激活状态 0 未激活 默认为0
    public String activationFlag="0";

    /**
     * 1 已到期
     */
    public String expireFlag="0";

    /****************************************声音搜索终端*************************************/
    /**
     *  车辆是否有声音搜索终端
     *  1 有 0 无
     */
    public String hasMacAddress;
    /**
     * 是否支持声音搜索终端
     * 1 支持 0 不支持
     */
    public String hasTag;

    /********************************车辆是否有轨迹回放*****************************************/
    /**
     * 车辆是否有轨迹回放
     */
    public String trackPlayType;

    //终端电压
    public String electQuantity = "";

    //gps摄像头异常标识
    public String cameraFault;
    //gps摄像头异常描述
    public String cameraFaultDesc;

    //gps卡故障标识
   public String storageFaultStr;
   //gps卡故障描述
   public String storageFaultDesc;


    /**
     * 设备型号，用于判断是否为JC261设备
     */
    public String mcType="";

    /**
     * 区分不同的视频类型   F1的type=5
     */
    public String videoType;

    // 批量发指令 1 是 0 否
    public String isBatchSendIns;

    /**
     * Only the integer 1 gives true, so "0", null or empty give false, while a value such as "1.0"
     * throws NumberFormatException.
     */
    public boolean getIsBatchSendIns(){
        if (!TextUtils.isEmpty(isBatchSendIns)){
            int number = Integer.parseInt(isBatchSendIns);
            if (number == 1){
                return true;
            }
        }
        return false;
    }


    /**
     * 判断 mcType 是否为 JC261Pro 设备
     */
    public boolean isJC261pDevice(){
        return DeviceUtils.isJC261pDevice(mcType);
    }

    /**
     * 车辆是否为JC261设备
     */
    public boolean isJC261Device(){
        return DeviceUtils.isJC261Device(mcType);
    }


    /**
     * A missing videoType maps to -1 so it never equals a real type code; isF1Device compares the
     * result with 5.
     */
    public int getVideoTypeInt(){
        if (TextUtils.isEmpty(videoType)){
            return -1;
        }
        return Integer.parseInt(videoType);
    }

    public boolean isF1Device(){
        return getVideoTypeInt() == 5;
    }

    /**
     * True whenever a description text exists, regardless of the storageFaultStr flag that
     * isStorageFault checks.
     */
    public boolean isStorageFaultDesc(){
        return !TextUtils.isEmpty(storageFaultDesc);
    }

    /**
     * 梦兽是否为安全卡故障
     */
    public boolean isStorageFault(){
        if (!TextUtils.isEmpty(storageFaultStr)){
            int number = Integer.parseInt(storageFaultStr);
            if (number == 1){
                return true;
            }
        }
        return false;
    }

    /**
     * 梦兽摄像头是否故障
     * @return
     */
    public boolean isCameraFault(){
        if (!TextUtils.isEmpty(cameraFault)){
            int number = Integer.parseInt(cameraFault);
            if (number == 1){
                return true;
            }
        }
        return false;

    }

    public boolean isCameraFaultDesc(){
        return !TextUtils.isEmpty(cameraFaultDesc);
    }

    /**
     * 梦兽车门状态
     */
    public boolean isDisplayDoorState(){
        if (!TextUtils.isEmpty(displayDoorState)){
            int number = Integer.parseInt(displayDoorState);
            if (number == 1){
                return true;
            }
        }
        return false;

    }

    /**
     * 梦兽是否支持绑定声音终端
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
     * Both flags are needed, and hasMacAddress is parsed only after isHasTag confirms hasTag is 1.
     * For example, hasTag "1" with hasMacAddress "1" gives true, while hasTag "0" gives false
     * without reading hasMacAddress.
     */
    public boolean isHasPlaySound(){
        if (isHasTag() && !TextUtils.isEmpty(hasMacAddress)){
            int tag = Integer.parseInt(hasMacAddress);
            return tag == 1;
        }else {
            return false;
        }
    }



    /**
     * 梦兽设备是否显示新版温湿度
     * @return
     */
    public boolean isNewTemperatureAndHumidity(){
        if (!TextUtils.isEmpty(showHumitureSensor)){
            int tag = Integer.parseInt(showHumitureSensor);
            if (tag == 1){
                return true;
            }
        }
        return false;
    }
    /**
     * 是否显示温度
     * @return
     */
    public boolean isShowTemperature(){
        // The humiture sensor flag takes priority: when showHumitureSensor is 1 this returns false
        // whatever showTemperature holds, so this and isNewTemperatureAndHumidity are never true
        // together.
        boolean newTemperatureAndHumidity = isNewTemperatureAndHumidity();
        if (newTemperatureAndHumidity){
            return false;
        }
        if (!TextUtils.isEmpty(showTemperature)){
            int tag = Integer.parseInt(showTemperature);
            if (tag == 1){
                return true;
            }
        }
        return false;
    }

    /**
     * 是否显示湿度
     * @return
     */
    public boolean isShowHumidity(){
        // Same priority rule as isShowTemperature, applied to showHumidity.
        boolean newTemperatureAndHumidity = isNewTemperatureAndHumidity();
        if (newTemperatureAndHumidity){
            return false;
        }
        if (!TextUtils.isEmpty(showHumidity)){
            int tag = Integer.parseInt(showHumidity);
            if (tag == 1){
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有轨迹回放图标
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


    public String getDeviceMac() {
        return macAddress;
    }






    /**
     * 当前用户是否有权限
     * @return
     */
    private boolean isUserPermission(){
        // Without a user object from GlobalData this yields false, which also makes all three
        // setting flags false.
        UserInfo user = GlobalData.getUser();
        if (user == null){
            return false;
        }
        String permission = user.permission;
        //1 代表拥有最高权限
        return "1".equals(permission);
    }

    // 是否显示历史轨迹
    public String settingHistoryFlag;
    /**
     * 是否显示历史轨迹
     * @return
     */
    public boolean isSettingHistoryFlag() {
        if (!TextUtils.isEmpty(settingHistoryFlag)){
            int number = Integer.parseInt(settingHistoryFlag);
            // The device flag must be 1 and the current user must hold permission "1". The flag is
            // parsed first, so a non-integer value throws even for a user without permission.
            return number == 1 && isUserPermission();
        }
        return false;
    }

    // 是否显示实时位置
    public String settingLiveFlag;
    /**
     * 是否显示实时位置
     * @return
     */
    public boolean isSettingLiveFlag() {
        if (!TextUtils.isEmpty(settingLiveFlag)){
            int number = Integer.parseInt(settingLiveFlag);
            return number == 1 && isUserPermission();
        }
        return false;
    }

    // 是否显示报警信息
    public String settingEventFlag;
    /**
     * 是否显示报警信息
     * @return
     */
    public boolean isSettingEventFlag() {
        if (!TextUtils.isEmpty(settingEventFlag)){
            int number = Integer.parseInt(settingEventFlag);
            return number == 1 && isUserPermission();
        }
        return false;
    }

    /**
     * Only checks that an iccid value is present, not its format.
     */
    public boolean isJmIccid() {
        return !TextUtils.isEmpty(jmIccid);

    }

    /**
     * 是否有obd
     */
    public String obdFlag;

    public boolean isObdFlag() {
        if (!TextUtils.isEmpty(obdFlag)) {
            int flag = Integer.parseInt(obdFlag);
            return flag == 1;
        }
        return false;
    }


    /**
     * Chooses the speed label from status and speedType. For status "2" with speedType "0", a
     * non-empty speed of 0 or more shows gpsSpeedTransferOfUnit through UnitUtils.getUnitHour, and
     * otherwise the zero-speed label is shown. Types "1", "2" and "3" map to the common_normal,
     * common_faster and common_no texts, and any other type gives an empty string. Every other
     * status gives the zero-speed label for type "0" and common_no otherwise.
     */
    public String getSpeed() {
        String speedStr;
        //判断在线
        if (this.status.equalsIgnoreCase("2")) {
            if (this.speedType.equals("0")) {
                //判断手机是否与设备在同一单位
                if (!this.speed.isEmpty() && Integer.parseInt(this.speed) >= 0){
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

}
