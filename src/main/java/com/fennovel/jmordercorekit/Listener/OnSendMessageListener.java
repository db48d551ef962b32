/*
 * Single callback reporting success, a reply data string and a JMError.
 */
package com.fennovel.jmordercorekit.Listener;

import com.fennovel.jmsmartutils.system.JMError;

public interface OnSendMessageListener {

    void onReceive(boolean isSucc, String data, JMError error);
}
