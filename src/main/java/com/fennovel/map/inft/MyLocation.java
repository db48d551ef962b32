/*
 * Base for location requests; constructors take a Context and an optional OnLocationListener, and
 * onLocation takes a coordinate type string.
 */
package com.fennovel.map.inft;

import android.content.Context;

import com.fennovel.map.listener.OnLocationListener;

public abstract class MyLocation {

  public MyLocation(Context ctx, OnLocationListener listener) {

  }

  public MyLocation(Context ctx) {
  }

  public abstract void onLocation(String coorType);
}
