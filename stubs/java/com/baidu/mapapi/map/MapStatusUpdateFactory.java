// Stand-in for the Baidu Map SDK's MapStatusUpdateFactory (the SDK is not served by any registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate zoomIn() {
        return new MapStatusUpdate((map, target, zoom) -> new double[]{target.latitude, target.longitude, zoom + 1});
    }

    public static MapStatusUpdate zoomOut() {
        return new MapStatusUpdate((map, target, zoom) -> new double[]{target.latitude, target.longitude, zoom - 1});
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate((map, target, z) -> new double[]{target.latitude, target.longitude, zoom});
    }

    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate((map, target, zoom) -> new double[]{latLng.latitude, latLng.longitude, zoom});
    }

    public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new MapStatusUpdate((map, target, z) -> new double[]{latLng.latitude, latLng.longitude, zoom});
    }

    /** Centres the box and takes the largest zoom at which all of it fits in the view. */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate((map, target, zoom) -> {
            double x1 = Projection.worldX(bounds.southwest.longitude, 0);
            double x2 = Projection.worldX(bounds.northeast.longitude, 0);
            double y1 = Projection.worldY(bounds.southwest.latitude, 0);
            double y2 = Projection.worldY(bounds.northeast.latitude, 0);
            double spanX = Math.abs(x2 - x1);
            double spanY = Math.abs(y2 - y1);
            double z;
            if (spanX == 0 && spanY == 0) {
                z = map.getMaxZoomLevel();
            } else {
                double fitX = spanX == 0 ? Double.MAX_VALUE : map.viewWidth() / spanX;
                double fitY = spanY == 0 ? Double.MAX_VALUE : map.viewHeight() / spanY;
                z = Math.log(Math.min(fitX, fitY)) / Math.log(2);
            }
            double cx = (x1 + x2) / 2, cy = (y1 + y2) / 2;
            return new double[]{Projection.latitudeOf(cy, 0), Projection.longitudeOf(cx, 0), z};
        });
    }
}
