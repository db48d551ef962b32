/*
 * A list of map points that starts empty, plus an isIpt flag.
 */
package com.fennovel.app.entitys;

import com.fennovel.map.inft.MyLatLng;

import java.util.ArrayList;
import java.util.List;

public class PosType {
    public List<MyLatLng>list = new ArrayList<>();
    public boolean isIpt;
}
