/*
 * Serializable record of one event: device ID, time, title, content, picture URL and a recording
 * mode, all held as strings. Getters and setters only read or assign the public fields and check
 * nothing, and toString prints all six for logging.
 */
package com.prinero.auvilink.bean;

import java.io.Serializable;

public class EventBean implements Serializable{

    public String deviceId;
    /**
     * Kept as text; nothing here parses it or fixes its format.
     */
    public String eventTime;
    public String eventTittle;
    public String eventContent;
    public String eventPicUrl;
    public String recmode;

    public String getRecmode() {
        return recmode;
    }

    public void setRecmode(String recmode) {
        this.recmode = recmode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public String getEventTittle() {
        return eventTittle;
    }

    public void setEventTittle(String eventTittle) {
        this.eventTittle = eventTittle;
    }

    public String getEventContent() {
        return eventContent;
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }

    public String getEventPicUrl() {
        return eventPicUrl;
    }

    public void setEventPicUrl(String eventPicUrl) {
        this.eventPicUrl = eventPicUrl;
    }

    /**
     * Each value appears in single quotes, so a null field shows as 'null' and an empty one as ''.
     */
    @Override
    public String toString() {
        return "EventBean{" +
                "deviceId='" + deviceId + '\'' +
                ", eventTime='" + eventTime + '\'' +
                ", eventTittle='" + eventTittle + '\'' +
                ", eventContent='" + eventContent + '\'' +
                ", eventPicUrl='" + eventPicUrl + '\'' +
                ", recmode='" + recmode + '\'' +
                '}';
    }
}
