// Stand-in for the Baidu Search SDK's GeoCoder (the SDK is not served by any registry): the
// address of a point from Android's Geocoder, given on the main thread to the listener set by then.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener mListener;
    private boolean mDestroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.mLocation == null) {
            return false;
        }
        Places.answer(() -> Places.near(option.mLocation), (List<PoiInfo> pois) -> {
            if (mDestroyed || mListener == null) {
                return;
            }
            ReverseGeoCodeResult result = new ReverseGeoCodeResult();
            result.mPoiList = pois;
            if (pois.isEmpty()) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            } else {
                result.mAddress = pois.get(0).address;
            }
            mListener.onGetReverseGeoCodeResult(result);
        });
        return true;
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
    }
}
