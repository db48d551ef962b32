/*
 * Holds a notice and its time window. getVersionStr returns "Notify" plus the version, e.g.
 * "Notify3" for "3", or "Notifynull" when unset.
 */
package com.fennovel.app.entitys;

/**
 * 类用途：通知
 */
public class NotifyInfo {

    //版本
    public String version;

    //通知内容
    public String content;

    //开始时间
    public long startDate;

    //结束时间
    public long endDate;

    //title
    public String title;

    public String getVersionStr(){
        return  "Notify" + version;
    }
}
