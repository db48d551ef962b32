/*
 * Single callback reporting an int state together with a JMError.
 */
package com.fennovel.jmordercorekit.Listener;

import com.fennovel.jmsmartutils.system.JMError;

public interface OnTalkStatusListener {
    /**
     * 视频对讲回调
     */
    void onStatus(int state, JMError error);

}
