/*
 * Process-wide holder of the PIR interval int. setResult writes it and getResult copies it, both
 * under the instance's lock.
 */
package com.prinero.auvilink.bean;

/**
 * 实时显示PIR间隔
 */
public class MyPirGap {
    public PirGapResult result = new PirGapResult();
    public static MyPirGap INSTANCE = new MyPirGap();

    public static MyPirGap getInstance() {
        return INSTANCE;
    }

    public PirGapResult getResult() {
        // A new object for each call; later setResult calls don't change it.
        PirGapResult copy = new PirGapResult();
        synchronized (this) {
            copy.value = result.value;
        }
        return copy;
    }

    public void setResult(int value) {
        synchronized (this) {
            result.value = value;
        }
    }

    public class PirGapResult {
        public int value;
    }
}
