/*
 * A MyCameraPosition that holds a Google Maps CameraPosition in a public field.
 */
package com.fennovel.map;

import com.google.android.gms.maps.model.CameraPosition;
import com.fennovel.map.inft.MyCameraPosition;

public class GMyCameraPosition extends MyCameraPosition {
    public CameraPosition mCameraPosition;
}
