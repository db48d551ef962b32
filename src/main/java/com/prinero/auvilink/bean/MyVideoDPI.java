/*
 * Process-wide holder of the video resolution string and frame rate, written and read under the
 * instance's lock.
 */
package com.prinero.auvilink.bean;

/**
 * 实时显示视频清晰度
 */
public class MyVideoDPI {
    public VideoDPIResult result = new VideoDPIResult();
    public static MyVideoDPI INSTANCE = new MyVideoDPI();

    public static MyVideoDPI getInstance() {
        return INSTANCE;
    }

    public VideoDPIResult getResult() {
        // Copies the resolution and frame rate under the lock into a new object that later
        // setVideoDPI calls leave unchanged.
        VideoDPIResult copy = new VideoDPIResult();
        synchronized (this) {
            copy.value = result.value;
            copy.frameRate = result.frameRate;
        }
        return copy;
    }

    /**
     * Both fields are set in one locked step, so readers get a matching pair.
     */
    public void setVideoDPI(String value, short frameRate) {
        synchronized (this) {
            result.value = value;
            result.frameRate = frameRate;
        }
    }

    public class VideoDPIResult {
        public String value;
        public short frameRate;
    }
}
