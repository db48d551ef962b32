/*
 * Payment request fields. deviceType and requestOrderId default to "5", and notyfy_URL has a fixed
 * default string.
 */
package com.fennovel.app.entitys;

public class TradeData {
    public String deviceId;
    public String deviceType = "5";
    public String notyfy_URL= "xxxxxxx";    //自定义跳转URL
    public String h5url;
    public String requestOrderId = "5";
}
