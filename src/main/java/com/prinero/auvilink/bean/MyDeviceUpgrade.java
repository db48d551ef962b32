package com.prinero.auvilink.bean;

/**
 * 实时显示设备升级进度
 */
public class MyDeviceUpgrade {
    public DeviceUpgradeResult result = new DeviceUpgradeResult();  //初始化本地存储的值

    static {
        // The object made here is not stored, so nothing keeps this instance.
        new MyDeviceUpgrade();
    }

    /**
     * Copies state and progress under one lock; both start at 0, as there is no setter here.
     */
    public DeviceUpgradeResult getResult() {
        DeviceUpgradeResult Result = new DeviceUpgradeResult();
        synchronized (this) {
            Result.upgradeState = result.upgradeState;
            Result.upgradeProgress = result.upgradeProgress;
        }
        return Result;
    }

    public class DeviceUpgradeResult {
        public int upgradeState, upgradeProgress;
    }
}
