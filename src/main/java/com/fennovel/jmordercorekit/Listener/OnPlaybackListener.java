/*
 * Single callback carrying a stop flag, a long risk value, data text and a JMError.
 */
package com.fennovel.jmordercorekit.Listener;

import com.fennovel.jmsmartutils.system.JMError;

public interface OnPlaybackListener {
    /**
     * 回放状态回调
     */
    void onStatus(boolean isStop, long risk, String data, JMError error);

}
