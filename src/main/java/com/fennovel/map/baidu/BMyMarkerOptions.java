/*
 * Copies position and icon from the wrapper types into mBMarkerOptions, returning this so calls
 * chain.
 */
package com.fennovel.map.baidu;

import com.fennovel.map.inft.MyBitmapDescriptor;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyMarkerOptions;

public class BMyMarkerOptions extends MyMarkerOptions {

    @Override
    public MyMarkerOptions position(MyLatLng myLatLng) {
        mBMarkerOptions.position(myLatLng.mBLatLng);
        return this;
    }

    @Override
    public MyMarkerOptions icon(MyBitmapDescriptor myBitmapDescriptor) {
        // A missing descriptor is ignored, leaving any earlier icon in place.
        if(myBitmapDescriptor != null && myBitmapDescriptor.bBitmapDescriptor != null)
            mBMarkerOptions.icon(myBitmapDescriptor.bBitmapDescriptor);
        return this;
    }
}
