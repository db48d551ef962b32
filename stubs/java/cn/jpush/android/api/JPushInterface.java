// Stand-in for the JPush Android client (not served; a native push service on a device). There is no push
// service here: the app's calls are taken and the phone never gets a registration id. A test or a run hands the
// app's push receivers what the service would send when a push arrives (deliverMessage, deliverNotification).
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class JPushInterface {
    private static final String CHANNEL = "push";
    private static boolean debugMode;
    private static String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Only logs in this stub; JPush's init starts the SDK and registers the phone with the push
     * service.
     */
    public static void init(Context context) {
        if (debugMode) {
            Log.d("JPushInterface", "no push service on this host");
        }
    }

    /** "" while the phone is not registered with the push service, which here is always. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    /** Keeps the alias the app gives this phone; there is no service to send it to. */
    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    /** A custom message arrived: the app's receivers get it with its extras (a JSON object, or null). */
    public static void deliverMessage(Context context, String message, String extras) {
        Intent intent = intent(context, "cn.jpush.android.intent.MESSAGE_RECEIVED", message, extras);
        context.sendBroadcast(intent);
    }

    /**
     * A notification arrived: the service shows it (title, the message as its text) and tells the receivers;
     * tapping it tells them it was opened, with the same message and extras. Returns the notification's id.
     */
    public static int deliverNotification(Context context, String title, String message, String extras) {
        int id = (int) (System.nanoTime() & 0x7fffffff);
        Intent opened = intent(context, "cn.jpush.android.intent.NOTIFICATION_OPENED", message, extras);
        opened.putExtra("cn.jpush.android.NOTIFICATION_ID", id);
        PendingIntent tap = PendingIntent.getBroadcast(context, id, opened,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        manager.notify(id, builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(tap)
                .build());
        Intent received = intent(context, "cn.jpush.android.intent.NOTIFICATION_RECEIVED", message, extras);
        received.putExtra("cn.jpush.android.NOTIFICATION_ID", id);
        context.sendBroadcast(received);
        return id;
    }

    private static Intent intent(Context context, String action, String message, String extras) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("cn.jpush.android.MESSAGE", message);
        if (extras != null) {
            intent.putExtra("cn.jpush.android.EXTRA", extras);
        }
        return intent;
    }
}
