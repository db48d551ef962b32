/*
 * Forwards width, color and points to the wrapped Google Maps PolylineOptions and returns this so
 * calls can chain.
 */
package com.fennovel.map;

import com.google.android.gms.maps.model.LatLng;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyPolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GMyPolylineOptions extends MyPolylineOptions {


    @Override
    public MyPolylineOptions width(float width) {
        mPolylineOptions.width(width);
        return this;
    }

    @Override
    public MyPolylineOptions color(int color) {
        mPolylineOptions.color(color);
        return this;
    }

    @Override
    public MyPolylineOptions addAll(List<MyLatLng> myLatLngs) {

        // Points are rebuilt from the latitude and longitude fields, so they carry those fields'
        // precision rather than mLatLng's; addAll appends, so repeated calls extend the same line.
        List<LatLng> latLngs = new ArrayList<>();
        for (MyLatLng val : myLatLngs) {
            latLngs.add(new LatLng(val.latitude, val.longitude));
        }
        mPolylineOptions.addAll(latLngs);
        return this;
    }
}
