/*
 * Reports whether RECORD_AUDIO is currently granted, by comparing
 * ContextCompat.checkSelfPermission with PERMISSION_GRANTED; it never requests the permission.
 */
package com.fennovel.app.remote;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 权限判断
 */
public class PermissionUtil {

    /**
     * 是否已被赋予录音权限 (对讲需要)
     */
    public static boolean isRecordAudio(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
}
