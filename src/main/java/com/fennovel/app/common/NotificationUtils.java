/*
 * Registers the app's notification channels on Android 8.0 and later. All of them sit in one
 * shared group at high importance and differ only in lights, vibration and sound.
 * buildJiGuangChannel creates four channels with fixed IDs in turn; each builder creates the group
 * before attaching its channel to it. isNotificationEnable separately reports whether
 * notifications are allowed for the app.
 */
package com.fennovel.app.common;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.fennovel.app.MainApplication;

/**
 * description Notification工具类
 */

public class NotificationUtils {

    /**
     * An exception in one builder skips the builders after it, and the exception is not reported.
     */
    public static void buildJiGuangChannel() {
        try {
            buildAllChannel("TrackSolidPro_1");
            buildLightsChannel("TrackSolidPro_2");
            buildVibrationChannel("TrackSolidPro_3");
            buildNotChannel("TrackSolidPro_4");
        } catch (Exception e) {
        }
    }


    public static void buildAllChannel(String t) {
        // Channel APIs exist only from API 26, so on older versions this does nothing.
        if (Build.VERSION.SDK_INT >= 26) {

            String groupID = "TrackSolidProGroupId";
            String title = "TrackSolidProNotification";
            NotificationManager notificationManager = (NotificationManager) MainApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannelGroup channel_group1 = new NotificationChannelGroup(groupID, title);

                // Creating a group whose ID already exists updates it instead of adding a second
                // group, so every builder can call this before setGroup below.
                notificationManager.createNotificationChannelGroup(channel_group1);

                String id = t;
                String name = "TrackSolidProAll";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // Lights and vibration on, default sound kept.
                NotificationChannel channel = new NotificationChannel(id, name, importance);
                channel.setGroup(groupID);
                channel.enableLights(true);
                channel.enableVibration(true);
                // Once a channel ID exists, the system keeps the lights, vibration and sound it
                // was first created with, so different settings only take effect under a new ID.
                notificationManager.createNotificationChannel(channel);

            }
        }
    }

    public static void buildLightsChannel(String t) {
        if (Build.VERSION.SDK_INT >= 26) {

            String groupID = "TrackSolidProGroupId";
            String title = "TrackSolidProNotification";
            NotificationManager notificationManager = (NotificationManager) MainApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {

                NotificationChannelGroup channel_group1 = new NotificationChannelGroup(groupID, title);

                notificationManager.createNotificationChannelGroup(channel_group1);

                String id = t;
                String name = "TrackSolidProLights";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel channel = new NotificationChannel(id, name, importance);
                channel.setGroup(groupID);
                // Lights on, vibration off, default sound kept.
                channel.enableLights(true);
                channel.enableVibration(false);
                notificationManager.createNotificationChannel(channel);

            }

        }
    }

    public static void buildVibrationChannel(String t) {
        if (Build.VERSION.SDK_INT >= 26) {

            String groupID = "TrackSolidProGroupId";
            String title = "TrackSolidProNotification";
            NotificationManager notificationManager = (NotificationManager) MainApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {

                NotificationChannelGroup channel_group1 = new NotificationChannelGroup(groupID, title);

                notificationManager.createNotificationChannelGroup(channel_group1);

                String id = t;
                String name = "TrackSolidProVibration";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel channel = new NotificationChannel(id, name, importance);
                channel.setGroup(groupID);
                // Lights and vibration both on, and setSound(null, null) makes the channel silent.
                channel.enableLights(true);
                channel.enableVibration(true);
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);

            }

        }
    }



    public static void buildNotChannel(String t) {
        if (Build.VERSION.SDK_INT >= 26) {

            String groupID = "TrackSolidProGroupId";
            String title = "TrackSolidProNotification";
            NotificationManager notificationManager = (NotificationManager) MainApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannelGroup channel_group1 = new NotificationChannelGroup(groupID, title);

                notificationManager.createNotificationChannelGroup(channel_group1);

                String id = t;
                String name = "TrackSolidProNo";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel channel = new NotificationChannel(id, name, importance);
                channel.setGroup(groupID);
                // Lights on, no vibration and no sound, but still at high importance.
                channel.enableLights(true);
                channel.enableVibration(false);
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);

            }

        }
    }


    /**
     * 检查通知权限
     *
     * @param context
     * @return
     */
    public static boolean isNotificationEnable(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26 and above the platform manager answers directly. Below that
        // NotificationManagerCompat gives the answer, using the caller's context rather than the
        // application instance the builders use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            return notificationManager.areNotificationsEnabled();
        else
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
