/*
 * Request envelope whose partnerCode, token and tradeType start with preset strings; tradeTime,
 * connSeqNo and tradeData are set by the caller.
 */
package com.fennovel.app.entitys;

public class AnTeBao {

    public String partnerCode = "YOUR_PARTNER_CODE";
    public String token = "YOUR_TOKEN";
    public String tradeType = "accessInterface";
    public String tradeTime;
    public String connSeqNo;
    public TradeData tradeData;



}
