/*
 * Vehicle record kept entirely as strings, including times in the format shown in the sample, the
 * device imei and the plate and engine numbers.
 */
package com.fennovel.app.entitys;

public class CarInfo {

    /**
     * id : 6406
     * expireTime : 2020-04-01 00:00:00
     * createTime : 2019-12-04 01:56:23
     * fortification : 1
     * carModels : other
     * type : other
     */

    public String id;
    public String simPhone;
    public String brandIcon;
    public String expireTime;
    public String createTime;
    public String imei;
    public String fortification;
    public String carModels;
    public String deviceName;
    public String type;
    public String plateNum;
    public String engineNum;

    /**
     * Kilometres as text; nothing here parses it, so callers must handle empty or non-numeric
     * values.
     */
    public String distance;//距离（公里）
}
