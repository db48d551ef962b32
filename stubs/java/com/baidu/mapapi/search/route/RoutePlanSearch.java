// Stand-in for the Baidu Search SDK's RoutePlanSearch (the SDK is not served by any registry). It
// has no road data: a route is the straight line between its ends, its length the great-circle
// distance, given on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoutePlanSearch {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener mListener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        DrivingRouteResult result = new DrivingRouteResult();
        if (invalid(option.mFrom, option.mTo)) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.mRouteLines = new ArrayList<>();
            result.mRouteLines.add(new DrivingRouteLine(line(option.mFrom, option.mTo), metres(option.mFrom, option.mTo)));
        }
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        WalkingRouteResult result = new WalkingRouteResult();
        if (invalid(option.mFrom, option.mTo)) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.mRouteLines = new ArrayList<>();
            result.mRouteLines.add(new WalkingRouteLine(line(option.mFrom, option.mTo), metres(option.mFrom, option.mTo)));
        }
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onGetWalkingRouteResult(result);
            }
        });
        return true;
    }

    private static boolean invalid(PlanNode from, PlanNode to) {
        return from == null || to == null || from.mLocation == null || to.mLocation == null;
    }

    private static List<LatLng> line(PlanNode from, PlanNode to) {
        return new ArrayList<>(Arrays.asList(from.mLocation, to.mLocation));
    }

    private static int metres(PlanNode from, PlanNode to) {
        double lat1 = Math.toRadians(from.mLocation.latitude), lat2 = Math.toRadians(to.mLocation.latitude);
        double dLat = lat2 - lat1, dLng = Math.toRadians(to.mLocation.longitude - from.mLocation.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Haversine on a sphere of radius 6371 km, rounded to whole metres, where the SDK reports
        // the length along the roads: ends one degree of latitude apart give 2 × 6371000 × π/360 ≈
        // 111195.
        return (int) Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
    }
}
