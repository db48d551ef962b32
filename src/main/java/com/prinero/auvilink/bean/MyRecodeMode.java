/*
 * Process-wide holder of the recording mode as a value string and a detail string, written and
 * read under the instance's lock.
 */
package com.prinero.auvilink.bean;

/**
 * 实时显示录像模式
 */
public class MyRecodeMode {
    public RecodeModeResult result = new RecodeModeResult();
    public static MyRecodeMode INSTANCE = new MyRecodeMode();

    public static MyRecodeMode getInstance() {
        return INSTANCE;
    }

    public RecodeModeResult getResult() {
        // Copies both strings under the lock into a new object, so the caller's pair stays
        // consistent whatever is set later.
        RecodeModeResult copy = new RecodeModeResult();
        synchronized (this) {
            copy.value = result.value;
            copy.detail = result.detail;
        }
        return copy;
    }

    /**
     * Value and detail are replaced together in one locked step.
     */
    public void setRecodeMode(String value, String detail) {
        synchronized (this) {
            result.value = value;
            result.detail = detail;
        }
    }

    public class RecodeModeResult {
        public String value;
        public String detail;
    }
}
