package com.bririrel.sdk;

/**
 * Connection, signal and capture events from a device; onWifiState reports strength in the range 0
 * to 3.
 */
public interface StateListener {
    /**
     * @param code 连接状态 已经连接，连接错误（密码错误，otherWrong）
     */
    void onConnectState(int code);

    /**
     * @param strength 0~3
     */
    void onWifiState(int strength);

    /**
     * Signals that the play type changed; the type values are not defined here.
     */
    void onPlayTypeChange(int type);

    /**
     * 截图成功
     */
    void onImageShot();

}
