/*
 * Process-wide holder of the motion detection setting as a value string and a detail string,
 * written and read under the instance's lock.
 */
package com.prinero.auvilink.bean;

/**
 * 实时显示移动侦测设置
 */
public class MyMoveInfo {
    public MoveInfoResult result = new MoveInfoResult();
    public static MyMoveInfo INSTANCE = new MyMoveInfo();

    public static MyMoveInfo getInstance() {
        return INSTANCE;
    }

    public MoveInfoResult getResult() {
        // Returns a new copy of both strings, so later setMoveInfo calls don't change the caller's
        // object.
        MoveInfoResult copy = new MoveInfoResult();
        synchronized (this) {
            copy.value = result.value;
            copy.detail = result.detail;
        }
        return copy;
    }

    /**
     * Sets both strings together under the lock, so getResult returns a matching pair.
     */
    public void setMoveInfo(String value, String detail) {
        synchronized (this) {
            result.value = value;
            result.detail = detail;
        }
    }

    public class MoveInfoResult {
        public String value;
        public String detail;
    }
}
