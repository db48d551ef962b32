/*
 * Hands the MyMarker whose info window was clicked to its one callback.
 */
package com.fennovel.map.listener;

import com.fennovel.map.inft.MyMarker;

/**
 * <p>description：地图信息窗口点击监听器</p>
 */
public interface OnInfoWindowClickListener {
    void onInfoWindowClick(MyMarker marker);
}
