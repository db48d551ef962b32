/*
 * Links a SIM's ICCID to a device IMEI and a name.
 */
package com.fennovel.app.entitys;

public class SimEquipment {
    public String name;
    public String iccid;
    public String imei;
}
