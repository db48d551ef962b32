/*
 * Shared holder for one LED colour string, set and read under the instance lock.
 */
package com.prinero.auvilink.bean;

/**
 * 实时显示设备Led Color们
 */
public class MyDeviceLedColor {
    public DeviceLedResult result = new DeviceLedResult();  //初始化本地存储的值
    public static MyDeviceLedColor INSTANCE = new MyDeviceLedColor();

    public static MyDeviceLedColor getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a new wrapper, so later setResult calls do not change a result already handed out.
     */
    public DeviceLedResult getResult() {
        DeviceLedResult Result = new DeviceLedResult();
        synchronized (this) {
            Result.ledColor = result.ledColor;
        }
        return Result;
    }

    public void setResult(String ledColor) {
        synchronized (this) {
            result.ledColor = ledColor;
        }
    }

    public class DeviceLedResult {
        public String ledColor;
    }
}
