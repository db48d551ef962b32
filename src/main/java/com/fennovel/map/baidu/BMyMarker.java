package com.fennovel.map.baidu;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.fennovel.map.inft.MyBitmapDescriptor;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyMarker;

/**
 * A marker on the Baidu map, wrapping the Baidu Marker in mBMarker.
 */
public class BMyMarker extends MyMarker {

    @Override
    public void setExtraInfo(Bundle bundle) {
        mBMarker.setExtraInfo(bundle);
    }

    @Override
    public Bundle getExtraInfo() {
        return mBMarker.getExtraInfo();
    }

    @Override
    public void remove() {
        mBMarker.remove();
    }

    @Override
    public void setPosition(MyLatLng latLng) {
        // mMyLatLng keeps the caller's object itself, so later edits to it show in this field but
        // do not move the marker.
        mBMarker.setPosition(new LatLng(latLng.latitude, latLng.longitude));
        this.mMyLatLng = latLng;
    }

    /**
     * As on Google, the anchor goes to the icon centre so the marker turns in place.
     */
    @Override
    public void setRotation(int rotation) {
        mBMarker.setRotate(rotation);
        // The anchor is reset on every rotation, so any anchor set earlier through setAnchor is
        // replaced.
        mBMarker.setAnchor(0.5f, 0.5f);
    }

    @Override
    public void setToTop() {
        mBMarker.setToTop();
    }

    @Override
    public void removeToTop() {
        // This always goes to z-index 0 and does not restore any earlier z-index.
        mBMarker.setZIndex(0);
    }

    @Override
    public void setAnchor(float x, float y) {
        mBMarker.setAnchor(x, y);
    }

    /**
     * Baidu markers have no window of their own: the window is the map's, shown by
     * Map.showWindowInfo, so there is nothing more to do here.
     */
    @Override
    public void showInfoWindow() {
    }

    /**
     * Nothing to hide, for the same reason as showInfoWindow.
     */
    @Override
    public void hideInfoWindow() {
    }

    @Override
    public void setTitle(String title) {
        mBMarker.setTitle(title);
    }

    @Override
    public String getTitle() {
        return mBMarker.getTitle();
    }

    @Override
    public void setAlpha(float alpha) {
        mBMarker.setAlpha(alpha);
    }

    @Override
    public void setIcon(MyBitmapDescriptor bitmapDescriptor) {
        // A null descriptor, or one with no Baidu bitmap, leaves the icon unchanged;
        // GMyBitmapDescriptor only fills the Google descriptor.
        if (bitmapDescriptor != null && bitmapDescriptor.bBitmapDescriptor != null) {
            mBMarker.setIcon(bitmapDescriptor.bBitmapDescriptor);
        }
    }

    @Override
    public boolean isVisible() {
        return mBMarker.isVisible();
    }
}
