/*
 * Declares navigation init callbacks for start, success and failure, plus an auth result carrying
 * a status code and message.
 */
package com.fennovel.map.listener;

public interface OnMyNaviInitListener {
    void initSuccess();

    void onAuthResult(int status, String msg);

    void initStart();

    void initFailed();
}
