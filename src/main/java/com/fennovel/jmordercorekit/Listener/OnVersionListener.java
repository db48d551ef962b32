/*
 * Single callback giving a version string, update and force flags and a description.
 */
package com.fennovel.jmordercorekit.Listener;

public interface OnVersionListener {
    /**
     * 版本升级回调
     */
    void onResult(String version, boolean update, String des, boolean force);

}
