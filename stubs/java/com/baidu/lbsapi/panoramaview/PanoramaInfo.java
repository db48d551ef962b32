// Part of the Baidu Panorama SDK stand-in (the SDK is not served by any registry): the answer to a
// panorama query. 0: there is a panorama at the point.
package com.baidu.lbsapi.panoramaview;

public class PanoramaInfo {
    private final int mErrorCode;

    PanoramaInfo(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
