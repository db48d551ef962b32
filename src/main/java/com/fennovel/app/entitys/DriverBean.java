/*
 * Serializable driver record with id, driverNo, name, idCard and phone, plus an isSel selection
 * flag.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

public class DriverBean implements Serializable{

    public String driverNo;

    public String id;

    public String driverName;

    public String idCard;
    public String phone;

    public boolean isSel;
}
