/*
 * Single callback delivering a done flag, a JSON list string and a JMError.
 */
package com.fennovel.jmordercorekit.Listener;

import com.fennovel.jmsmartutils.system.JMError;

public interface OnPlaybackQueryListListener {

    void onStatus(boolean isDone, String jsonlist, JMError error);

}
