/*
 * Serializable vehicle record made of identifier and description strings, plus a boolean isSel
 * flag.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

public class VehicleBean implements Serializable {
    public String id;
    public String vin;
    public String plateNo;
    public String brand;
    public String model;
    public boolean isSel;
}
