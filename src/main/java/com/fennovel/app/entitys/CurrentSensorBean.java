/*
 * Serializable sensor reading whose temperature and humidity stay raw strings as received, plus a
 * local isSel selection flag.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

public class CurrentSensorBean implements Serializable {

    /**
     * id : 17814639
     * sensorName : 12769939
     * humidity : 891
     * pushTime : 2017-08-03 14:53:31
     * temperature : 339
     */

    public String id;
    public String sensorName;
    public String temperature;
    public String pushTime;
    public String humidity;


    public boolean isSel;
}
