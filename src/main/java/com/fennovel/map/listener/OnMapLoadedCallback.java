/*
 * Declares one no-argument callback, so the implementer gets only the event and no map state.
 */
package com.fennovel.map.listener;

/**
 * description：地图真正加载完成
 */

public interface OnMapLoadedCallback {
    void onMapLoaded();
}
