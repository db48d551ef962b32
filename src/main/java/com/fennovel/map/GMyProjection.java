/*
 * Converts between map coordinates and screen pixels through the wrapped Google Maps Projection.
 */
package com.fennovel.map;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyProjection;

public class GMyProjection extends MyProjection {

    @Override
    public Point toScreenLocation(MyLatLng latLng) {
        return mProjection.toScreenLocation(latLng.mLatLng);
    }

    @Override
    public MyLatLng fromScreenLocation(Point point) {
        // The result is a new GMyLatLng, so it carries both a LatLng and the float-cast coordinate
        // fields.
        LatLng latLng = mProjection.fromScreenLocation(point);
        GMyLatLng myLatLng = new GMyLatLng(latLng.latitude, latLng.longitude);
        return myLatLng;
    }

}
