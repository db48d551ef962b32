/*
 * Helpers for the video player: a random IMEI-shaped string and checks of three runtime
 * permissions, each going through isGranted.
 */
package com.fennovel.jimivideoplayer.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.Random;

public class CommonUtils {

    /**
     * A random 15-digit number in the form of an IMEI.
     */
    public static String getRandomImei() {
        Random random = new Random();
        StringBuilder imei = new StringBuilder();
        // Each of the 15 digits is drawn independently from 0 to 9, so the string may start with
        // 0.
        for (int i = 0; i < 15; i++) {
            imei.append(random.nextInt(10));
        }
        return imei.toString();
    }

    public static boolean isRecordAudio(Context context) {
        return isGranted(context, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean isWriteExternalStorage(Context context) {
        return isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isReadExternalStorage(Context context) {
        return isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static boolean isGranted(Context context, String permission) {
        // A null context gives false without calling the permission check.
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
