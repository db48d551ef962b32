// Stand-in for the Baidu Search SDK's SearchResult (the SDK is not served by any registry).
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error = ERRORNO.NO_ERROR;

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        AMBIGUOUS_ROURE_ADDR,
        SEARCH_SERVER_INTERNAL_ERROR
    }
}
