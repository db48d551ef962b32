/*
 * Hands the MyLatLng coordinate of a map click to the implementer through one callback.
 */
package com.fennovel.map.listener;

import com.fennovel.map.inft.MyLatLng;

/**
 * <p>description：地图点击监听</p>
 */
public interface OnAllMapClickListener {
    void onClickMap(final MyLatLng latLng);
}
