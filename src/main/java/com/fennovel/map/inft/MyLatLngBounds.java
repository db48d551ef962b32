/*
 * Holds one latitude/longitude rectangle as both a Baidu and a Google bounds object.
 */
package com.fennovel.map.inft;

import com.baidu.mapapi.model.LatLngBounds;

public abstract class MyLatLngBounds {

  public LatLngBounds mBLatLngBounds;

  public com.google.android.gms.maps.model.LatLngBounds mLatLngBounds;

}
