// Stand-in for the Baidu Map SDK's Overlay (the SDK is not served by any registry): something
// the map holds (marker, polyline, circle) until it is removed or the map is cleared.
package com.baidu.mapapi.map;

public class Overlay {
    BaiduMap mMap;
    boolean mVisible = true;
    int mZIndex;

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public void remove() {
        if (mMap != null) {
            mMap.removeOverlay(this);
            mMap = null;
        }
    }

    public boolean isRemoved() {
        return mMap == null;
    }

    public int getZIndex() {
        return mZIndex;
    }

    public void setZIndex(int zIndex) {
        mZIndex = zIndex;
    }
}
