// Stand-in for the Baidu Map SDK's PolylineOptions (the SDK is not served by any registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
    private List<LatLng> mPoints = new ArrayList<>();
    private int mWidth = 5;
    private int mColor = 0xff000000;

    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        // Any list is taken here; the Baidu SDK throws IllegalArgumentException for null or fewer
        // than two points.
        mPoints = new ArrayList<>(points);
        return this;
    }

    @Override
    Overlay newOverlay() {
        Polyline polyline = new Polyline();
        polyline.mPoints = new ArrayList<>(mPoints);
        polyline.mWidth = mWidth;
        polyline.mColor = mColor;
        return polyline;
    }
}
