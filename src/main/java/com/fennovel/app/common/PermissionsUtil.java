/*
 * Works out which runtime permissions the app still lacks and requests them in a single batch. The
 * base list is copied and extended according to the Android version, filtered down to denied
 * entries, and passed to requestPermissions only when something remains. isAppFirstRun separately
 * keeps a first-run flag in the private config preferences.
 */
package com.fennovel.app.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtil {

    //权限请求状态码
    private static final int REQUEST_STATUS_CODE = 1;
    //去设置界面打开权限的状态码
    private static final int REQUEST_PERMISSION_SETTING = 2;

    //需要申请的权限组
    private static List<String> PERMISSIONS_GROUP = new ArrayList<String>() {{

        // Base permissions for every version. Normal permissions such as INTERNET and
        // ACCESS_NETWORK_STATE are granted at install, so they drop out in the check below.
        add(Manifest.permission.ACCESS_FINE_LOCATION);
        add(Manifest.permission.ACCESS_COARSE_LOCATION);
        add(Manifest.permission.ACCESS_NETWORK_STATE);
        add(Manifest.permission.ACCESS_WIFI_STATE);

        add(Manifest.permission.READ_PHONE_STATE);
        add(Manifest.permission.INTERNET);
    }};


    /**
     * 检查并且申请权限
     * 这里需要依据版本控制
     */
    public static void checkAndRequestPermissions(Activity context) {
        List<String> mPermissions = new ArrayList<>();
        // 版本相关的权限只加到本次的副本中，避免重复调用时不断累加
        List<String> permissionGroup = new ArrayList<>(PERMISSIONS_GROUP);
        // Android 13 and above adds notification posting and nearby Wi-Fi devices. Older versions
        // get the external storage read and write pair instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            permissionGroup.add(Manifest.permission.POST_NOTIFICATIONS);
            permissionGroup.add(Manifest.permission.NEARBY_WIFI_DEVICES);//wifi相关
        }else {
            permissionGroup.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionGroup.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // From Android 12 Bluetooth scan, advertise and connect are separate runtime permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionGroup.add(Manifest.permission.BLUETOOTH_SCAN);//蓝牙扫描
            permissionGroup.add(Manifest.permission.BLUETOOTH_ADVERTISE);//蓝牙广播
            permissionGroup.add(Manifest.permission.BLUETOOTH_CONNECT);//蓝牙连接
        }
        for (String permission : permissionGroup) {
            // Only entries reported as denied are kept, so an already granted set leads to no
            // request at all.
            int result = ActivityCompat.checkSelfPermission(context, permission);
            // 如果权限没打开 则将其加入到数组列表中
            if (result == PackageManager.PERMISSION_DENIED)
                mPermissions.add(permission);
        }

        String[] permissions = mPermissions.toArray(new String[mPermissions.size()]);
        if (permissions.length > 0)
            requestPermissions(context, permissions);


    }

    /**
     * True when the user has denied this permission before without choosing not to be asked again,
     * so an explanation can be shown before asking again.
     */
    public static boolean showRationaleUI(Activity activity, String permission) {
        //判断是否需要向用户解释，为什么需要申请该权限
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }


    /**
     * The outcome reaches the activity's onRequestPermissionsResult with request code 1.
     */
    public static void requestPermissions(Activity context, String[] permissions) {
        //发起权限请求
        ActivityCompat.requestPermissions(context, permissions, REQUEST_STATUS_CODE);
    }



    /**
     * Reads the flag with a default of true and always stores false, so it returns true only on
     * the first call after install or after app data is cleared.
     */
    public static boolean isAppFirstRun(Activity context) {
        String IS_FIRST_RUN = "first_run";
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        boolean isFirstRun = sp.getBoolean(IS_FIRST_RUN, true);
        if (isFirstRun) {
            edit.putBoolean(IS_FIRST_RUN, false);
            // commit writes synchronously, so the flag is already stored when true is returned.
            edit.commit();
            return true;
        } else {
            edit.putBoolean(IS_FIRST_RUN, false);
            edit.commit();
            return false;
        }
    }


}
