/*
 * Serializable pairing of an account string with a list of its vehicles.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;
import java.util.List;

public class VehicleAccountBean implements Serializable {
    public String account;
    public List<VehicleBean> list;
}
