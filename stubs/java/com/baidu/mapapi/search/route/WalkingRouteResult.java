// Stand-in for the Baidu Search SDK's WalkingRouteResult (the SDK is not served by any registry).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class WalkingRouteResult extends SearchResult {
    List<WalkingRouteLine> mRouteLines;

    public List<WalkingRouteLine> getRouteLines() {
        return mRouteLines;
    }
}
