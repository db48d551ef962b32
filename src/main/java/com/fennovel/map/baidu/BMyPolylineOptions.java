/*
 * Fills Baidu PolylineOptions from the wrapper's width, color and points, returning this so calls
 * chain.
 */
package com.fennovel.map.baidu;

import com.baidu.mapapi.model.LatLng;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyPolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class BMyPolylineOptions extends MyPolylineOptions {
    @Override
    public MyPolylineOptions width(float width) {
        // Width is cut to an int, so 5.8 becomes 5.
        this.mBPolylineOptions.width((int)width);
        return this;
    }

    @Override
    public MyPolylineOptions color(int color) {
        this.mBPolylineOptions.color(color);
        return this;
    }

    @Override
    public MyPolylineOptions addAll(List<MyLatLng> points) {
        // New LatLngs are made from each point's latitude and longitude, and points() sets the
        // list instead of adding to earlier calls.
        List<LatLng> list = new ArrayList<>();
        for(MyLatLng latLng : points){
            list.add(new LatLng(latLng.latitude,latLng.longitude));
        }
        this.mBPolylineOptions.points(list);
        return this;
    }
}
