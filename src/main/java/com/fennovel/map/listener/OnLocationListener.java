package com.fennovel.map.listener;

import com.fennovel.map.inft.MyLatLng;

/**
 * <p>description：定位回调监听器</p>
 */
public interface OnLocationListener {
    /*
     * 定位结果回调
     */
    void onLocationResult(MyLatLng latLng, String cityCode);
}
