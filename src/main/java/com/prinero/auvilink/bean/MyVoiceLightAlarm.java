/*
 * Process-wide holder of the sound-and-light alarm byte. setResult writes it and getResult copies
 * it, both under the instance's lock.
 */
package com.prinero.auvilink.bean;

/**
 * 实时显示声光报警开关
 */
public class MyVoiceLightAlarm {
    public VoiceLightAlarmResult result = new VoiceLightAlarmResult();
    public static MyVoiceLightAlarm INSTANCE = new MyVoiceLightAlarm();

    public static MyVoiceLightAlarm getInstance() {
        return INSTANCE;
    }

    public VoiceLightAlarmResult getResult() {
        // Each call returns a new object, so the value the caller holds stays fixed when setResult
        // runs later.
        VoiceLightAlarmResult copy = new VoiceLightAlarmResult();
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

    public class VoiceLightAlarmResult {
        public byte value;
    }
}
