/*
 * Serializable entry for a map app, holding a name, drawable and id.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

public class MapAppBean implements Serializable {
    public String name;
    public int drawable;
    public int id;
}
