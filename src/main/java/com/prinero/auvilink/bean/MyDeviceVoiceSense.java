/*
 * Shared holder for a sensitivity level and value, replaced together by setVoiceSense and copied
 * out by getResult under the instance lock.
 */
package com.prinero.auvilink.bean;

/**
 * 实时显示设备声音灵敏度参数和等级
 */
public class MyDeviceVoiceSense {
    public DeviceVoiceSenseResult result = new DeviceVoiceSenseResult();  //初始化本地存储的值
    public static MyDeviceVoiceSense INSTANCE = new MyDeviceVoiceSense();

    public static MyDeviceVoiceSense getInstance() {
        return INSTANCE;
    }

    public DeviceVoiceSenseResult getResult() {
        DeviceVoiceSenseResult Result = new DeviceVoiceSenseResult();
        synchronized (this) {
            Result.voiceSenseLevel = result.voiceSenseLevel;
            Result.voiceSenseValue = result.voiceSenseValue;
        }
        return Result;
    }

    /**
     * Level and value are stored in one locked step, so a reader never sees a level paired with
     * another call's value.
     */
    public void setVoiceSense(int voiceSenseLevel, String voiceSenseValue) {
        synchronized (this) {
            result.voiceSenseLevel = voiceSenseLevel;
            result.voiceSenseValue = voiceSenseValue;
        }
    }

    public class DeviceVoiceSenseResult {
        /**
         * -1 marks a level not yet set; voiceSenseValue starts null.
         */
        public int voiceSenseLevel = -1;
        public String voiceSenseValue;
    }
}
