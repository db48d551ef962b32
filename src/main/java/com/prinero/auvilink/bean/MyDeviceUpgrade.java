/*
 * Shared holder for an upgrade state and progress, written together and copied out together under
 * the instance lock.
 */
package com.prinero.auvilink.bean;

/**
 * 实时显示设备升级进度
 */
public class MyDeviceUpgrade {
    public DeviceUpgradeResult result = new DeviceUpgradeResult();  //初始化本地存储的值
    /**
     * Assigned in the static block when the class is initialised, so it is set before any code
     * reads it through the class.
     */
    public static MyDeviceUpgrade INSTANCE;

    static {
        INSTANCE = new MyDeviceUpgrade();
    }

    /**
     * Copies state and progress under one lock; both start at 0 until setResult stores them.
     */
    public DeviceUpgradeResult getResult() {
        DeviceUpgradeResult Result = new DeviceUpgradeResult();
        synchronized (this) {
            Result.upgradeState = result.upgradeState;
            Result.upgradeProgress = result.upgradeProgress;
        }
        return Result;
    }

    /**
     * Both values change inside one lock, so getResult sees either the old pair or the new one.
     */
    public void setResult(int upgradeState, int upgradeProgress) {
        synchronized (this) {
            result.upgradeState = upgradeState;
            result.upgradeProgress = upgradeProgress;
        }
    }

    public class DeviceUpgradeResult {
        public int upgradeState, upgradeProgress;
    }
}
