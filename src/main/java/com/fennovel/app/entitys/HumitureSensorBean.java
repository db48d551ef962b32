/*
 * Readings from one temperature and humidity sensor, all kept as text.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import java.io.Serializable;

public class HumitureSensorBean implements Serializable {
    public String sensorName;
    public String rssi;
    public String power;
    public String temperature;
    public String humidity;

    /**
     * Parses rssi directly, so null or non-numeric text throws.
     */
    public double getRssi () {
        return Double.parseDouble(rssi);
    }

    /**
     * Parses power as a double and truncates it, so "87.9" gives 87.
     */
    public int getPower () {
        return (int)Double.parseDouble(power);
    }

    /**
     * Shows "- -" when the value is empty; getTemperature does the same.
     */
    public String getHumidity () {
        if (TextUtils.isEmpty(humidity)) {
            return "- -";
        } else {
            return humidity;
        }
    }

    public String getTemperature () {
        if (TextUtils.isEmpty(temperature)) {
            return "- -";
        } else {
            return temperature;
        }
    }
}
