/*
 * Carries one sensor's mac, name and kind, where kind "1" marks a wired sensor, and can be built
 * either empty or with all three values.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * description: 台标设备上线上连接的传感器数据
 */
public class DeviceWireSensorBean implements Serializable {

    public DeviceWireSensorBean(String sensorMac, String sensorName, String kind) {
        this.sensorMac = sensorMac;
        this.sensorName = sensorName;
        this.kind = kind;
    }

    public DeviceWireSensorBean() {
    }

    /**
     * 传感器类型 1为有线
     */
    public String kind;
    /**
     * 传感器名称  sensorName :
     */
    public String sensorName;

    /**
     * 传感器 mac  sensorMac :
     */
    public String sensorMac;

}
