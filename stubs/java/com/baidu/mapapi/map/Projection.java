// Stand-in for the Baidu Map SDK's Projection (the SDK is not served by any registry): map points
// to view pixels and back, in the Mercator projection of 256-pixel tiles at the camera's zoom.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private static final double TILE = 256;
    private final double mCenterX, mCenterY, mZoom;
    private final int mWidth, mHeight;

    Projection(LatLng target, float zoom, int width, int height) {
        mZoom = zoom;
        mCenterX = worldX(target.longitude, zoom);
        mCenterY = worldY(target.latitude, zoom);
        mWidth = width;
        mHeight = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        double x = worldX(latLng.longitude, mZoom) - mCenterX + mWidth / 2.0;
        double y = worldY(latLng.latitude, mZoom) - mCenterY + mHeight / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = point.x - mWidth / 2.0 + mCenterX;
        double y = point.y - mHeight / 2.0 + mCenterY;
        return new LatLng(latitudeOf(y, mZoom), longitudeOf(x, mZoom));
    }

    static double worldSize(double zoom) {
        return TILE * Math.pow(2, zoom);
    }

    static double worldX(double longitude, double zoom) {
        return (longitude + 180.0) / 360.0 * worldSize(zoom);
    }

    static double worldY(double latitude, double zoom) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom);
    }

    static double longitudeOf(double x, double zoom) {
        return x / worldSize(zoom) * 360.0 - 180.0;
    }

    static double latitudeOf(double y, double zoom) {
        double n = Math.PI - 2 * Math.PI * y / worldSize(zoom);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }
}
