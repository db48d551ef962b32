/*
 * Serializable record of a pushed device notification. Every field starts as an empty string, so a
 * freshly built instance has no null fields.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

public class NotifiPushModel implements Serializable {
    public String imei="";

    public String statusName="";

    public String devName="";

    public String type="";

    public String pusher="";

    public String pushTime="";

    public String message="";

    public String iccid="";

    public String flag="";
}
