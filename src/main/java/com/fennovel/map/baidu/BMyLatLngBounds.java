/*
 * Builds Baidu LatLngBounds from a MapStatus's current bound, from two corner points, or as the
 * smallest box holding a list of points; the result goes into the inherited mBLatLngBounds.
 */
package com.fennovel.map.baidu;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLngBounds;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyLatLngBounds;

import java.util.List;

public class BMyLatLngBounds extends MyLatLngBounds {
    public BMyLatLngBounds(MapStatus mapStatus) {
        this.mBLatLngBounds = mapStatus.bound;
    }
    public BMyLatLngBounds(BMyLatLng min,BMyLatLng max) {
        this.mBLatLngBounds = new LatLngBounds.Builder()
                .include(min.mBLatLng)
                .include(max.mBLatLng)
                .build();
    }

    public BMyLatLngBounds(List<MyLatLng> mMyLatLngs) {
        LatLngBounds.Builder mLatLngBoundsBuilder = new LatLngBounds.Builder();
        for(int i = 0; i < mMyLatLngs.size(); i++){
            MyLatLng latLng = mMyLatLngs.get(i);
            // Null entries are skipped, so [a, null, b] gives the box enclosing a and b.
            if(latLng == null ) continue;
            mLatLngBoundsBuilder.include(latLng.mBLatLng);
        }
        mBLatLngBounds = mLatLngBoundsBuilder.build();
    }
}
