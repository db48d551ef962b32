/*
 * Process-wide holder of a map from string keys to integer states, stored and read under the
 * instance lock.
 */
package com.prinero.auvilink.bean;

import java.util.Map;

/**
 * 实时显示设备在线状态
 */
public class DeviceState {
    public DeviceStateResule result =new DeviceStateResule();
    public static DeviceState INSTANCE = new DeviceState();

    public void setResult(Map<String, Integer> resultMap) {
        synchronized (this) {
            result.stateMap=resultMap;
        }
    }

    /**
     * The new wrapper shares the stored map rather than a copy, so changes made to that map show
     * in every snapshot.
     */
    public DeviceStateResule getResult() {
        DeviceStateResule Result = new DeviceStateResule();
        synchronized (this) {
            Result.stateMap = result.stateMap;
        }
        return Result;
    }
    public  class DeviceStateResule{
        public Map<String ,Integer> stateMap;
    }
}
