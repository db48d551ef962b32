/*
 * Asks the user for dangerous permissions and reports the outcome through a callback. Each public
 * request overload wraps its fragment or activity host in an RxPermissions object and hands it to
 * one shared routine. That routine subscribes to one result per permission, sorts denials into two
 * lists, and on completion calls the listener once, with either an all-granted signal or both
 * lists. Apart from that flow, the class can open this app's system settings page and can check
 * right away whether permissions are already granted.
 */
package com.fennovel.smartframe.utils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fennovel.smartframe.base.JMBaseRxActivity;
import com.fennovel.smartframe.base.JMBaseRxFragment;
import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;

/**
 * 特殊权限(危险权限)
 */

@SuppressLint("CheckResult")
public class JMPermissions {

    //<editor-fold desc="requestPermissions 权限请求">

    /**
     * 请求多个权限,JMBaseRxFragment请使用这个方法
     *
     * @param permissions 多个权限的数组
     */
    public static void requestPermissions(JMBaseRxFragment jmBaseRxFragment, String[] permissions, OnRequestPermissionsListener onRequestPermissionsListener) {
        // A null or empty array returns at once, so the listener gets no callback at all.
        if (permissions == null || permissions.length == 0) return;
        // 多个权限版本的请求
        RxPermissions rxPermissions = new RxPermissions(jmBaseRxFragment);
        requestEach(rxPermissions, permissions, onRequestPermissionsListener);
    }

    /**
     * 请求多个权限,Fragment请使用这个方法
     *
     * @param permissions 多个权限的数组
     */
    public static void requestPermissions(Fragment fragment, String[] permissions, OnRequestPermissionsListener onRequestPermissionsListener) {
        if (permissions == null || permissions.length == 0) return;
        // 多个权限版本的请求
        RxPermissions rxPermissions = new RxPermissions(fragment);
        requestEach(rxPermissions, permissions, onRequestPermissionsListener);
    }

    /**
     * 请求多个权限, JMBaseRxActivity请使用这个方法
     *
     * @param permissions 多个权限的数组
     */
    public static void requestPermissions(JMBaseRxActivity userBaseRxActivity, String[] permissions, OnRequestPermissionsListener onRequestPermissionsListener) {
        if (permissions == null || permissions.length == 0) return;
        // 多个权限版本的请求
        RxPermissions rxPermissions = new RxPermissions(userBaseRxActivity);
        requestEach(rxPermissions, permissions, onRequestPermissionsListener);
    }

    /**
     * 权限请求调用逻辑
     */
    @SuppressLint("CheckResult")
    private static void requestEach(RxPermissions rxPermissions, String[] permissions, @Nullable final OnRequestPermissionsListener onRequestPermissionsListener) {
        // Each call builds a new observer, so the two lists hold results for this request only.
        rxPermissions.requestEach(permissions).subscribe(new Observer<Permission>() {
            ArrayList<String> deniedList;
            ArrayList<String> deniedListWithoutAskAgain;

            @Override
            public void onSubscribe(Disposable d) {
                // The lists are created here because onSubscribe runs before any onNext.
                deniedList = new ArrayList<>();
                deniedListWithoutAskAgain = new ArrayList<>();
            }

            @Override
            public void onNext(Permission permission) {
                // The rationale flag is checked first. A permission that can still be asked for
                // again goes to deniedList, one that is denied without a rationale goes to the
                // never-ask list, and granted ones go to neither.
                if (permission.shouldShowRequestPermissionRationale) {
                    // 被拒绝，但未勾选不再询问
                    deniedList.add(permission.name);
                } else if (!permission.granted) {
                    // 被拒绝，且勾选了不再询问
                    deniedListWithoutAskAgain.add(permission.name);
                }
            }

            // onComplete is not reached after an error, so neither listener method runs on
            // failure.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                // For example, if camera and location are requested and only location is denied
                // with never-ask, this calls onPermissionsDenied with an empty list and a list
                // holding location.
                if (deniedList.isEmpty() && deniedListWithoutAskAgain.isEmpty()) {
                    // 全部权限已授予
                    if (onRequestPermissionsListener != null) {
                        onRequestPermissionsListener.onAllPermissionsGranted();
                    }
                } else {
                    // 有一个或多个被拒绝
                    if (onRequestPermissionsListener != null) {
                        onRequestPermissionsListener.onPermissionsDenied(deniedList, deniedListWithoutAskAgain);
                    }
                }
            }
        });
    }

    /**
     * 跳转到本应用更多详情设置
     */
    public static void launchAppDetailsSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI makes the settings screen open on this app's own page.
        intent.setData(Uri.parse("package:" + JMUtils.getApp().getPackageName()));
        // If no activity can handle the intent, the method returns without doing anything.
        if (!JMActivityUtils.isIntentAvailable(intent)) {
            return;
        }
        // NEW_TASK is required when an activity is started from a context that is not an activity.
        JMUtils.getApp().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 接口回调
     */
    public interface OnRequestPermissionsListener {
        /**
         * One of these two methods is called after each completed request.
         */
        void onAllPermissionsGranted();

        void onPermissionsDenied(ArrayList<String> denied, ArrayList<String> deniedWithoutAskAgain);
    }

    //</editor-fold>

    //<editor-fold desc="isGranted 检测系统是否开启">

    /**
     * 判断权限全部已开启
     *
     * @param permissions 权限组
     * @return {@code true}: 已开启<br>{@code false}: 未开启
     */
    public static boolean isGranted(final String... permissions) {
        // The loop stops at the first permission that is not granted, and an empty argument list
        // returns true.
        for (String permission : permissions) {
            if (!isGranted(permission)) return false;
        }
        return true;
    }

    private static boolean isGranted(final String permission) {
        // The check reads the current grant state through the app context and shows no dialog.
        return ContextCompat.checkSelfPermission(
                JMUtils.getApp(), permission
        ) == PackageManager.PERMISSION_GRANTED;
    }
    //</editor-fold>
}
