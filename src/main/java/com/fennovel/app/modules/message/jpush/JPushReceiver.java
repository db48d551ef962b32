/*
 * Receives push broadcasts from the JPush SDK and routes them by intent action: most actions are
 * only logged, an opened notification relaunches MainActivity with the push extras, and custom
 * messages do the real work. A custom message is dropped when no account is stored. Otherwise its
 * extras JSON chooses between posting a record model on the EventBus and the alarm path. The alarm
 * path builds a NotifiPushModel from the extras, shows a system notification whose tap opens
 * MainActivity with that model, then posts an event with no data. onReceive stores the context and
 * a fresh launch intent in fields, and processCustomMessage must create mAlarmIntent before
 * notifys fills it in.
 */
package com.fennovel.app.modules.message.jpush;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;
import com.fennovel.app.MainActivity;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.NotifiPushModel;
import com.fennovel.app.utils.Constant;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Fields hold state for one onReceive call and the helpers it calls.
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    /**
     * These three keys are written onto the alarm notification's tap intent: a true click flag,
     * the NotifiPushModel, and the notification id.
     */
    public static final String JPUSH_CLICK = "msg_click";//点击事件
    public static final String JPUSH_MODEL = "msg_model";
    public static final String JPUSH_NID = "nid";

    public static final  String MSG_RECIVER_ACTION = "com.fennovel.app.modules.message.MSG_RECIVER_ACTION";
    private static final String SHOP_TYPE = "shop";
    private static final String NOTICE_TYPE = "notice";
    private static final String ALARM_TYPE = "alarm";

    /**
     * Together with a Google map type, this package name selects the small_icon drawable as the
     * notification's small icon instead of ic_launcher.
     */
    private final String PACKAGENAME_TRACKSOLID = "com.fennovel.tuqiang.tracksolid";

    /**
     * Rebuilt on every onReceive; only the opened-notification branch sends it.
     */
    private Intent mIntent;
    /**
     * Created in processCustomMessage and completed by notifys, so notifys depends on that call
     * order.
     */
    private Intent mAlarmIntent;
    /**
     * Saved by onReceive so that formatTime can read the language setting without a parameter.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        mIntent= new Intent(context, MainActivity.class);
        Bundle bundle = intent.getExtras();
        Log.i(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.i(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.i(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            // An empty stored account stops here, before any parsing, notification or event.
            if(SharedPre.getInstance(MainApplication.getInstance()).getAccount().equalsIgnoreCase("")){
                return;
            }
            String customMessage = bundle.getString("cn.jpush.android.MESSAGE");
            String extras=bundle.getString("cn.jpush.android.EXTRA");//收到的额外信息
            LogUtil.e("lun","push msg="+customMessage);
            LogUtil.e("lun","push extras="+extras);
            // The extras decide the route. Missing or empty extras, or a type of record, take the
            // record path, which parses the message body. Any other type takes the alarm path,
            // which parses the extras themselves.
            if(extras != null && !extras.equals("")){
                NotifiPushModel  notifiPushModel = new Gson().fromJson(extras,NotifiPushModel.class);
                String type = notifiPushModel.type;
                if(type.equals("record")){
                    receiverSoundMessage(context,bundle,customMessage);
                }else{
                    processCustomMessage(context, bundle,customMessage,extras);
                }
            }else {
                receiverSoundMessage(context,bundle,customMessage);
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.i(TAG, "[MyReceiver] 接收到推送下来的通知");

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.i(TAG, "[MyReceiver] 用户点击打开了通知");
            // All push extras are copied so MainActivity receives the keys the SDK delivered.
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a receiver
            // context, and CLEAR_TOP closes activities stacked above an existing MainActivity.
            mIntent.putExtras(bundle);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.i(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to "+connected);
        } else {
            Log.i(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // The notification id is read as an int and the connection flag as a boolean because their
        // types differ from the other extras. Every other key goes through getString, which yields
        // null for values that are not strings.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Parses the message body, not the extras, into a NotifiPushModel and posts it as the data of
     * an EventBusModel built with 5. Any parse or post failure is printed and dropped.
     */
    private void receiverSoundMessage(Context context,Bundle bundle,String message){
        try {
            NotifiPushModel notifiPushModel = new Gson().fromJson(message,NotifiPushModel.class);
            EventBusModel<Object> model =new EventBusModel<Object>(5);
            // flag and caller both carry this class's full name.
            model.flag="com.fennovel.app.modules.message.jpush.JPushReceiver";
            model.caller="com.fennovel.app.modules.message.jpush.JPushReceiver";
            model.data=notifiPushModel;
            EventBus.getDefault().post(model);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    //posts the alarm event on the EventBus
    private void processCustomMessage(Context context, Bundle bundle, String message,String pushExtra) {
        // Fills the model from the extras JSON plus the message body, notifies, then posts an
        // EventBusModel built with 3 that carries no data. An exception anywhere, notifys
        // included, skips the post.
        mAlarmIntent = new Intent();
        mAlarmIntent.putExtra("type", 1);
        try {
            NotifiPushModel  notifiPushModel = new Gson().fromJson(pushExtra,NotifiPushModel.class);
            notifiPushModel.message = message;
                // The notification goes up first, so a screen that clears the tray on this event
                // clears it too.
                notifys(context, notifiPushModel);
                EventBusModel<Object> model =new EventBusModel<Object>(3);
                model.flag="com.fennovel.app.modules.message.jpush.JPushReceiver";
                model.caller="com.fennovel.app.modules.message.jpush.JPushReceiver";
                EventBus.getDefault().post(model);

        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Builds and shows one notification per alarm, using one time-based id for the notification,
     * its channel and the tap PendingIntent.
     */
    @SuppressLint("NewApi")
    private void notifys(Context context,NotifiPushModel notifiPushModel){
        mAlarmIntent.setClass(context, MainActivity.class);
        mAlarmIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        mAlarmIntent.putExtra(JPUSH_CLICK,true);
        mAlarmIntent.putExtra(JPUSH_MODEL,notifiPushModel);
        // The cast keeps only the low 32 bits of the millisecond clock, so the id can be negative,
        // and two alarms in the same millisecond share an id.
        int id = (int)System.currentTimeMillis();
        mAlarmIntent.putExtra(JPUSH_NID,id);
        // The notification id is used as the request code, so each alarm keeps its own
        // PendingIntent and tapping a notification delivers that alarm's model.
        PendingIntent appIntent = PendingIntent.getActivity(context, id, mAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String contentTitle = context.getString(R.string.app_name);
        String contentText;

        String timeStr = formatTime(notifiPushModel.pushTime);
        // A non-empty device name is used; otherwise the IMEI takes its place as the second
        // argument of the alarm_content format, after the status name.
        if(notifiPushModel.devName.length()>0){
            contentText = String.format(LanguageUtil.getInstance().getString("alarm_content"),notifiPushModel.statusName,notifiPushModel.devName);
        }else{
            contentText = String.format(LanguageUtil.getInstance().getString("alarm_content"),notifiPushModel.statusName,notifiPushModel.imei);
        }
        // replaceAll takes a regex; each newline becomes a tab.
        contentText = contentText.replaceAll("\n","\t");
        // The content info shows the push time converted from UTC to the device zone, in the same
        // pattern it arrived in, replacing the formatTime result.
        timeStr = utc2Local(notifiPushModel.pushTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notify = null;
        // Only the Google map type combined with the package above uses small_icon; all other
        // builds use ic_launcher as the small icon. Otherwise the branches build the same
        // notification.
        if(Constant.MAP_TYPE.equalsIgnoreCase("google") && context.getPackageName().equals(PACKAGENAME_TRACKSOLID)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android 8.0 and later each alarm gets its own high-importance channel, named
                // after the app and keyed by the notification id, so the vibration and sound
                // settings apply per notification.
                NotificationChannel channel = new NotificationChannel(String.valueOf(id), contentTitle, NotificationManager.IMPORTANCE_HIGH);
                if(SharedPre.getInstance(context).getVibrate()){
                    // Pattern in milliseconds is delay, on, off, on: start at once, vibrate 1000,
                    // pause 1000, vibrate 1000.
                    long[] pattern={0,1000,1000,1000};
                    channel.setVibrationPattern(pattern);
                }
                // With noise off the channel gets no sound; with noise on it keeps the channel's
                // default sound.
                if(!SharedPre.getInstance(context).getNoise()){
                    Uri sound= Settings.System.DEFAULT_NOTIFICATION_URI;
                    channel.setSound(null, null);
                }
                manager.createNotificationChannel(channel);
                notify = new Notification.Builder(context,String.valueOf(id)).setSmallIcon(R.drawable.small_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher))
                        .setTicker(contentTitle)
                        .setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setContentInfo(timeStr)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentIntent(appIntent)
                        .build();
            }else{
                // Below 8.0 there is no channel, and the builder sets no auto-cancel; the flag
                // added after the branches supplies it.
                notify = new Notification.Builder(context).setSmallIcon(R.drawable.small_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher))
                        .setTicker(contentTitle)
                        .setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setContentInfo(timeStr)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(appIntent)
                        .build();
            }
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(String.valueOf(id), contentTitle, NotificationManager.IMPORTANCE_HIGH);
                if(SharedPre.getInstance(context).getVibrate()){
                    long[] pattern={0,1000,1000,1000};
                    channel.setVibrationPattern(pattern);
                }
                if(!SharedPre.getInstance(context).getNoise()){
                    Uri sound= Settings.System.DEFAULT_NOTIFICATION_URI;
                    channel.setSound(null, null);
                }
                manager.createNotificationChannel(channel);
                notify = new Notification.Builder(context,String.valueOf(id)).setSmallIcon(R.drawable.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher))
                        .setTicker(contentTitle)
                        .setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setContentInfo(timeStr)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentIntent(appIntent)
                        .build();
            }else{
                notify = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher))
                        .setTicker(contentTitle)
                        .setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setContentInfo(timeStr)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(appIntent)
                        .build();
            }
        }

        // Applies to every branch. The vibrate and defaults fields below matter on releases
        // without channels, where the channel settings above do not exist.
        notify.flags|= Notification.FLAG_AUTO_CANCEL;
        if(SharedPre.getInstance(context).getVibrate()){
            long[] pattern={0,1000,1000,1000};
            notify.vibrate=pattern;
            LogUtil.e("lun", "=================震动================");
        }
        if(SharedPre.getInstance(context).getNoise()){
            notify.defaults|=Notification.DEFAULT_SOUND;
            LogUtil.e("lun", "==================声音================");
        }
        // A later notify with an equal id would replace this notification rather than add one.
        manager.notify(id, notify);
    }
    private void playMusic(final Context context){

        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    /**
     * For language zh the time is returned unchanged. Otherwise it reads a yyyy-MM-dd HH:mm string
     * at fixed offsets and builds hour:minute, AM or PM, day, month name and year, marked UTC. For
     * hour 15, minute 07, day 14, month 05 and year Y it gives 15:07PM,14 May,Y(UTC).
     */
    private String formatTime(String time) {
        String vLanguage = SharedPre.getInstance(context).getLanguage();
        Log.e("yzy", "formatTime---vLanguage: "+vLanguage);
        if("zh".equalsIgnoreCase(vLanguage)){
            return time;
        }

        StringBuffer buffer = new StringBuffer();

        String year = time.substring(0,4);
        String month = time.substring(5,7);
        String day = time.substring(8,10);
        String hour = time.substring(11,13);
        String minute = time.substring(14,16);
        buffer.append(hour+":"+minute);

        // The hour stays on the 24-hour clock; only the suffix depends on it, with 12 and later
        // giving PM.
        if(Integer.parseInt(hour)>=12){
            buffer.append("PM,");
        }else{
            buffer.append("AM,");
        }
        buffer.append(day+" ");
        // An unknown month code hits default and is appended as its two digits.
        switch (month)
        {
            case "01":
                month = "Jan,";
                break;
            case "02":
                month = "Feb,";
                break;
            case "03":
                month = "Mar,";
                break;
            case "04":
                month = "Apr,";
                break;
            case "05":
                month = "May,";
                break;
            case "06":
                month = "June,";
                break;
            case "07":
                month = "July,";
                break;
            case "08":
                month = "Aug,";
                break;
            case "09":
                month = "Sept,";
                break;
            case "10":
                month = "Oct,";
                break;
            case "11":
                month = "Nov,";
                break;
            case "12":
                month = "Dec,";
                break;
            default:
                break;
        }
        buffer.append(month+year).append("(UTC)");
        Log.e("yzy", "formatTime: "+buffer.toString());
        return buffer.toString();
    }

    /**
     * Parses utcTime as UTC with oldFormat and prints the same instant in the device's default
     * zone with currentFormat. In a UTC+8 zone, 10:00:00 becomes 18:00:00, and a late time can
     * roll the date forward.
     */
    public static String utc2Local(String utcTime, String oldFormat, String currentFormat) {
        SimpleDateFormat utcFormater = new SimpleDateFormat(oldFormat);
        utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));//时区定义并进行时间获取
        Date gpsUTCDate = null;
        try {
            gpsUTCDate = utcFormater.parse(utcTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat localFormater = new SimpleDateFormat(currentFormat);
        localFormater.setTimeZone(TimeZone.getDefault());
        return localFormater.format(gpsUTCDate.getTime());
    }
}
