/*
 * Describes a camera move for either SDK by holding a Google CameraUpdate and a Baidu
 * MapStatusUpdate. Its abstract factories return a MyCameraUpdate for a target, bounds, zoom level
 * or zoom step, which Map.moveCamera and animateCamera accept.
 */
package com.fennovel.map.inft;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.google.android.gms.maps.CameraUpdate;

public abstract class MyCameraUpdate {

  public CameraUpdate mCameraUpdate;

  public MapStatusUpdate mBCameraUpdate;

  public abstract MyCameraUpdate newLatLngZoom(MyLatLng latLng, float zoom);

  public abstract MyCameraUpdate newLatLngBounds(MyLatLngBounds latLngBounds);

  public abstract MyCameraUpdate zoomTo(float zoom);

  public abstract MyCameraUpdate newLatLng(MyLatLng latLng);

  public abstract MyCameraUpdate zoomIn();

  public abstract MyCameraUpdate zoomOut();

}
