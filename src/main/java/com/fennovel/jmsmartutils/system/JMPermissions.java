/*
 * Requests runtime permissions through RxPermissions for a JMBaseRxFragment or JMBaseRxActivity,
 * checks whether permissions are already granted, and opens the app's system details page. A
 * request emits one Permission per name; the observer sorts each refusal into one of two lists
 * and, on completion, calls the listener once, either with success or with both lists. A null or
 * empty permission array returns before any request is made, so the listener is not called in that
 * case.
 */
package com.fennovel.jmsmartutils.system;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.fennovel.jmsmartutils.Utils;
import com.fennovel.smartframe.base.JMBaseRxActivity;
import com.fennovel.smartframe.base.JMBaseRxFragment;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * 权限相关
 */
public class JMPermissions {


    public static void requestPermissions(JMBaseRxFragment fragment, String[] permissions, OnRequestPermissionsListener listener){

        if(permissions == null || permissions.length == 0){
             return;
        }

        RxPermissions rxPermissions = new RxPermissions(fragment);

        requestEach(rxPermissions,permissions,listener);
    }


    public static void requestPermissions(JMBaseRxActivity activity, String[] permissions, OnRequestPermissionsListener listener){

        if(permissions == null || permissions.length == 0){
            return;
        }

        RxPermissions rxPermissions = new RxPermissions(activity);

        requestEach(rxPermissions,permissions,listener);
    }


    /**
     * 检查权限
     */
    private static void requestEach(RxPermissions rxPermissions, String[] permissions, OnRequestPermissionsListener onRequestPermissionsListener){
        // requestEach emits a separate result for each permission rather than one combined result,
        // which is what lets each refusal be classified.
        rxPermissions.requestEach(permissions)
                .subscribe(new Observer<Permission>() {
                    // Created in onSubscribe, so each request starts with empty lists; onNext
                    // fills them and onComplete reads them.
                    ArrayList<String> deniedPermissions;
                    ArrayList<String> deniedWithoutAskAgainPermissions;

                    @Override
                    public void onSubscribe(Disposable d) {
                        deniedPermissions = new ArrayList<>();
                        deniedWithoutAskAgainPermissions = new ArrayList<>();
                    }

                    // A granted permission has the rationale flag false and granted true, so it
                    // falls through both branches and ends up in neither list.
                    @Override
                    public void onNext(Permission permission) {

                        // 一个权限一个权限的申请
                        if (permission.shouldShowRequestPermissionRationale) {
                            // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                            deniedPermissions.add(permission.name);

                        } else if (!permission.granted) {
                            // 用户拒绝了该权限，并且选中『不再询问』
                            deniedWithoutAskAgainPermissions.add(permission.name);
                        }
                    }

                    // An error ends the stream without onComplete, so the listener gets no
                    // callback in that case.
                    @Override
                    public void onError(Throwable e) {

                    }

                    // With no refusals, onAllPermissionsGranted runs; any refusal in either list
                    // leads to onPermissionsDenied with both lists, one of which may be empty.
                    // E.g. camera refused while rationale is still allowed and location refused
                    // with never ask again gives one name in each list. A null listener is
                    // skipped.
                    @Override
                    public void onComplete() {
                        // 所有的申请权限都结束后，告诉UI申请是否完成
                        if (deniedPermissions.isEmpty() && deniedWithoutAskAgainPermissions.isEmpty()) {
                            if(onRequestPermissionsListener != null){
                                onRequestPermissionsListener.onAllPermissionsGranted();
                            }
                        } else if (deniedPermissions.isEmpty()) {

                            if(onRequestPermissionsListener!= null){
                                onRequestPermissionsListener.onPermissionsDenied(deniedPermissions,deniedWithoutAskAgainPermissions);
                            }

                        } else if (deniedWithoutAskAgainPermissions.isEmpty()) {
                            if(onRequestPermissionsListener!= null){
                                onRequestPermissionsListener.onPermissionsDenied(deniedPermissions,deniedWithoutAskAgainPermissions);
                            }

                        } else {
                            if(onRequestPermissionsListener!= null){
                                onRequestPermissionsListener.onPermissionsDenied(deniedPermissions,deniedWithoutAskAgainPermissions);
                            }
                        }
                    }
                });
    }

    /**
     * 打开权限设置页面
     */
    public static void launchAppDetailsSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + Utils.getApp().getPackageName()));
        // Returns without starting anything when no activity resolves the intent.
        boolean isIntentAvailable = JMActivityUtils.isIntentAvailable(intent);
        if (!isIntentAvailable){
            return;
        }

        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        Utils.getApp().startActivity( intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

    }

    /**
     * 判断是否授权
     * @param permissions 权限名
     * @return true已授权 false 未授权
     */
    public static boolean isGranted(String... permissions){

        // An empty argument list returns true because the loop never runs; after the first denial,
        // && skips the remaining checks.
        boolean result = true;
        for (String permission : permissions) {
            result = result && isGranted(permission);
        }

        return result;
    }


    /**
     * 判断是否授权
     * @param permission 权限名
     * @return true已授权 false 未授权
     */
    private static boolean isGranted(String permission){


        // The check uses the application context, so it reflects the app-wide grant state.
        return ContextCompat.checkSelfPermission(Utils.getApp(),permission)== PackageManager.PERMISSION_GRANTED;

    }


    /**
     * Receives exactly one callback per completed request: either all granted, or the two lists of
     * refused permission names.
     */
    public interface OnRequestPermissionsListener{

        void onAllPermissionsGranted();

        void onPermissionsDenied(ArrayList<String> deniedPermissions, ArrayList<String> deniedWithoutAskAgainPermissions);
    }
}
