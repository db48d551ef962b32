// Stand-in for the Baidu Map SDK's Polyline (the SDK is not served by any registry): a line
// through points on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Overlay {
    List<LatLng> mPoints = new ArrayList<>();
    int mWidth;
    int mColor;

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public void setPoints(List<LatLng> points) {
        mPoints = new ArrayList<>(points);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getColor() {
        return mColor;
    }
}
