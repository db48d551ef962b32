/*
 * Abstract holder whose only member is a public zoom level.
 */
package com.fennovel.map.inft;

public abstract class MapChange {
    public float zoom;
}
