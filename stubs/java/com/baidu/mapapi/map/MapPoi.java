// Stand-in for the Baidu Map SDK's MapPoi (the SDK is not served by any registry): a named place
// tapped on the map. The stand-in draws no places, so nothing reports one.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {
    public String name;
    public LatLng position;
}
