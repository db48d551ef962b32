/*
 * Forwards position and icon to the wrapped Google Maps MarkerOptions and returns this so calls
 * can chain.
 */
package com.fennovel.map;

import com.fennovel.map.inft.MyBitmapDescriptor;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyMarkerOptions;

public class GMyMarkerOptions extends MyMarkerOptions {


    @Override
    public MyMarkerOptions position(MyLatLng point) {
        // Uses the point's mLatLng directly, while GMyPolylineOptions.addAll rebuilds points from
        // latitude and longitude.
        mMarkerOptions.position(point.mLatLng);
        return this;
    }

    @Override
    public MyMarkerOptions icon(MyBitmapDescriptor bitmapDescriptor) {
        mMarkerOptions.icon(bitmapDescriptor.gBitmapDescriptor);
        return this;
    }
}
