/*
 * Process-wide holder of the status indicator light byte. setResult writes it and getResult copies
 * it, both under the instance's lock.
 */
package com.prinero.auvilink.bean;

/**
 * 实时显示状态指示灯
 */
public class MyStatusIndicatorInfo {
    public StatusIndicatorInfoResult result = new StatusIndicatorInfoResult();
    public static MyStatusIndicatorInfo INSTANCE = new MyStatusIndicatorInfo();

    public static MyStatusIndicatorInfo getInstance() {
        return INSTANCE;
    }

    public StatusIndicatorInfoResult getResult() {
        // Each call builds a new object, so later setResult calls leave the caller's copy as it
        // was.
        StatusIndicatorInfoResult copy = new StatusIndicatorInfoResult();
        synchronized (this) {
            copy.value = result.value;
        }
        return copy;
    }

    public void setResult(byte value) {
        synchronized (this) {
            result.value = value;
        }
    }

    public class StatusIndicatorInfoResult {
        public byte value;
    }
}
