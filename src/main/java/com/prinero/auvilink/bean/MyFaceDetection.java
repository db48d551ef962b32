/*
 * Process-wide holder of the face detection setting, an int value plus a detail string. Both
 * fields are written and read under the instance's lock.
 */
package com.prinero.auvilink.bean;

/**
 * 实时显示人脸检测开关
 */
public class MyFaceDetection {
    public FaceDetectionResult result = new FaceDetectionResult();
    public static MyFaceDetection INSTANCE = new MyFaceDetection();

    public static MyFaceDetection getInstance() {
        return INSTANCE;
    }

    public FaceDetectionResult getResult() {
        // The copy is a new inner-class object built through this holder; later setFaceDetection
        // calls don't change it.
        FaceDetectionResult copy = new FaceDetectionResult();
        synchronized (this) {
            copy.value = result.value;
            copy.detail = result.detail;
        }
        return copy;
    }

    /**
     * Both fields are set in one locked step, so a reader sees either the old pair or the new
     * pair.
     */
    public void setFaceDetection(int value, String detail) {
        synchronized (this) {
            result.value = value;
            result.detail = detail;
        }
    }

    public class FaceDetectionResult {
        public int value;
        public String detail;
    }
}
