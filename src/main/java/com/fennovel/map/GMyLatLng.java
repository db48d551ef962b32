/*
 * A MyLatLng backed by a Google Maps LatLng built from the same two coordinates.
 */
package com.fennovel.map;

import com.google.android.gms.maps.model.LatLng;
import com.fennovel.map.inft.MyLatLng;

public class GMyLatLng extends MyLatLng {

    public GMyLatLng(double latitude, double longitude) {
        super(latitude, longitude);
        mLatLng = new LatLng(latitude, longitude);
        // The cast to float drops precision, so these fields can differ slightly from the double
        // values kept in mLatLng.
        this.latitude = (float) latitude;
        this.longitude = (float) longitude;
    }

    @Override
    public int getTrackIndex() {
        return trackIndex;
    }

    @Override
    public GMyLatLng setTrackIndex(int index) {
        this.trackIndex = index;
        return this;
    }

    public LatLng getmLatLng() {
        return mLatLng;
    }

    public void setmLatLng(LatLng mLatLng) {
        this.mLatLng = mLatLng;
    }

    /**
     * All three conversions return their argument unchanged; no coordinate shift is applied in
     * this class.
     */
    @Override
    public MyLatLng convertBaiduToGPS(MyLatLng marsLatLng) {
        return marsLatLng;
    }

    @Override
    public GMyLatLng convertBaiduToHX(GMyLatLng baidu) {
        return baidu;
    }

    @Override
    public MyLatLng gpsConversion(MyLatLng gpsBaiduLatLng) {
        return gpsBaiduLatLng;
    }
}
