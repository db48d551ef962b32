/*
 * Shared holder for one device's ID, name, user, password, server IP and server port, all strings.
 * setDeviceInfo replaces all six at once and getResult copies them out, both under the instance
 * lock, so a reader never mixes fields from two calls.
 */
package com.prinero.auvilink.bean;

/**
 * 最多保存一个设备相关信息（key value）
 */

public class MyDeviceInfo {
    /**
     * Its type is the inner DeviceResult, which is non-static, so creating one elsewhere needs an
     * enclosing MyDeviceInfo instance.
     */
    public DeviceResult result = new DeviceResult();  //初始化本地存储的值
    public static MyDeviceInfo INSTANCE = new MyDeviceInfo();

    public static MyDeviceInfo getInstance() {
        return INSTANCE;
    }

    public DeviceResult getResult() {
        DeviceResult Result = new DeviceResult();
        synchronized (this) {
            Result.deviceId = result.deviceId;
            Result.deviceName = result.deviceName;
            Result.userName = result.userName;
            Result.devicePass = result.devicePass;
            Result.serverIp = result.serverIp;
            Result.serverPort = result.serverPort;
        }
        return Result;
    }

    /**
     * serverPort is taken as a string; nothing here parses or checks it, and any argument may be
     * null.
     */
    public void setDeviceInfo(String deviceId, String deviceName, String userName, String devicePass, String serverIp, String serverPort) {
        synchronized (this) {
            result.deviceId = deviceId;
            result.deviceName = deviceName;
            result.userName = userName;
            result.devicePass = devicePass;
            result.serverIp = serverIp;
            result.serverPort = serverPort;
        }
    }

    /**
     * Inner class that shares its simple name with com.prinero.auvilink.bean.DeviceResult, which
     * has no fields.
     */
    public class DeviceResult {
        public String deviceId;
        public String deviceName;
        public String userName;
        public String devicePass;
        public String serverIp;
        public String serverPort;
    }
}
