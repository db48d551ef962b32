/*
 * Process-wide holder of the Wi-Fi name the device last reported. setResult writes it under the
 * instance's lock.
 */
package com.prinero.auvilink.bean;

/**
 * 实时显示设备连接的Wi-Fi
 */
public class MyDeviceWifi {
    public DeviceWifiResult result = new DeviceWifiResult();
    public static MyDeviceWifi INSTANCE = new MyDeviceWifi();

    public static MyDeviceWifi getInstance() {
        return INSTANCE;
    }

    public DeviceWifiResult getResult() {
        // Copies under the same lock and returns a new object, so later setResult calls leave what
        // the caller holds unchanged.
        DeviceWifiResult copy = new DeviceWifiResult();
        synchronized (this) {
            copy.wifiName = result.wifiName;
        }
        return copy;
    }

    public void setResult(String wifiName) {
        synchronized (this) {
            result.wifiName = wifiName;
        }
    }

    public class DeviceWifiResult {
        public String wifiName;
    }
}
