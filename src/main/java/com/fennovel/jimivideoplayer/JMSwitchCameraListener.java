package com.fennovel.jimivideoplayer;

/**
 * Result of JMVideoStreamPlayer.switchCamera: the play url on success, else the error code and
 * message.
 */
public interface JMSwitchCameraListener {

    void onSwitchCameraHandler(boolean isOK, String url, long code, String msg);
}
