/*
 * Converts between map coordinates and screen pixels through the Baidu Projection in mBProjection,
 * wrapping results back into BMyLatLng.
 */
package com.fennovel.map.baidu;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyProjection;

public class BMyProjection extends MyProjection {

    @Override
    public Point toScreenLocation(MyLatLng latLng) {
        return mBProjection.toScreenLocation(latLng.mBLatLng);
    }

    @Override
    public MyLatLng fromScreenLocation(Point point) {

        LatLng latLng =  this.mBProjection.fromScreenLocation(point);

        return new BMyLatLng(latLng.latitude,latLng.longitude);
    }
}
