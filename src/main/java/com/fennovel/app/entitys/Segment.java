/*
 * Serializable trip segment with start, last and end coordinates as strings plus MyLatLng forms.
 * It also holds run time in seconds, fuel, average speed, distance and the counters speeding,
 * rapida, rapidd and stopacc. Addresses default to empty strings.
 */
package com.fennovel.app.entitys;

import com.fennovel.map.inft.MyLatLng;

import java.io.Serializable;

public class Segment implements Serializable {
    public String imei;
    public String startTime;
    public String endTime;
    public String startLat;
    public String startLng;
    public String lastLat;
    public String lastLng;
    public int runTimeSecond;
    public String endLat;
    public String endLng;
    public double fuel;
    public String avgFuel;
    public double avgSpeed;
    public double distance;
    public int speeding;
    public int rapida;
    public int rapidd;
    public int stopacc;
    public String endFlag;
    public String endAddr = "";
    public String startAddr = "";
    public MyLatLng startLatLng;
    public MyLatLng endLatLng;
    public String distanceTransferOfUnit;
}
