/*
 * Serializable longitude and latitude pair used for fence points.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

public class GeomPoint implements Serializable {
    public double lng;
    public double lat;
}
