/*
 * Holds one day value for the media calendar.
 */
package com.fennovel.app.entitys;

public class MediaCalendarBean {
    public String day;
}
