/*
 * Empty subclass of the Baidu Overlay that adds no members.
 */
package com.fennovel.map.baidu;

import com.baidu.mapapi.map.Overlay;

public class CircleOverlay extends Overlay {

}
