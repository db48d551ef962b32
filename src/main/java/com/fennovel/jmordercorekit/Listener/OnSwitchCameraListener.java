/*
 * Single callback reporting a success flag with a JMError.
 */
package com.fennovel.jmordercorekit.Listener;

import com.fennovel.jmsmartutils.system.JMError;

public interface OnSwitchCameraListener {
    /**
     * 视频切换回调
     */
    void onResult(boolean isSucc, JMError error);

}
