/*
 * Implements MapFactory for one map backend: each build method returns a new instance of the
 * matching BMy or BMap class behind the shared map interfaces. Screens then work with Map,
 * MyLatLng, MyMarkerOptions and the other interface types without knowing the backend. The factory
 * holds no state, and each call creates a fresh object.
 */
package com.fennovel.app.common;

import android.content.Context;
import android.view.View;

import com.fennovel.map.baidu.BMap;
import com.fennovel.map.baidu.BMyBitmapDescriptor;
import com.fennovel.map.baidu.BMyCameraUpdate;
import com.fennovel.map.baidu.BMyLatLng;
import com.fennovel.map.baidu.BMyLatLngBounds;
import com.fennovel.map.baidu.BMyLocation;
import com.fennovel.map.baidu.BMyMarkerOptions;
import com.fennovel.map.baidu.BMyPolylineOptions;
import com.fennovel.map.baidu.BMyProjection;
import com.fennovel.map.inft.Map;
import com.fennovel.map.inft.MyBitmapDescriptor;
import com.fennovel.map.inft.MyCameraUpdate;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyLatLngBounds;
import com.fennovel.map.inft.MyLocation;
import com.fennovel.map.inft.MyMarkerOptions;
import com.fennovel.map.inft.MyPolylineOptions;
import com.fennovel.map.inft.MyProjection;
import com.fennovel.map.listener.OnLocationListener;

/**
 * Builds the Baidu map objects (map option 2).
 */
public class BMapFactory implements MapFactory {
    @Override
    public MyProjection buildMyProjection() {
        return new BMyProjection();
    }

    @Override
    public MyMarkerOptions buildMyMarkerOptions() {
        return new BMyMarkerOptions();
    }

    @Override
    public MyCameraUpdate buildMyCameraUpdate() {
        return new BMyCameraUpdate();
    }

    @Override
    public MyPolylineOptions buildMyPolylineOptions() {
        return new BMyPolylineOptions();
    }

    @Override
    public MyBitmapDescriptor buildMyBitmapDescriptor(int resId) {
        // The marker icon comes from a drawable resource id here, and from a rendered view in the
        // overload below.
        return new BMyBitmapDescriptor(resId);
    }

    @Override
    public MyBitmapDescriptor buildMyBitmapDescriptor(View view) {
        return new BMyBitmapDescriptor(view);
    }

    @Override
    public Map buildMap() {
        return new BMap();
    }

    @Override
    public MyLocation buildMyLocation(Context ctx, OnLocationListener onLocationListener) {
        // The context and the listener are handed straight to BMyLocation.
        return new BMyLocation(ctx, onLocationListener);
    }

    @Override
    public MyLatLng buildMyLatLng(double latitude, double longitude) {
        // The coordinates are passed on as given, with no conversion between coordinate systems in
        // this method.
        return new BMyLatLng(latitude, longitude);
    }

    /**
     * The two corners may come in any order: the bounds hold both.
     */
    @Override
    public MyLatLngBounds buildMyLatLngBounds(MyLatLng southwest, MyLatLng northeast) {
        // Each corner is rebuilt as a BMyLatLng from its latitude and longitude, so the bounds
        // always hold backend points, even when a corner comes from another MyLatLng
        // implementation.
        return new BMyLatLngBounds(new BMyLatLng(southwest.latitude, southwest.longitude),
                new BMyLatLng(northeast.latitude, northeast.longitude));
    }
}
