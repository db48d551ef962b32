// Stand-in for DrivingRouteOverlay, the sample overlay class that comes with the Baidu Map SDK's
// demos (not in the SDK artifacts, not served by any registry, not in the sources), which BMap
// subclasses: it puts a driving route on a BaiduMap as a line with a start and an end marker, and
// can frame the camera on it.
package com.fennovel.map.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay {
    protected BaiduMap mBaiduMap;
    private DrivingRouteLine mRouteLine;
    private final List<Overlay> mOverlays = new ArrayList<>();

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine routeLine) {
        mRouteLine = routeLine;
    }

    /** The start marker's image; none by default, and then no start marker is drawn. */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /** The end marker's image; none by default, and then no end marker is drawn. */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    public void addToMap() {
        if (mBaiduMap == null || mRouteLine == null) {
            return;
        }
        removeFromMap();
        List<LatLng> points = mRouteLine.getPoints();
        if (points.size() >= 2) {
            mOverlays.add(mBaiduMap.addOverlay(new PolylineOptions().points(points).width(10).color(0xAA3366FF)));
        }
        if (!points.isEmpty() && getStartMarker() != null) {
            mOverlays.add(mBaiduMap.addOverlay(new MarkerOptions().position(points.get(0)).icon(getStartMarker())));
        }
        if (!points.isEmpty() && getTerminalMarker() != null) {
            mOverlays.add(mBaiduMap.addOverlay(new MarkerOptions().position(points.get(points.size() - 1)).icon(getTerminalMarker())));
        }
    }

    public void removeFromMap() {
        for (Overlay overlay : mOverlays) {
            overlay.remove();
        }
        mOverlays.clear();
    }

    public void zoomToSpan() {
        if (mBaiduMap == null || mRouteLine == null || mRouteLine.getPoints().isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : mRouteLine.getPoints()) {
            builder.include(point);
        }
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }
}
