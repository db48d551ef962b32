/*
 * Line returned by Map.addPolyline, whose points, visibility and removal are left to subclasses.
 */
package com.fennovel.map.inft;

import java.util.List;

public abstract class MyPolyline {

  public abstract void setPoints(List<MyLatLng> points);

  public abstract void setVisible(boolean isVisible);

  public abstract boolean isVisible();

  public abstract void remove();

}
