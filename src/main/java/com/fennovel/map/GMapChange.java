/*
 * A MapChange that carries a Google Maps LatLng as its public target.
 */
package com.fennovel.map;

import com.google.android.gms.maps.model.LatLng;
import com.fennovel.map.inft.MapChange;

public class GMapChange extends MapChange {
    public LatLng target;
}
