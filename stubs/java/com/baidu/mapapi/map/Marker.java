// Stand-in for the Baidu Map SDK's Marker (the SDK is not served by any registry): a point with an
// image on the map.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    LatLng mPosition;
    BitmapDescriptor mIcon;
    float mAnchorX = 0.5f, mAnchorY = 1.0f;
    float mRotate;
    float mAlpha = 1.0f;
    String mTitle;
    Bundle mExtraInfo;

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    public void setAnchor(float x, float y) {
        mAnchorX = x;
        mAnchorY = y;
    }

    public float getAnchorX() {
        return mAnchorX;
    }

    public float getAnchorY() {
        return mAnchorY;
    }

    /** Degrees clockwise from north. */
    public void setRotate(float rotate) {
        mRotate = rotate;
    }

    public float getRotate() {
        return mRotate;
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setExtraInfo(Bundle extraInfo) {
        mExtraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }

    /** Puts this marker above every other overlay of its map. */
    public void setToTop() {
        if (mMap != null) {
            mZIndex = mMap.topZIndex() + 1;
        }
    }
}
