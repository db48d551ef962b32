/*
 * Process-wide holder of the device time zone as an int gmtDiff and a name string, written and
 * read under the instance's lock.
 */
package com.prinero.auvilink.bean;

/**
 * 实时显示设备时区
 */
public class MyTimeZone {
    public TimeZoneResult result = new TimeZoneResult();
    public static MyTimeZone INSTANCE = new MyTimeZone();

    public static MyTimeZone getInstance() {
        return INSTANCE;
    }

    public TimeZoneResult getResult() {
        // Copies both fields under the lock, so the offset and the name returned always come from
        // the same setTimeZone call.
        TimeZoneResult copy = new TimeZoneResult();
        synchronized (this) {
            copy.gmtDiff = result.gmtDiff;
            copy.timeZone = result.timeZone;
        }
        return copy;
    }

    /**
     * Updates the offset and the name together so they stay paired.
     */
    public void setTimeZone(int gmtDiff, String timeZone) {
        synchronized (this) {
            result.gmtDiff = gmtDiff;
            result.timeZone = timeZone;
        }
    }

    public class TimeZoneResult {
        public int gmtDiff;
        public String timeZone;
    }
}
