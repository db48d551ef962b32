/*
 * Process-wide holder of the door lock status byte and its int detail, written and read under the
 * instance's lock.
 */
package com.prinero.auvilink.bean;

/**
 * 实时显示门锁状态
 */
public class MyLockStatus {
    public LockStatusResult result = new LockStatusResult();
    public static MyLockStatus INSTANCE = new MyLockStatus();

    public static MyLockStatus getInstance() {
        return INSTANCE;
    }

    public LockStatusResult getResult() {
        // Copies both fields under the lock into a new object, so the caller gets a matching
        // status and detail.
        LockStatusResult copy = new LockStatusResult();
        synchronized (this) {
            copy.status = result.status;
            copy.detail = result.detail;
        }
        return copy;
    }

    /**
     * Both fields change in one locked step, so no reader sees them half updated.
     */
    public void setLockStatus(byte status, int detail) {
        synchronized (this) {
            result.status = status;
            result.detail = detail;
        }
    }

    public class LockStatusResult {
        public byte status;
        public int detail;
    }
}
