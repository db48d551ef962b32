/*
 * Process-wide holder of the latest door lock information: name, type, state and battery.
 */
package com.prinero.auvilink.bean;

/**
 * 实时显示门锁信息
 */
public class MyLockInformation {
    public LockInformation result = new LockInformation();
    public static MyLockInformation INSTANCE = new MyLockInformation();

    public static MyLockInformation getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the stored object itself, not a copy. setLockInformation swaps in a whole new object
     * instead of changing fields.
     */
    public synchronized LockInformation getResult() {
        return result;
    }

    public synchronized void setLockInformation(LockInformation information) {
        result = information;
    }

    public static class LockInformation {
        public String lockName;
        public int lockType;
        public int lockState;
        public int battery;
    }
}
