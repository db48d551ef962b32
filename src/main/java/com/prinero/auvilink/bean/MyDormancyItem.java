/*
 * Process-wide holder of the device's sleep setting as a mode byte and a value string, written and
 * read under the instance's lock.
 */
package com.prinero.auvilink.bean;

/**
 * 实时显示设备休眠设置
 */
public class MyDormancyItem {
    public DormancyItemResult result = new DormancyItemResult();
    public static MyDormancyItem INSTANCE = new MyDormancyItem();

    public static MyDormancyItem getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a fresh copy of both fields, so the caller's object is not touched by later
     * setDormancy calls.
     */
    public DormancyItemResult getResult() {
        DormancyItemResult copy = new DormancyItemResult();
        synchronized (this) {
            copy.mode = result.mode;
            copy.value = result.value;
        }
        return copy;
    }

    /**
     * Mode and value change together under the lock, so getResult cannot pair a new mode with an
     * old value.
     */
    public void setDormancy(byte mode, String value) {
        synchronized (this) {
            result.mode = mode;
            result.value = value;
        }
    }

    public class DormancyItemResult {
        public byte mode;
        public String value;
    }
}
