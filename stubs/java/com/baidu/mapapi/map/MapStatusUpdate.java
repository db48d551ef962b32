// Stand-in for the Baidu Map SDK's MapStatusUpdate (the SDK is not served by any registry): a
// camera change, worked out against the map it is applied to.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    interface Change {
        /** Returns {latitude, longitude, zoom} of the new camera. */
        double[] apply(BaiduMap map, LatLng target, float zoom);
    }

    final Change mChange;

    MapStatusUpdate(Change change) {
        mChange = change;
    }
}
