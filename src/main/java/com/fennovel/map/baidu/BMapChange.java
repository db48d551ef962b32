/*
 * Map change subclass that adds a public Baidu LatLng target field.
 */
package com.fennovel.map.baidu;

import com.baidu.mapapi.model.LatLng;
import com.fennovel.map.inft.MapChange;

public class BMapChange extends MapChange {
    public LatLng target;
}
