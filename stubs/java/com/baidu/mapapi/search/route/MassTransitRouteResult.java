// Stand-in for the Baidu Search SDK's MassTransitRouteResult (the SDK is not served by any registry); the
// stand-in plans no such routes.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
}
