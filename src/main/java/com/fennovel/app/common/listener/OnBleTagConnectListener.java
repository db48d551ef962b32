/*
 * Callbacks for a BLE tag link: disconnect, connect result and authentication outcome.
 */
package com.fennovel.app.common.listener;

public interface OnBleTagConnectListener {
    void onDisconnect();

    void onConnectResult();

    void onAuthenticationPassed(boolean isTagAuthentication);

}
