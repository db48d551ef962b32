package com.fennovel.jimivideoplayer.bean;

/**
 * 帧信息: size of the video frame the stream player received.
 */
public class FrameInfo {

    /**
     * Both are 0 until set.
     */
    public int videoWidth;
    public int videoHeight;
}
