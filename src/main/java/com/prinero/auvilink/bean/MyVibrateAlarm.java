/*
 * Process-wide holder of the vibration alarm setting as a mode byte and a value string, written
 * and read under the instance's lock.
 */
package com.prinero.auvilink.bean;

/**
 * 实时显示震动报警设置
 */
public class MyVibrateAlarm {
    public VibrateAlarmResult result = new VibrateAlarmResult();
    public static MyVibrateAlarm INSTANCE = new MyVibrateAlarm();

    public static MyVibrateAlarm getInstance() {
        return INSTANCE;
    }

    public VibrateAlarmResult getResult() {
        // Builds a new copy of both fields under the lock, so the caller's mode and value stay
        // matched.
        VibrateAlarmResult copy = new VibrateAlarmResult();
        synchronized (this) {
            copy.mode = result.mode;
            copy.value = result.value;
        }
        return copy;
    }

    /**
     * Mode and value change together, so getResult cannot return a new mode with an old value.
     */
    public void setVibrateAlarm(byte mode, String value) {
        synchronized (this) {
            result.mode = mode;
            result.value = value;
        }
    }

    public class VibrateAlarmResult {
        public byte mode;
        public String value;
    }
}
