/*
 * Serializable pairing of a device IMEI with its status string.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

public class SignDevice implements Serializable {
    public String imei;
    public String status;
}
