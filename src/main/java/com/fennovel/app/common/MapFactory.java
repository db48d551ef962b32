/*
 * Abstract factory for map objects: an implementation builds the map, projection, marker and
 * polyline options, camera update, bitmap descriptors, location source, coordinates and bounds, so
 * callers create them through this interface alone without naming concrete classes.
 */
package com.fennovel.app.common;

import android.content.Context;
import android.view.View;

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
 * *****************************************
 * 功能描述:工厂模式构建
 * 抽闲工厂角色
 * 具体工厂角色
 * 抽象产品角色
 * 具体产品角色
 * *****************************************
 */
public interface MapFactory {
    public MyProjection buildMyProjection();
    public MyMarkerOptions buildMyMarkerOptions();
    public MyCameraUpdate buildMyCameraUpdate();
    public MyPolylineOptions buildMyPolylineOptions();
    /**
     * Builds a bitmap descriptor from a resource id; the overload below builds one from a View
     * instead.
     */
    public MyBitmapDescriptor buildMyBitmapDescriptor(int resId);
    public MyBitmapDescriptor buildMyBitmapDescriptor(View view);
    public Map buildMap();
    /**
     * The listener passed here receives location results from the built object.
     */
    public MyLocation buildMyLocation(Context ctx, OnLocationListener onLocationListener);
    public MyLatLng buildMyLatLng(double latitude, double longitude);
    /**
     * Bounds are given by their southwest and northeast corners.
     */
    public MyLatLngBounds buildMyLatLngBounds(MyLatLng southwest, MyLatLng northeast);

}
