/*
 * Passes the clicked MyMarker to the implementer, whose boolean result is returned to the caller.
 */
package com.fennovel.map.listener;

import com.fennovel.map.inft.MyMarker;

/**
 * <p>description：点击地图Marker后回调接口</p>
 */
public interface OnMarkerClickListener {
    boolean onMarkerClick(MyMarker marker);
}
