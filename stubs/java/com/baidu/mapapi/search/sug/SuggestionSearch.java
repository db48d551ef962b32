// Stand-in for the Baidu Search SDK's SuggestionSearch (the SDK is not served by any registry):
// places named like the keyword, from Android's Geocoder, given on the main thread.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private OnGetSuggestionResultListener mListener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        mListener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (option == null || option.mKeyword == null) {
            return false;
        }
        // The option's city is ignored here, unlike the SDK, which scopes suggestions to it.
        Places.answer(() -> Places.named(option.mKeyword), (List<PoiInfo> pois) -> {
            if (mListener == null) {
                return;
            }
            SuggestionResult result = new SuggestionResult();
            result.mSuggestions = new ArrayList<>();
            for (PoiInfo poi : pois) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = poi.name;
                info.city = poi.city != null ? poi.city : "";
                // Always empty here, unlike the SDK, which gives the district.
                info.district = "";
                info.pt = poi.location;
                result.mSuggestions.add(info);
            }
            if (pois.isEmpty()) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            }
            mListener.onGetSuggestionResult(result);
        });
        return true;
    }
}
