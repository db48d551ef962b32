package com.fennovel.smartframe.utils;

import android.os.Environment;

import java.io.File;

/**
 * App paths.
 */
public class JMPathUtils {

    /**
     * The app's external Download folder, or the internal files folder when no external storage is
     * mounted.
     */
    public static String getExternalAppDownloadPath() {
        File dir = JMUtils.getApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is not available.
        if (dir == null) {
            dir = new File(JMUtils.getApp().getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        if (!dir.exists()) {
            // The mkdirs result is not checked; the path is returned either way.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
