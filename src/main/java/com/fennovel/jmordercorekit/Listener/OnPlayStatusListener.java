/*
 * Single callback giving a play/stop flag together with a JMError.
 */
package com.fennovel.jmordercorekit.Listener;

import com.fennovel.jmsmartutils.system.JMError;

public interface OnPlayStatusListener {
    /**
     * 开启或关闭视频状态回调
     */
    void onStatus(boolean isPlay, JMError error);

}
