/*
 * Options passed to Map.addMarker. icon and position each return a MyMarkerOptions, and every
 * instance creates one Google and one Baidu MarkerOptions at construction.
 */
package com.fennovel.map.inft;

import com.google.android.gms.maps.model.MarkerOptions;

public abstract class MyMarkerOptions {

  public abstract MyMarkerOptions icon(MyBitmapDescriptor myBitmapDescriptor);

  public abstract MyMarkerOptions position(MyLatLng myLatLng);

  public MarkerOptions mMarkerOptions = new MarkerOptions();

  public com.baidu.mapapi.map.MarkerOptions mBMarkerOptions = new com.baidu.mapapi.map.MarkerOptions();
}
