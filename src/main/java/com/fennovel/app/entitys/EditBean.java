/*
 * Holds the editable vehicle, driver, device and install details for one record; some fields are
 * private behind getters and setters and the rest are public. Two checks read the 1/0 edit
 * markers, and three getters turn empty text into an empty string, so callers never see null for
 * type, threshold or current.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class EditBean implements Serializable {


    public String  type;
    public String  threshold;
    public String  current;
    private ArrayList<IconBean> allIcon;
    private String icon;
    private String driverPhone;
    public String driverNo;
    public String vehicleBrand;
    public String vehicleModel;
    /**
     * Starts as an empty string rather than null, as does installTime.
     */
    public String vin="";
    public String vehicleId;
    private String driverName;
    private String vehicleNumber;
    public String installCompany;
    public String installImage;
    public String jimiCloud;
    private String sim;
    public String installPersonnel;
    public String installPosition;
    public String installAddress;
    private String deviceName;

    public String driverId;

    public String installTime ="";
    public String currentTransferOfUnit;
    public String thresholdTransferOfUnit;
    public String vehicleEditFlag;//车辆信息是否可提交(1:不可编辑 0:可编辑)
    public String driverEditFlag;//驾驶员信息是否可提交(1:不可编辑 0:可编辑)


    /**
     * Treats a missing flag as locked and returns true. Otherwise the flag is parsed as a float,
     * so "1" and "1.0" both give true and "0" gives false, while non-numeric text throws
     * NumberFormatException.
     */
    public boolean isDriverEditFlag() {
        if (TextUtils.isEmpty(driverEditFlag)) return true;
        return Float.parseFloat(driverEditFlag) == 1;
    }

    /**
     * Applies the same rule to vehicleEditFlag: empty means true, and a numeric 1 means true.
     */
    public boolean isVehicleEditFlag() {
        if (TextUtils.isEmpty(vehicleEditFlag)) return true;
        return Float.parseFloat(vehicleEditFlag) == 1;
    }

    /**
     * Returns "" for null or empty, never null; getThreshold and getCurrent below follow the same
     * rule.
     */
    public String getType() {
        return TextUtils.isEmpty(type) ? "" : type;
    }

    public String getThreshold() {
        return TextUtils.isEmpty(threshold) ? "" : threshold;
    }

    public String getCurrent() {
        return TextUtils.isEmpty(current) ? "" : current;
    }

    public ArrayList<IconBean> getAllIcon() {
        return allIcon;
    }

    public void setAllIcon(ArrayList<IconBean> allIcon) {
        this.allIcon = allIcon;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
