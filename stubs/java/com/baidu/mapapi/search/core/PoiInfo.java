// Stand-in for the Baidu Search SDK's PoiInfo (the SDK is not served by any registry): a named place.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public LatLng location;
}
