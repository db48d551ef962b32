// Stand-in for the Baidu Search SDK's DrivingRouteLine (the SDK is not served by any registry): a
// route, here the straight line between its ends (the stand-in has no road data).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class DrivingRouteLine {
    final List<LatLng> mPoints;
    final int mDistance;

    DrivingRouteLine(List<LatLng> points, int distance) {
        mPoints = points;
        mDistance = distance;
    }

    /** Metres. */
    public int getDistance() {
        return mDistance;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }
}
