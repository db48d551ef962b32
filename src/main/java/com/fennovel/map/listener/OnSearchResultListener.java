/*
 * Delivers the search matches to the implementer as one List of LocationResult.
 */
package com.fennovel.map.listener;

import com.fennovel.map.inft.LocationResult;

import java.util.List;

/**
 * description：POI搜索结果回调
 */
public interface OnSearchResultListener {
    void onSearchResult(List<LocationResult> localtions);
}
