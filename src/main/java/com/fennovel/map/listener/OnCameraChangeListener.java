/*
 * Passes a MyCameraPosition to the implementer through its single camera-change callback.
 */
package com.fennovel.map.listener;

import com.fennovel.map.inft.MyCameraPosition;

/**
 * <p>description：相机位置变化监听</p>
 */
public interface OnCameraChangeListener {
    void onCameraChange(final MyCameraPosition cameraPosition);
}
