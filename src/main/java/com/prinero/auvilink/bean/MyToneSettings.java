/*
 * Process-wide holder of the tone setting as an int value and a detail string, written and read
 * under the instance's lock.
 */
package com.prinero.auvilink.bean;

/**
 * 实时显示提示音设置
 */
public class MyToneSettings {
    public ToneSettingsResult result = new ToneSettingsResult();
    public static MyToneSettings INSTANCE = new MyToneSettings();

    public static MyToneSettings getInstance() {
        return INSTANCE;
    }

    public ToneSettingsResult getResult() {
        // Returns a new object holding both fields, so the caller is unaffected by later
        // setToneSettings calls.
        ToneSettingsResult copy = new ToneSettingsResult();
        synchronized (this) {
            copy.value = result.value;
            copy.detail = result.detail;
        }
        return copy;
    }

    /**
     * Both fields are replaced in one locked step, so readers see a matching pair.
     */
    public void setToneSettings(int value, String detail) {
        synchronized (this) {
            result.value = value;
            result.detail = detail;
        }
    }

    public class ToneSettingsResult {
        public int value;
        public String detail;
    }
}
