/*
 * Single-method callback interface that hands an IMEI string to whoever implements it.
 */
package com.fennovel.app.modules.device.listener;

public interface ChangeDeviceCallBack {
    public void ChangeDevice(String imei);
}
