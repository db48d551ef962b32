/*
 * A MyPolyline that forwards removal, visibility and point updates to the Google Maps Polyline in
 * mPolyline.
 */
package com.fennovel.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyPolyline;

import java.util.ArrayList;
import java.util.List;

public class GMyPolyline extends MyPolyline {
    public Polyline mPolyline;

    @Override
    public void remove() {
        mPolyline.remove();
    }

    @Override
    public void setPoints(List<MyLatLng> myLatLngs) {

        // Each point's mLatLng is copied into a new list that replaces the line's whole path; an
        // empty input clears the path.
        List<LatLng> latLngs = new ArrayList<>();
        for (MyLatLng val : myLatLngs) {
            latLngs.add(val.mLatLng);
        }
        mPolyline.setPoints(latLngs);
    }

    @Override
    public boolean isVisible() {
        return mPolyline.isVisible();
    }

    @Override
    public void setVisible(boolean b) {
        mPolyline.setVisible(b);
    }
}
