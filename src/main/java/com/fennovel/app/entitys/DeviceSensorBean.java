package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * description: 设备下的传感器列表
 */
public class DeviceSensorBean implements Serializable {

    /**
     * 传感器名称  sensorName :
     *
     * 传感器 mac  sensorMac :
     */

    public String sensorMac;
    public String sensorName;


}
