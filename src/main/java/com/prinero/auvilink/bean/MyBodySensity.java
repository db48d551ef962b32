/*
 * Shared holder for a sensor value and detail string, both written together and read as a copied
 * pair under the instance lock.
 */
package com.prinero.auvilink.bean;

/**
 * 实时显示人体传感器值
 */
public class MyBodySensity {
    public BodySensityResult result = new BodySensityResult();  //初始化本地存储的值
    public static MyBodySensity INSTANCE = new MyBodySensity();

    public static MyBodySensity getInstance() {
        return INSTANCE;
    }

    /**
     * Copying under the lock means a reader sees value and detail from the same setBodySensity
     * call.
     */
    public BodySensityResult getResult() {
        BodySensityResult Result = new BodySensityResult();
        synchronized (this) {
            Result.value = result.value;
            Result.detail = result.detail;
        }
        return Result;
    }

    public void setBodySensity(String value, String detail) {
        synchronized (this) {
            result.value = value;
            result.detail = detail;
        }
    }

    public class BodySensityResult {
        public String value, detail;
    }
}
