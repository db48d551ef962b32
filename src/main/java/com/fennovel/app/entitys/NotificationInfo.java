/*
 * Plain holder for a notification's title, body, link and button labels, defaulting to off and
 * empty strings.
 */
package com.fennovel.app.entitys;

public class NotificationInfo {
    public boolean isNotification = false;
    public String confirm = "";
    public String cancel = "";
    public String link = "";
    public String title = "";
    public String body = "";
}
