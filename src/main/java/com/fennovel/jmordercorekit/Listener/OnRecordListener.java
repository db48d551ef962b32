/*
 * Single callback passing an int status, a file string and a JMError.
 */
package com.fennovel.jmordercorekit.Listener;

import com.fennovel.jmsmartutils.system.JMError;

public interface OnRecordListener {
    void onStatus(int status, String file, JMError error);
}
