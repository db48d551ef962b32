// Stand-in for the Baidu Map SDK's circle overlay (the SDK is not served by any registry): a
// circle of a radius in metres around a point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Circle extends Overlay {
    LatLng mCenter;
    int mRadius;
    int mFillColor;
    Stroke mStroke;

    public LatLng getCenter() {
        return mCenter;
    }

    public int getRadius() {
        return mRadius;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public Stroke getStroke() {
        return mStroke;
    }
}
