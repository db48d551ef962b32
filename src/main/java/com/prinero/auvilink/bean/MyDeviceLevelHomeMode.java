/*
 * Shared holder for a level string and a home-mode string, replaced together and read as a copied
 * pair.
 */
package com.prinero.auvilink.bean;

/**
 * 实时显示当前设备的灯光亮度值和HomeMode值
 */
public class MyDeviceLevelHomeMode {
    public DeviceLevelHomeModeResult result = new DeviceLevelHomeModeResult();  //初始化本地存储的值
    public static MyDeviceLevelHomeMode INSTANCE = new MyDeviceLevelHomeMode();

    public static MyDeviceLevelHomeMode getInstance() {
        return INSTANCE;
    }

    /**
     * Both fields are copied under one lock, so the pair comes from the same setLevelHomeMode
     * call; both are null before the first call.
     */
    public DeviceLevelHomeModeResult getResult() {
        DeviceLevelHomeModeResult Result = new DeviceLevelHomeModeResult();
        synchronized (this) {
            Result.level = result.level;
            Result.homeMode = result.homeMode;
        }
        return Result;
    }

    public void setLevelHomeMode(String level, String homeMode) {
        synchronized (this) {
            result.level = level;
            result.homeMode = homeMode;
        }
    }

    public class DeviceLevelHomeModeResult {
        public String level;
        public String homeMode;
    }
}
