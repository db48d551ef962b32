/*
 * Answers each build call of the MapFactory interface with the Google-backed class of the same
 * role, creating a new object on every call. Code that holds only the interface types therefore
 * gets map, marker, camera, polyline, projection, icon, location and coordinate objects from one
 * family.
 */
package com.fennovel.app.common;

import android.content.Context;
import android.view.View;

import com.fennovel.map.GMap;
import com.fennovel.map.GMyBitmapDescriptor;
import com.fennovel.map.GMyCameraUpdate;
import com.fennovel.map.GMyLatLng;
import com.fennovel.map.GMyLatLngBounds;
import com.fennovel.map.GMyLocation;
import com.fennovel.map.GMyMarkerOptions;
import com.fennovel.map.GMyPolylineOptions;
import com.fennovel.map.GMyProjection;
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
 * Builds the Google map objects (map option 1, and any unknown option).
 */
public class GMapFactory implements MapFactory {
    @Override
    public MyProjection buildMyProjection() {
        return new GMyProjection();
    }

    @Override
    public MyMarkerOptions buildMyMarkerOptions() {
        return new GMyMarkerOptions();
    }

    @Override
    public MyCameraUpdate buildMyCameraUpdate() {
        return new GMyCameraUpdate();
    }

    @Override
    public MyPolylineOptions buildMyPolylineOptions() {
        return new GMyPolylineOptions();
    }

    @Override
    public MyBitmapDescriptor buildMyBitmapDescriptor(int resId) {
        return new GMyBitmapDescriptor(resId);
    }

    @Override
    public MyBitmapDescriptor buildMyBitmapDescriptor(View view) {
        return new GMyBitmapDescriptor(view);
    }

    @Override
    public Map buildMap() {
        // Nothing is cached in this factory, so callers that need one shared map must keep the
        // instance themselves.
        return new GMap();
    }

    @Override
    public MyLocation buildMyLocation(Context ctx, OnLocationListener onLocationListener) {
        return new GMyLocation(ctx, onLocationListener);
    }

    @Override
    public MyLatLng buildMyLatLng(double latitude, double longitude) {
        // Latitude comes first, then longitude, in the order GMyLatLng takes them.
        return new GMyLatLng(latitude, longitude);
    }

    /**
     * The two corners may come in any order: the bounds hold both.
     */
    @Override
    public MyLatLngBounds buildMyLatLngBounds(MyLatLng southwest, MyLatLng northeast) {
        // Each corner is rebuilt as a new GMyLatLng from its latitude and longitude fields.
        // Corners made by any MyLatLng implementation are accepted, and the bounds do not share
        // the caller's objects. A null corner throws NullPointerException here.
        return new GMyLatLngBounds(new GMyLatLng(southwest.latitude, southwest.longitude),
                new GMyLatLng(northeast.latitude, northeast.longitude));
    }
}
