/*
 * Adapts a Google Maps Marker held in mMarker to the MyMarker API, mostly by forwarding each call.
 * Extra info is kept in two forms. setExtraInfo stores the Bundle as the marker tag, writes its
 * marker string into the snippet, and joins its start, end, dur and isAlarm values into a
 * '#'-separated title. getExtraInfo prefers the tag but can rebuild a Bundle from the snippet and
 * title. setToTop and removeToTop switch the z index between 10000 and 100.
 */
package com.fennovel.map;

import android.os.Bundle;

import com.fennovel.map.inft.MyBitmapDescriptor;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyMarker;

public class GMyMarker extends MyMarker {

    @Override
    public void remove() {
        mMarker.remove();
    }

    @Override
    public void showInfoWindow() {
        mMarker.showInfoWindow();
    }

    @Override
    public void hideInfoWindow() {
        mMarker.hideInfoWindow();
    }

    @Override
    public void setIcon(MyBitmapDescriptor bitmapDescriptor) {
        if (bitmapDescriptor.gBitmapDescriptor != null) {
            mMarker.setIcon(bitmapDescriptor.gBitmapDescriptor);
        }
    }

    @Override
    public void setPosition(MyLatLng latLng) {
        // The position is rebuilt from the plain latitude and longitude rather than the argument's
        // mLatLng, and the argument itself is kept in mMyLatLng.
        mMarker.setPosition(new GMyLatLng(latLng.latitude, latLng.longitude).mLatLng);
        this.mMyLatLng = latLng;
    }

    @Override
    public void setTitle(String s) {
        mMarker.setTitle(s);
    }

    @Override
    public String getTitle() {
        return mMarker.getTitle();
    }

    @Override
    public boolean isVisible() {
        return mMarker.isVisible();
    }

    @Override
    public void setRotation(int rotation) {
        mMarker.setRotation(rotation);
        // Anchoring at the centre makes the icon turn about its middle; it also replaces any
        // anchor set earlier.
        mMarker.setAnchor(0.5f, 0.5f);
    }

    @Override
    public void setExtraInfo(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        mMarker.setSnippet(bundle.getString("marker"));
        // The title is only replaced when all three strings are present; start "a", end "b", dur
        // "c" and no isAlarm give the title a#b#c#false.
        if (bundle.getString("start") != null && bundle.getString("end") != null && bundle.getString("dur") != null) {
            String title = bundle.getString("start") + "#" + bundle.getString("end") + "#" + bundle.getString("dur") + "#" + bundle.getBoolean("isAlarm", false);
            mMarker.setTitle(title);
        }
        // Keeping the whole Bundle as the tag lets getExtraInfo return it as is, including keys
        // the title does not encode.
        mMarker.setTag(bundle);
    }

    /**
     * The stored Bundle is returned when setExtraInfo has set one. Otherwise a Bundle is rebuilt
     * from the snippet and title; the title fields are only filled when the title has four '#' parts.
     */
    @Override
    public Bundle getExtraInfo() {
        Bundle b = new Bundle();
        if (mMarker.getTag() instanceof Bundle) {
            b = (Bundle) mMarker.getTag();
            return b;
        }

        b.putString("marker", mMarker.getSnippet());
        String[] title = mMarker.getTitle() != null ? mMarker.getTitle().split("#") : null;
        if (title != null && title.length >= 4) {
            b.putString("start", title[0]);
            b.putString("end", title[1]);
            b.putString("dur", title[2]);
            // parseBoolean gives true only for "true", ignoring case, and false for anything else.
            b.putBoolean("isAlarm", Boolean.parseBoolean(title[3]));
        }

        return b;
    }

    @Override
    public void setAlpha(float alpha) {
        mMarker.setAlpha(alpha);
    }

    @Override
    public void setToTop() {
        // removeToTop sets 100 instead of the previous value, so any earlier custom z index is
        // lost after a raise and restore.
        mMarker.setZIndex(10000);
    }

    @Override
    public void removeToTop() {
        mMarker.setZIndex(100);
    }

    @Override
    public void setAnchor(float x, float y) {
        mMarker.setAnchor(x, y);
    }
}
