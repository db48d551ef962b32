/*
 * Serializable device record holding status, location and capability fields, mostly as strings,
 * with helpers that parse them into numbers and booleans. Flag helpers treat empty text as false
 * and compare the parsed value with 1, so a non-numeric flag throws NumberFormatException. The
 * coordinate and direction helpers instead catch the error and return 0. Model checks pass mcType
 * to DeviceUtils. Permission-bound flags also need the current user from GlobalData, and
 * getMyLatLng builds a map point through CommUtil's map factory. latLng and marker are transient,
 * so Java serialization skips them.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.fennovel.app.GlobalData;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.DeviceUtils;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyMarker;

import java.io.Serializable;

public class Device implements Serializable {

    public String bluetoothGValue;
    public String isBatchSendIns;
    public String isAdas;

    public String hasCamera;//	是否有摄像头,为1时显示摄像头图标

    public String obdIconFlag;// 1.显示图标和数据. 2.显示图标。只有在 obdFlag=1,才会有obdIconFlag字段

    public String hasTag;//是否是蓝牙设备
    public String cameraSwitch; //	摄像头开关,1表示开,0表示关


    public String videoType;   //视频所属类型（拨压视频：1，标准协议视频：2，第三方视频：3）

    public String deviceName;//名称 ,
    public String imei;
    public String icon;//图标
    public String status;//0停止,1离线,2在线
    /**
     * Private, so it is read only through isSupportOneWayCalls.
     */
    private String supportOneWayCalls;// "是否支持单向呼叫 0:不支持 1:支持
    public String trackPlayType;
    public String idling;// 是否在怠速 1:是,0:否,\"\",
    public String hasMacAddress;     //是否有mac地址字段,为1时表示有
    public transient MyLatLng latLng;
    public transient MyMarker marker;
    public boolean isChecked;
    /**
     * 是否有中转台,中转台暂未启用
     */
    public String consoleFlag = "";
    public String time;
    /**
     * 定位类型
     */
    public String posType = "";
    /**
     * 0：kn/ 1：m/s
     */
    public String speedType = "0";
    /**
     * 速度
     */
    public String speed = "";
    /**
     * 单位转移后的速度
     */
    public String gpsSpeedTransferOfUnit = "";

    /**
     * 设备型号 0:gm710/gm610 ... 2:g520 3:F1  5:局域网234G,远程4G/NBIOT
     * 4:香港版设备
     * 6:两轮摩托车hjd042  7vt200  8:gt06
     * 9:vl105
     * 10:km03
     * 12:wfd
     * 13:vl501(11vl105和13vl501虚拟类型)
     * 14:F1 4g
     * 16:JC400d
     * 29:JC400p
     * 50:vl300
     * 51:ywbzh100
     * 52:vl103
     * 53:jc261
     * 54:JC500,JC501
     *         * 55:JC231
     *         * 56:JC455
     *         * 57:JC450
     */
    public String mcType = "";
    /**
     * 延时模式是否设置,=1折线图采用 默认当前时间等于前一次
     */
    public String isSetTime = "";
    /**
     * 0:停止 1:运动
     */
    public String tripFlag = "";

    /**
     * The "0" defaults keep these strings non-null until data replaces them.
     */
    public String activationFlag = "0";

    public String expireFlag = "0";

    public String activeNum = "0";
    public String settingLiveFlag;//设置  是否有直播权限
    public String settingEventFlag;//设置  是否有事件上传权限
    public String settingHistoryFlag;//?设置  是否有录像回放权限
    public String showSetting;//报警设置  是否有设置按钮


    public String jmIccid;

    public String dmsFlag;//是否有佳明通讯模块 1:有

    public String hasFJc400sFlag;//是否含有链接网络的模块为 1

    public int bitmap  = 0;//还可用8个,1,2,4......256

    public String lng, lat;//经度 纬度

    /**
     * Null or non-numeric lng gives 0d instead of throwing; getMyLatLng treats 0 as no position.
     */
    public double longitudeAsDouble() {
        try {
            return Double.parseDouble(lng);
        } catch (Exception e) {
            return 0d;
        }
    }

    /**
     * Same as longitudeAsDouble, applied to lat.
     */
    public double latitudeAsDouble() {
        try {
            return Double.parseDouble(lat);
        } catch (Exception e) {
            return 0d;
        }
    }

    /**
     * Preset so getAntebaoStr and getRecordFlagStr return "0" before data arrives; those getters
     * still map a later null or empty value to "".
     */
    public String antebao = "0";
    public String iccid = "";
    public String direction = "0";
    public String obdFlag;
    public String recordFlag = "0";
    public String locDesc = "";

    // "夜间停车报警状态   0- 关闭，1 - 开启
    public String isBind = "0";

    /**
     * Returns "" instead of null, so callers can use the result without a null check.
     */
    public String getIconStr() {
        return TextUtils.isEmpty(icon) ? "" : icon;
    }

    /**
     * Empty or null gives false; "1" gives true and any other number false.
     */
    public boolean getIsBatchSendIns() {
        if (!TextUtils.isEmpty(isBatchSendIns)) {
            return Integer.parseInt(isBatchSendIns) == 1;
        }
        return false;
    }

    public String getAntebaoStr() {
        return TextUtils.isEmpty(antebao) ? "" : antebao;
    }

    /**
     * Null or text such as "90.5" fails to parse and yields 0, while "90" gives 90.
     */
    public int getDirection() {
        try {
            return Integer.valueOf(direction);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Maps a null or empty recordFlag to "" so callers never get null.
     */
    public String getRecordFlagStr() {
        return TextUtils.isEmpty(recordFlag) ? "" : recordFlag;
    }

    //熄火状态  ACC_OFF/NORMAL/PARKING_SHUTDOWN_DEFENSE/DEFENSE/PARKING_DEFENSE_ACC_OFF/SHUTDOWN_DEFENSE
    public String shutDownStatus = "NORMAL";

    public String macAddress;


    /**
     * Decided by videoType equal to 5, unlike the mcType-based checks below; an empty videoType
     * gives -1 and so false.
     */
    public boolean isF1Device()
    {
       return getVideoTypeInt()==5;
    }

    /**
     * Delegates to DeviceUtils.isF1 with mcType.
     */
    public boolean isJC120Device()
    {
        return DeviceUtils.isF1(mcType);
    }

    public boolean isJC450Device()
    {
        return DeviceUtils.isJC450(mcType);
    }

    public boolean isJC261Device()
    {
        return DeviceUtils.isJC261Device(mcType);
    }

    public boolean isJC261pDevice()
    {
        return DeviceUtils.isJC261pDevice(mcType);
    }

    /**
     * Case-sensitive substring match on mcType, so "VL502A" matches but "vl502" does not; empty or
     * null mcType gives false.
     */
    public boolean isOBDDevice() {
        if (TextUtils.isEmpty(mcType))
            return false;
        return mcType.contains("VL502") || mcType.contains("V541H") || mcType.contains("VL03E") || mcType.contains("VG502");
    }

    /**
     * Returns -1 for empty or null videoType; any other text is parsed and throws if non-numeric.
     */
    public int getVideoTypeInt()
    {
        if (TextUtils.isEmpty(videoType))
            return -1;
        return Integer.parseInt(videoType);
    }

    public boolean isObdFlag() {
        if (!TextUtils.isEmpty(obdFlag)) {
            return Integer.parseInt(obdFlag) == 1;
        }
        return false;
    }

    /**
     * Only "1" means supported; empty or null gives false.
     */
    public boolean isSupportOneWayCalls() {
        if (!TextUtils.isEmpty(supportOneWayCalls)) {
            return Integer.parseInt(supportOneWayCalls) == 1;
        }
        return false;
    }

    /**
     * Only "1" gives true, so the value 2 from the field comment gives false here.
     */
    public boolean isObdIconFlag() {
        if (!TextUtils.isEmpty(obdIconFlag)) {
            return Integer.parseInt(obdIconFlag) == 1;
        }
        return false;
    }

    /**
     * Only "1" gives true; empty or null gives false.
     */
    public boolean isTrackPoint() {
        if (!TextUtils.isEmpty(trackPlayType)) {
            return Integer.parseInt(trackPlayType) == 1;
        }
        return false;
    }

    public boolean isHasTag() {
        if (!TextUtils.isEmpty(hasTag))
            return Integer.parseInt(hasTag) == 1;
        return false;
    }

    /**
     * Both hasTag and hasMacAddress must equal 1. Because isHasTag is checked first, hasMacAddress
     * is never parsed for devices without a tag.
     */
    public boolean isHasPlaySound() {
        if (!isHasTag() || TextUtils.isEmpty(hasMacAddress)) {
            return false;
        }
        return Integer.parseInt(hasMacAddress) == 1;
    }


    /**
     * Plain getter; returns null when macAddress was never set.
     */
    public String getDeviceMac() {
        return macAddress;
    }

    /**
     * 是否有查看权限
     * @return
     */
    private boolean isUserPermission() {
        // Reads the current user on each call, so a change of user or permission shows in the next
        // check.
        UserInfo userInfo = GlobalData.getUser();
        if (userInfo == null)
            return false;
        // Only the exact string "1" grants access; a null permission gives false because equals is
        // called on the literal.
        return "1".equals(userInfo.permission);
    }
    /**
     * The device flag alone is not enough; the user must also have permission "1". For example,
     * settingHistoryFlag "1" with permission "0" gives false. The flag is parsed before the
     * permission check, so non-numeric text throws either way.
     */
    public boolean isSettingHistoryFlag() {
        if (!TextUtils.isEmpty(settingHistoryFlag)) {

            return Integer.parseInt(settingHistoryFlag) == 1 && isUserPermission();
        } else {

            return false;
        }
    }

    /**
     * Same two-part rule as isSettingHistoryFlag, applied to live view.
     */
    public boolean isSettingLiveFlag() {
        if (!TextUtils.isEmpty(settingLiveFlag)) {
            return Integer.parseInt(settingLiveFlag) == 1 && isUserPermission();
        } else {
            return false;
        }
    }

    /**
     * Same two-part rule as isSettingHistoryFlag, applied to event upload.
     */
    public boolean isSettingEventFlag() {
        if (!TextUtils.isEmpty(settingEventFlag)) {
            return Integer.parseInt(settingEventFlag) == 1 && isUserPermission();
        } else {
            return false;
        }
    }

    /**
     * True for any non-empty jmIccid; the value itself is not checked.
     */
    public boolean isJmIccid() {
        return !TextUtils.isEmpty(jmIccid);
    }

    /**
     * Returns null when either coordinate is 0 or unparsable; for example, lng "0" with lat "22.5"
     * gives null. Otherwise it builds the point latitude first, then longitude, parsing each
     * string a second time.
     */
    public MyLatLng getMyLatLng() {
        return (longitudeAsDouble() != 0d && latitudeAsDouble() != 0d) ?
                CommUtil.getMapFactoryInstance().buildMyLatLng(latitudeAsDouble(), longitudeAsDouble()) : null;
    }

}
