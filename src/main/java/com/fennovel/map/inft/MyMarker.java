/*
 * Marker returned by Map.addMarker for either SDK. It keeps the Baidu and Google marker handles
 * next to a MyLatLng position and an imei string. It declares abstract operations for attaching a
 * Bundle of extra data, moving, rotating, changing z-order and anchor, showing its info window,
 * and changing title, alpha, icon or removing it.
 */
package com.fennovel.map.inft;

import android.os.Bundle;

import com.baidu.mapapi.map.Marker;

public abstract class MyMarker {

  public Marker mBMarker;

  public com.google.android.gms.maps.model.Marker mMarker;

  public MyLatLng mMyLatLng;

  public String imei;

  public abstract void setExtraInfo(Bundle b);

  public abstract Bundle getExtraInfo();

  public abstract void remove();

  public abstract void setPosition(MyLatLng latLng);

  public abstract void setRotation(int rotation);

  public abstract void setToTop();

  public abstract void removeToTop();

  /**
   * s and s2 are passed on as the anchor's two coordinates.
   */
  public abstract void setAnchor(float s, float s2);

  public abstract void showInfoWindow();

  public abstract void hideInfoWindow();

  public abstract void setTitle(String title);

  public abstract String getTitle();

  public abstract void setAlpha(float alpha);

  public abstract void setIcon(MyBitmapDescriptor map_marker_add);

  public abstract boolean isVisible();
}
