package com.fennovel.map.baidu;

import com.fennovel.map.inft.LocationResult;
import com.fennovel.map.inft.MyLatLng;

/**
 * A search result (Baidu searches, and GMap's Geocoder results); the accessors read and write the public fields of LocationResult.
 */
public class BLocationResult extends LocationResult {

    /**
     * Plain accessors with no checks: null strings and any distance are stored and returned
     * exactly as given.
     */
    @Override
    public void setLatLng(MyLatLng latLng) {
        this.latLng = latLng;
    }

    @Override
    public MyLatLng getLatLng() {
        return latLng;
    }

    /**
     * No unit or sign rule is kept for distance here.
     */
    @Override
    public void setDistance(double distance) {
        this.distance = distance;
    }

    @Override
    public double getDistance() {
        return distance;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    @Override
    public String getKeywords() {
        return keywords;
    }
}
