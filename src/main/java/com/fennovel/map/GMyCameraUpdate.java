/*
 * Builds Google Maps camera updates behind the MyCameraUpdate API. Each method replaces the
 * inherited mCameraUpdate with one made by CameraUpdateFactory and returns this for chaining, so
 * after a chain only the last call's update is kept.
 */
package com.fennovel.map;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.fennovel.map.inft.MyCameraUpdate;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyLatLngBounds;

public class GMyCameraUpdate extends MyCameraUpdate {
    @Override
    public GMyCameraUpdate newLatLng(MyLatLng latLng) {
        mCameraUpdate = CameraUpdateFactory.newLatLng(latLng.mLatLng);
        return this;
    }

    @Override
    public GMyCameraUpdate zoomTo(float zoom) {
        mCameraUpdate = CameraUpdateFactory.zoomTo(zoom);
        return this;
    }

    @Override
    public GMyCameraUpdate newLatLngZoom(MyLatLng latLng, float zoom) {
        mCameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng.mLatLng, zoom);
        return this;
    }

    @Override
    public GMyCameraUpdate zoomOut() {
        mCameraUpdate = CameraUpdateFactory.zoomOut();
        return this;
    }

    @Override
    public GMyCameraUpdate zoomIn() {
        mCameraUpdate = CameraUpdateFactory.zoomIn();
        return this;
    }

    @Override
    public GMyCameraUpdate newLatLngBounds(MyLatLngBounds bounds) {
        // The padding argument is in pixels, so the bounds are fitted with 1 pixel of margin on
        // each side.
        mCameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds.mLatLngBounds, 1);
        return this;
    }
}
