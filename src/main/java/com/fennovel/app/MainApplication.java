/*
 * Application object that starts process-wide services and keeps track of open activities for the
 * rest of the app. onCreate sets up the maps SDK and JPush in every process and publishes the
 * instance through static fields. Only in the process whose name equals the package name does it
 * run initMainAppProcess for Bluetooth, map, location, crash handling and analytics settings.
 * Activities register in two lists: exit() finishes one, and finishListActivitys() finishes and
 * empties the other. The restart methods finish the tracked activities, show the home screen and
 * end the process, and onConfigurationChanged triggers a restart when the language changes.
 */
package com.fennovel.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.CrashHandler;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.StreetViewBean;
import com.fennovel.ble.BluetoothLESDK;
import com.fennovel.ble.protocol.TagProtocol;
import com.fennovel.map.AppUtil;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.listener.OnLocationListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainApplication extends MultiDexApplication implements OnMapsSdkInitializedCallback {

    /**
     * Activities registered through addActivity; exit() finishes each one, but entries leave this
     * list only through removeActivity.
     */
    private ArrayList<Activity> mActivitys = new ArrayList<>();
    /**
     * Separate group of activities that finishListActivitys finishes and clears in one go.
     */
    private ArrayList<Activity> mListActivitys = new ArrayList<>();

    private Activity mResumeActivity;

    /**
     * Street view settings; while this is null the two getters below fall back to alert on and
     * panorama type 1.
     */
    private StreetViewBean streetViewBean;

    public void setStreetViewBean(StreetViewBean streetViewBean) {
        this.streetViewBean = streetViewBean;
    }

    public boolean getStreetViewAlert() {
        if (streetViewBean == null) return true;
        return streetViewBean.streetViewAlert;
    }

    public int getDynamicAlert() {
        if (streetViewBean == null) return 1;
        return streetViewBean.getPanoramaTypeInt();
    }

    public static MyLatLng mLatLng;
    /**
     * Assigned only in initMainAppProcess, so it stays null in any other process of the app;
     * mInstance and context below stay null until onCreate runs.
     */
    public static NotificationManager mNotificationManager;
    public static MainApplication mInstance;
    public static Context context;

    public Activity getmResumeActivity() {
        return mResumeActivity;
    }

    public void setmResumeActivity(Activity mResumeActivity) {
        this.mResumeActivity = mResumeActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before the process check, so every process requests the latest renderer;
        // onMapsSdkInitialized receives the renderer the SDK actually chose.
        MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, this);
        initJPush();
        mInstance = this;
        context = this;
        // Every process of the app creates this Application, so comparing the current process name
        // with the package name limits the heavier setup to the main process. A null name,
        // returned when the process list is unavailable or has no match, also skips it.
        String processName = getProcessName(this, android.os.Process.myPid());
        String packageName = getPackageName();
        if (processName != null && processName.equals(packageName))
            initMainAppProcess();
    }

    public void initMainAppProcess() {
        LogUtil.e("***********************************88888888888888******************************************");
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        BluetoothLESDK.init(this);
        BluetoothLESDK.setProtocol(new TagProtocol());
        BluetoothLESDK.setDebug(true);
        // Runs before initLocation, which builds its location source from the same map factory.
        CommUtil.getMapFactoryInstance().buildMap().init(this);
        initLocation();

        CrashHandler.getInstance().init(getApplicationContext());
        // Measured once at startup; onConfigurationChanged does not update it.
        GlobalData.mScreenWidth = Functions.getScreenWidth(this);
        Configuration configuration = this.getResources().getConfiguration();
        Locale locale = configuration.locale;
        // The stored language is the baseline that onConfigurationChanged compares against to
        // decide whether to restart.
        SharedPre.getInstance(this).setLanguage(locale.getLanguage());
        //关闭自动的页面时间统计
        MobclickAgent.openActivityDurationTrack(false);
        //重置 VmPolicy
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /** The phone's position from the location source of the map in use, in that map's coordinates. */
    public void initLocation() {
        // The argument to onLocation is the saved FLAG preference, or the device's
        // language-country value when that preference is empty.
        CommUtil.getMapFactoryInstance().buildMyLocation(MainApplication.this, new OnLocationListener() {
            @Override
            public void onLocationResult(MyLatLng mybaiduLatLng, String addr) {
                // Each result replaces the shared static position and attaches the address text
                // before handing it to GlobalData, so readers always see the latest fix.
                mLatLng = mybaiduLatLng;
                mLatLng.address = addr;
                GlobalData.setLatLng(mLatLng);
            }
        }).onLocation(new SPUtil(this).getString("FLAG", "").equals("") ? AppUtil.getLanguageCountry() : new SPUtil(this).getString("FLAG", ""));
    }

    /**
     * Walks the running-process list for an entry with the given pid and returns its name; returns
     * null when the list is null or no entry matches.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * Called from onCreate before the process check, so push setup runs in every process, with
     * debug mode on.
     */
    public void initJPush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    public static MainApplication getInstance() {
        return mInstance;
    }

    public static NotificationManager getmNotificationManager() {
        return mNotificationManager;
    }

    public void addActivity(Activity activity) {
        mActivitys.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivitys.remove(activity);
    }

    /**
     * Returns the most recently added activity that is still registered; on an empty list get(-1)
     * throws IndexOutOfBoundsException.
     */
    public Activity getLastActivity() {
        return mActivitys.get(mActivitys.size() - 1);
    }

    /**
     * Returns true when MainActivity is the base activity of a running task, as determined by
     * isExistMainActivity.
     */
    public boolean isActivityNot() {
        return isExistMainActivity(MainActivity.class);
    }

    /**
     * First resolves the class to a component; if it cannot be resolved, the result is false and
     * no tasks are queried. Otherwise it scans at most 10 running tasks from the deprecated
     * getRunningTasks and stops at the first one whose base activity matches.
     */
    private boolean isExistMainActivity(Class<?> clss) {
        Intent intent = new Intent(this, clss);
        ComponentName cmpName = intent.resolveActivity(getPackageManager());
        boolean flag = false;
        if (cmpName != null) {
            android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE);
            @SuppressWarnings("deprecation")
                            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    //特殊管理
    public void addListActivitys(Activity activity) {
        mListActivitys.add(activity);
    }

    /**
     * Finishes every activity in the special group, then empties the group so a later call does
     * not finish them again.
     */
    public void finishListActivitys() {
        for (Activity activity : mListActivitys) {
            activity.finish();
        }
        mListActivitys.clear();
    }

    /**
     * From API 28 the long version code is cast to int, which keeps only its low 32 bits; any
     * exception during the lookup yields 1.
     */
    public int getVersionCode() {
        int versionCode;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = (int) getPackageManager().getPackageInfo(getPackageName(), 0).getLongVersionCode();
            } else {
                versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            }
        } catch (Exception e) {
            versionCode = 1;
        }
        return versionCode;
    }

    /**
     * Finishes the registered activities, skipping null entries, and does not remove them from the
     * list.
     */
    public void exit() {
        for (Activity item : mActivitys) {
            if (item != null)
                item.finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A locale language that differs from the stored one is saved first and then triggers
        // resartApp2, which ends the process; an unchanged language only reaches the superclass.
        String language = newConfig.locale.getLanguage();
        if (!language.equals(SharedPre.getInstance(this).getLanguage())) {
            SharedPre.getInstance(this).setLanguage(newConfig.locale.getLanguage());
            resartApp2();
        }
    }

    /**
     * Finishes tracked activities and brings up the home screen. Then starts SplashActivity in a
     * new task with isJiGuan, plus iccid when it is not empty, in its extras. Finally it kills its
     * own process.
     */
    public void resartApp(boolean isJiGuan, String iccid) {
        exit();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);


        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);

        intent = new Intent(this, SplashActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isJiGuan", isJiGuan);
        if (!TextUtils.isEmpty(iccid))
            bundle.putString("iccid", iccid);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    /**
     * Restarts with isJiGuan false and an empty iccid, which the TextUtils check leaves out of the
     * extras.
     */
    public void resartApp() {
        resartApp(false, "");
    }

    /**
     * Goes to the home screen and ends the process without relaunching any activity of the app,
     * unlike resartApp.
     */
    public void resartApp2() {
        exit();
        Intent restartMainIntent = new Intent(Intent.ACTION_MAIN);
        restartMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        restartMainIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(restartMainIntent);
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onMapsSdkInitialized(@NonNull MapsInitializer.Renderer renderer) {
        // Only logs which renderer the SDK chose; any other renderer value produces no output.
        switch (renderer) {
            case LATEST:
                Log.e("MapsDemo", "The latest version of the renderer is used.");
                break;
            case LEGACY:
                Log.e("MapsDemo", "The legacy version of the renderer is used.");
                break;
        }
    }
}
