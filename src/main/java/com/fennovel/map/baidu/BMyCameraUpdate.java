/*
 * Builds Baidu camera updates: each method replaces the held mBCameraUpdate with a MapStatusUpdate
 * from MapStatusUpdateFactory and returns this. Because every call overwrites the one before,
 * chaining does not add up: zoomTo(15).newLatLng(p) keeps only the move to p, so use newLatLngZoom
 * to set both.
 */
package com.fennovel.map.baidu;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.fennovel.map.inft.MyCameraUpdate;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyLatLngBounds;

public class BMyCameraUpdate extends MyCameraUpdate {

    @Override
    public BMyCameraUpdate newLatLng(MyLatLng latLng) {
        mBCameraUpdate = MapStatusUpdateFactory.newLatLng(latLng.mBLatLng);
        return  this;
    }
    @Override
    public BMyCameraUpdate zoomTo(float zoom){
        mBCameraUpdate = MapStatusUpdateFactory.zoomTo(zoom);
        return  this;
    }
    @Override
    public BMyCameraUpdate newLatLngZoom(MyLatLng latLng,float zoom){
        mBCameraUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng.mBLatLng,zoom);
        return  this;
    }

    @Override
    public BMyCameraUpdate zoomOut(){
        mBCameraUpdate = MapStatusUpdateFactory.zoomOut();
        return  this;
    }

    @Override
    public BMyCameraUpdate zoomIn(){
        mBCameraUpdate = MapStatusUpdateFactory.zoomIn();
        return  this;
    }

    @Override
    public BMyCameraUpdate newLatLngBounds(MyLatLngBounds bounds){
        mBCameraUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds.mBLatLngBounds);
        return this;
    }
}
