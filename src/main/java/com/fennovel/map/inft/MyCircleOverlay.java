/*
 * Circle drawn on either map, returned by Map.drawCircle. It holds a Google Circle or a Baidu
 * Overlay, a fence id, a remove hook and an isShow flag that starts false.
 */
package com.fennovel.map.inft;

import com.baidu.mapapi.map.Overlay;
import com.google.android.gms.maps.model.Circle;

public abstract class MyCircleOverlay {

  public Circle mCircle;

  public Overlay mBCircle;

  public boolean isShow = false;

  public abstract void remove();

  public String fenceId;

}
