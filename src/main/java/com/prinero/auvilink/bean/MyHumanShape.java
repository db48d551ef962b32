/*
 * Process-wide holder of the human shape detection byte. setResult writes it and getResult copies
 * it, both under the instance's lock.
 */
package com.prinero.auvilink.bean;

/**
 * 实时显示人形检测开关
 */
public class MyHumanShape {
    public HumanShapeResult result = new HumanShapeResult();
    public static MyHumanShape INSTANCE = new MyHumanShape();

    public static MyHumanShape getInstance() {
        return INSTANCE;
    }

    public HumanShapeResult getResult() {
        // A new object for each call; the caller can keep it while later values are set.
        HumanShapeResult copy = new HumanShapeResult();
        synchronized (this) {
            copy.value = result.value;
        }
        return copy;
    }

    public void setResult(byte value) {
        synchronized (this) {
            result.value = value;
        }
    }

    public class HumanShapeResult {
        public byte value;
    }
}
