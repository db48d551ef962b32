// Stand-in for the Baidu Map SDK's CircleOptions (the SDK is not served by any registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {
    private LatLng mCenter;
    private int mRadius;
    private int mFillColor;
    private Stroke mStroke;

    public CircleOptions center(LatLng center) {
        // A null centre is kept here; the Baidu SDK throws IllegalArgumentException for one.
        mCenter = center;
        return this;
    }

    /** Metres. */
    public CircleOptions radius(int radius) {
        mRadius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        mFillColor = color;
        return this;
    }

    public CircleOptions stroke(Stroke stroke) {
        mStroke = stroke;
        return this;
    }

    @Override
    Overlay newOverlay() {
        Circle circle = new Circle();
        circle.mCenter = mCenter;
        circle.mRadius = mRadius;
        circle.mFillColor = mFillColor;
        circle.mStroke = mStroke;
        return circle;
    }
}
