package com.fennovel.map.inft;

import com.baidu.mapapi.model.LatLng;
import com.fennovel.map.GMyLatLng;

/**
 * A point of the map layer. mLatLng (Google) or mBLatLng (Baidu) holds the same point for the map
 * in use; address and trackIndex are plain fields the screens fill.
 */
public abstract class MyLatLng {
    public double latitude;
    public double longitude;
    public String address;
    public int trackIndex;
    /**
     * The subclass constructor fills only the one for its own map; BMyLatLng sets mBLatLng and
     * leaves mLatLng null.
     */
    public LatLng mBLatLng;
    public com.google.android.gms.maps.model.LatLng mLatLng;

    public MyLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public abstract int getTrackIndex();

    /**
     * Returns this so calls can be chained.
     */
    public abstract MyLatLng setTrackIndex(int index);

    /**
     * A point of the map in use back to GPS (WGS84), as the platform takes it.
     */
    public abstract MyLatLng convertBaiduToGPS(MyLatLng marsLatLng);

    /**
     * A Baidu (BD09) point to the Chinese national (GCJ-02, "HX") system.
     */
    public abstract GMyLatLng convertBaiduToHX(GMyLatLng baidu);

    /**
     * A GPS (WGS84) point, as the platform gives it, to the coordinates of the map in use.
     */
    public abstract MyLatLng gpsConversion(MyLatLng gpsBaiduLatLng);
}
