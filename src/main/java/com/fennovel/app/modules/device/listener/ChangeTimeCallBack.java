/*
 * Single-method callback interface that passes one boolean flag to whoever implements it.
 */
package com.fennovel.app.modules.device.listener;

public interface ChangeTimeCallBack {
    public void ChangeTime(boolean isStart);
}
