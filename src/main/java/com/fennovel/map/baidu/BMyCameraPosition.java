/*
 * Camera position subclass exposing the wrapped Baidu MapStatus as a public field.
 */
package com.fennovel.map.baidu;

import com.baidu.mapapi.map.MapStatus;
import com.fennovel.map.inft.MyCameraPosition;

public class BMyCameraPosition extends MyCameraPosition {
    public MapStatus mCameraPosition;
}
