// Stand-in for the Baidu Panorama SDK's PanoramaRequest (the SDK is not served by any registry).
// The stand-in has no street imagery, so no point has a panorama (error code 1).
package com.baidu.lbsapi.panoramaview;

import android.content.Context;

public class PanoramaRequest {
    private static PanoramaRequest sInstance;

    public static synchronized PanoramaRequest getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PanoramaRequest();
        }
        return sInstance;
    }

    public PanoramaInfo getPanoramaInfoByLatLon(double longitude, double latitude) {
        return new PanoramaInfo(1);
    }
}
