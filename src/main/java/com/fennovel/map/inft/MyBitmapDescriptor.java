/*
 * Pairs a Baidu and a Google bitmap descriptor field for one icon; the constructors take either an
 * int resource id or a View.
 */
package com.fennovel.map.inft;

import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptor;

public abstract class MyBitmapDescriptor {

  public MyBitmapDescriptor(int resId) {
  }

  public MyBitmapDescriptor(View view) {
  }

  public BitmapDescriptor bBitmapDescriptor;

  public com.google.android.gms.maps.model.BitmapDescriptor gBitmapDescriptor;

}
