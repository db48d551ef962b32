/*
 * Declares one no-argument callback; its public abstract modifiers are already implied for
 * interface methods.
 */
package com.fennovel.map.listener;

/**
 * description：地图准备完成
 */

public interface OnMapReadyCallback {
    public abstract void onMapReady();
}
