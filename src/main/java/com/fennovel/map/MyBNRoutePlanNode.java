/*
 * Serializable route plan node whose constructor takes latitude, longitude, address and name.
 */
package com.fennovel.map;

import java.io.Serializable;

public class MyBNRoutePlanNode implements Serializable {
    public MyBNRoutePlanNode(double latitude, double longitude, String address, String name) {
    }
}
