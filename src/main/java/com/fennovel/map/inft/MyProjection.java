/*
 * Returned by Map.getProjection; converts between screen pixels and MyLatLng, holding a Baidu and
 * a Google projection handle.
 */
package com.fennovel.map.inft;

import android.graphics.Point;

import com.baidu.mapapi.map.Projection;

public abstract class MyProjection {
    public Projection mBProjection;
    public com.google.android.gms.maps.Projection mProjection;

    public abstract MyLatLng fromScreenLocation(Point point);

    public abstract Point toScreenLocation(MyLatLng myLatLng);

}
