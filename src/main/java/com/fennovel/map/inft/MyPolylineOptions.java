/*
 * Options passed to Map.addPolyline. width, color and addAll each return a MyPolylineOptions, and
 * every instance creates one Google and one Baidu PolylineOptions at construction.
 */
package com.fennovel.map.inft;

import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

public abstract class MyPolylineOptions {

  public abstract MyPolylineOptions width(float width);

  public abstract MyPolylineOptions color(int color);

  /**
   * Takes this package's MyLatLng points rather than either SDK's coordinate type.
   */
  public abstract MyPolylineOptions addAll(List<MyLatLng> myLatLngList);

  public PolylineOptions mPolylineOptions = new PolylineOptions();

  public com.baidu.mapapi.map.PolylineOptions mBPolylineOptions = new com.baidu.mapapi.map.PolylineOptions();

}
