/*
 * A MyLatLngBounds backed by a Google Maps LatLngBounds.
 */
package com.fennovel.map;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.fennovel.map.inft.MyLatLngBounds;

public class GMyLatLngBounds extends MyLatLngBounds {


    /**
     * Leaves mLatLngBounds null; the camera position is not read.
     */
    public GMyLatLngBounds(CameraPosition cameraPosition) {
        mLatLngBounds = null;
    }

    /**
     * The builder makes the smallest box that holds both points.
     */
    public GMyLatLngBounds(GMyLatLng southwest, GMyLatLng northeast) {
        mLatLngBounds = new LatLngBounds.Builder().include(southwest.mLatLng).include(northeast.mLatLng).build();
    }
}
