/*
 * One message entry with content, imei, read and status flags, time and type.
 */
package com.fennovel.app.entitys;

public class MsgRes {
    public String content;
    public String enabledFlag;
    public String id;
    public String imei;
    public String isRead;
    public String status;
    public String time;
    public String type;
    public String typeName;
}
