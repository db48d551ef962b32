package com.fennovel.app.entitys;

/**
 * Notification settings; id starts at "0" until the server sends one.
 */
public class Configure {

    /**
     * id : 0
     * startTime : null
     * endTime : null
     * dayall : 1
     * message : 1
     * shock : 1
     * sound : 1
     * language : 0
     * isltAuto : 1
     * */

    public String id = "0";
    public String userId;
    public String startTime;
    public String endTime;
    public String dayall;
    public String message;
    public String shock;
    public String sound;
    public String language;
    public String isltAuto;
    /**注意! !时区必须传输时区值不得为null:* 接口文档给的参数传值时时区可能为null*/
    public String timeZones;




}
